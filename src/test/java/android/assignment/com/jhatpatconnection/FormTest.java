package android.assignment.com.jhatpatconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.assignment.com.jhatpatconnection.View.AreaType;
import android.assignment.com.jhatpatconnection.View.DashBoardScreen;
import android.assignment.com.jhatpatconnection.View.District;
import android.assignment.com.jhatpatconnection.View.Division;
import android.assignment.com.jhatpatconnection.View.DocumetType;
import android.assignment.com.jhatpatconnection.View.IdProof;
import android.assignment.com.jhatpatconnection.View.PurposeSupply;
import android.assignment.com.jhatpatconnection.View.StepOneFrag;
import android.assignment.com.jhatpatconnection.View.StepOneFragFive;
import android.assignment.com.jhatpatconnection.View.StepOneFragFour;
import android.assignment.com.jhatpatconnection.View.StepOneFragThree;
import android.assignment.com.jhatpatconnection.View.StepOneFragTwo;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import utility.UtilityServer;

/** The application form from the dashboard's buttons to the new row, and its rules. */
public class FormTest extends AppTestBase {
    DashBoardScreen dashboard;
    byte[] image;

    @Before
    public void openDashboard() throws Exception {
        signedIn(user("1001", "9876543210", "pw"));
        image = Files.readAllBytes(Paths.get("src/main/res/drawable/us.png"));
        dashboard = start(DashBoardScreen.class, new Intent());
        settle();
    }

    void tap(int id) {
        waitFor(() -> dashboard.findViewById(id) != null);
        dashboard.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void fill(int id, String text) {
        waitFor(() -> dashboard.findViewById(id) != null);
        ((TextView) dashboard.findViewById(id)).setText(text);
    }

    /** Runs the picker that the form started, taps its row and hands the result back. */
    void pick(Class<? extends Activity> picker, int position) {
        Intent request = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(picker.getName(), request.getComponent().getClassName());
        Activity screen = start(picker, request);
        row(screen.findViewById(R.id.navRecycler), position).performClick();
        shadowOf(dashboard).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Picks a file through dialog_attach: its image or its PDF entry. */
    void attach(int button, int entry, String name, byte[] content) throws Exception {
        tap(button);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked(name, content)));
    }

    void address() {
        fill(R.id.edthouseno, "12");
        fill(R.id.edtbuilding, "Sector 4");
        tap(R.id.lldis);
        pick(District.class, 0);
        fill(R.id.txtlocality, "Aliganj");
        fill(R.id.edtpin, "226024");
    }

    /** Steps two to six, then the submit; returns the new application. */
    UtilityServer.Application restOfTheForm() throws Exception {
        fill(R.id.edtfather, "Mohan Verma");
        fill(R.id.edtmom, "Sita Verma");
        tap(R.id.btnnext);
        address();
        tap(R.id.btnnext);
        tap(R.id.chkSelected);
        tap(R.id.btnnext);
        address();
        fill(R.id.edtarea, "1200");
        fill(R.id.edtcovarea, "900");
        tap(R.id.btnnext);
        tap(R.id.llidproof);
        pick(IdProof.class, 0);
        attach(R.id.btnuploadid, R.id.txtimg, "aadhar.jpg", image);
        tap(R.id.lldoc);
        pick(DocumetType.class, 1);
        attach(R.id.btnuploaddoc, R.id.txtpdf, "registry.pdf", "%PDF-1.4 registry".getBytes());
        tap(R.id.btnnext);
        waitFor(() -> !server.applications.isEmpty() && dashboard.findViewById(R.id.apply) != null);
        return server.applications.values().iterator().next();
    }

    String firstRowStep() {
        View row = row(dashboard.findViewById(R.id.mContainer).findViewById(R.id.navRecycler), 0);
        return ((TextView) row.findViewById(R.id.cs)).getText().toString();
    }

    @Test
    public void newConnectionIsSubmittedAndListed() throws Exception {
        tap(R.id.apply);
        tap(R.id.llpurpose);
        pick(PurposeSupply.class, 0);
        tap(R.id.rbbplyes);
        attach(R.id.btnuploadbpl, R.id.txtpdf, "bpl.pdf", "%PDF-1.4 bpl card".getBytes());
        tap(R.id.lldis);
        pick(District.class, 0);
        tap(R.id.lldiv);
        pick(Division.class, 1);
        fill(R.id.edtload, "1");
        tap(R.id.btnnext);
        UtilityServer.Application a = restOfTheForm();

        assertEquals("1", a.type);
        assertEquals("Domestic", a.fields.get("ps"));
        assertEquals("102", a.fields.get("DIVID"));
        assertEquals("8", a.fields.get("IdProofType"));
        assertEquals("M", a.fields.get(StepOneFragTwo.GENDER));
        assertFalse(a.fields.get(StepOneFragFour.PDistrict).isEmpty());
        assertEquals(a.fields.get(StepOneFragThree.CDistrict), a.fields.get(StepOneFragFour.PDistrict));
        assertEquals("%PDF-1.4 bpl card", new String(a.files.get("BplCardFile")));
        assertEquals(image.length, a.files.get("IdProofFile").length);
        assertEquals("Step2", firstRowStep());
    }

    @Test
    public void loadEnhancementAddsTheExistingLoad() throws Exception {
        tap(R.id.load);
        tap(R.id.llpurpose);
        pick(PurposeSupply.class, 1);
        fill(R.id.edtaccid, "1234567890");
        fill(R.id.edtrequired, "3");
        assertEquals("3", ((TextView) dashboard.findViewById(R.id.edtload)).getText().toString());
        tap(R.id.llload);
        pick(AreaType.class, 0);
        waitFor(() -> "2".contentEquals(((TextView) dashboard.findViewById(R.id.txtexist)).getText()));
        fill(R.id.edtrequired, "3");
        assertEquals("5", ((TextView) dashboard.findViewById(R.id.edtload)).getText().toString());
        tap(R.id.lldis);
        pick(District.class, 1);
        tap(R.id.lldiv);
        pick(Division.class, 0);
        tap(R.id.btnnext);
        UtilityServer.Application a = restOfTheForm();

        assertEquals("2", a.type);
        assertEquals(5, a.load);
        assertEquals("3", a.fields.get("reqEnhancementLoad"));
        ((Spinner) dashboard.findViewById(R.id.spnapptyp)).setSelection(1);
        settle();
        assertEquals("Step2", firstRowStep());
    }

    void show(Fragment fragment) {
        dashboard.getSupportFragmentManager().beginTransaction().replace(R.id.mContainer, fragment).commitNow();
    }

    void refused(String message) {
        tap(R.id.btnnext);
        snackbar(dashboard, message);
    }

    @Test
    public void formRulesRefuseWrongEntries() throws Exception {
        StepOneFrag first = new StepOneFrag();
        Bundle args = new Bundle();
        args.putString("new", "NEW");
        first.setArguments(args);
        show(first);
        refused("Please Select Purpose of Supply.");
        tap(R.id.llpurpose);
        pick(PurposeSupply.class, 1);
        fill(R.id.edtload, "25");
        refused("Please Enter Maximum load allowed for 1 KW to 20 KW.");
        fill(R.id.edtload, "600");
        refused("Please Enter Maximum load allowed for 1 KW to 20 KW.");
        tap(R.id.llpurpose);
        pick(PurposeSupply.class, 0);
        tap(R.id.rbbplyes);
        refused("Please Upload BPL Card.");
        attach(R.id.btnuploadbpl, R.id.txtimg, "cloud-bpl.jpg", image);
        refused("Please Enter Maximum load allowed for 1 KW to 500 KW.");
        tap(R.id.rbbplno);
        fill(R.id.edtload, "501");
        refused("Please Enter Maximum load allowed for 1 KW to 500 KW.");

        show(new StepOneFragThree());
        fill(R.id.edthouseno, "12");
        fill(R.id.edtbuilding, "Sector 4");
        tap(R.id.lldis);
        pick(District.class, 0);
        fill(R.id.txtlocality, "Aliganj");
        fill(R.id.edtpin, "2260");
        refused("Pincode must have 6 digit.");

        show(new StepOneFragFive());
        address();
        fill(R.id.edtarea, "900");
        fill(R.id.edtcovarea, "1200");
        refused("Covered Area of plot should be less than total Area of plot");
        fill(R.id.edtcovarea, "800");
        fill(R.id.edttds, "ABCDE1234");
        refused("Please Enter Valid Pan Number");
        assertTrue(server.applications.isEmpty());
    }
}
