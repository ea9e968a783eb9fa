package android.assignment.com.jhatpatconnection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.assignment.com.jhatpatconnection.View.DashBoardScreen;
import android.assignment.com.jhatpatconnection.View.EstimatedCostPaid;
import android.assignment.com.jhatpatconnection.View.ProcessingFee;
import android.assignment.com.jhatpatconnection.View.StepEight;
import android.assignment.com.jhatpatconnection.View.StepFive;
import android.assignment.com.jhatpatconnection.View.StepFour;
import android.assignment.com.jhatpatconnection.View.StepSeven;
import android.assignment.com.jhatpatconnection.View.StepSix;
import android.assignment.com.jhatpatconnection.View.StepThree;
import android.assignment.com.jhatpatconnection.View.StepTwo;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import utility.UtilityServer;

/** The steps after the form, against the stand-in; payments are made paid by the tests. */
public class StepsTest extends AppTestBase {
    UtilityServer.User asha;

    @Before
    public void signIn() {
        asha = user("1001", "9876543210", "pw");
        signedIn(asha);
    }

    static <T extends Activity> T open(Class<T> screen, UtilityServer.Application a) {
        return start(screen, new Intent().putExtra("appid", a.id).putExtra("appno", a.no));
    }

    static String date(RecyclerView dates, int position) {
        return ((TextView) row(dates, position).findViewById(R.id.navText)).getText().toString();
    }

    /** Back from the gateway page that the screen opened. */
    static <T extends Activity> T payThroughGateway(Activity from, Class<T> result) {
        WebViewActivity gateway = follow(from, WebViewActivity.class);
        assertTrue(shadowOf(gateway.webView).getLastLoadedUrl().startsWith("http://apps.utility.example/nscpg/frmPayRequest.aspx?pgrequestID=PG"));
        gateway.onBackPressed();
        return follow(gateway, result);
    }

    @Test
    public void stepTwoSavesThreeDatesAndOpensTheGateway() throws Exception {
        UtilityServer.Application a = application(asha, "1", 2);
        DashBoardScreen dashboard = start(DashBoardScreen.class, new Intent());
        row(dashboard.findViewById(R.id.mContainer).findViewById(R.id.navRecycler), 0).findViewById(R.id.btnprocess).performClick();
        StepTwo stepTwo = follow(dashboard, StepTwo.class);
        RecyclerView dates = stepTwo.findViewById(R.id.navRecycler);
        for (int i = 0; i < 4; i++) {
            row(dates, i * 2).findViewById(R.id.navText).performClick();
        }
        row(dates, 2).findViewById(R.id.navText).performClick();
        String[] chosen = {date(dates, 0), date(dates, 4), date(dates, 6)};
        assertEquals("250", text(stepTwo, R.id.txtamt));
        click(stepTwo, R.id.btnnext);
        ProcessingFee fee = payThroughGateway(stepTwo, ProcessingFee.class);
        waitFor(() -> text(fee, R.id.dthw).length() > 0 && text(fee, R.id.cno).startsWith("CH"));
        assertArrayEquals(chosen, a.dates);
        assertEquals(a.dates[2], text(fee, R.id.dthw));
        assertNotEquals("Successful", text(fee, R.id.pstatus));
    }

    @Test
    public void stepRulesRefuseEarlyMoves() throws Exception {
        UtilityServer.Application a = application(asha, "1", 2);
        StepTwo stepTwo = open(StepTwo.class, a);
        row(stepTwo.findViewById(R.id.navRecycler), 0).findViewById(R.id.navText).performClick();
        click(stepTwo, R.id.btnnext);
        assertEquals("Select Only Three Tentative Dates", ShadowToast.getTextOfLatestToast());

        StepThree stepThree = open(StepThree.class, a);
        snackbar(stepThree, "Processing fee is not paid");
        assertEquals(2, a.step);
        click(stepThree, R.id.freport);
        StepFour stepFour = open(StepFour.class, a);
        settle();
        click(stepFour, R.id.freport);
        assertNull(shadowOf(stepThree).getNextStartedActivity());
        assertNull(shadowOf(stepFour).getNextStartedActivity());
    }

    @Test
    public void paidFeeLeadsToFeasibilityAndStepFour() throws Exception {
        UtilityServer.Application a = application(asha, "1", 2);
        paid(a, "pf");
        ProcessingFee fee = start(ProcessingFee.class, new Intent().putExtra("appid", a.id).putExtra("pfrom", "dash"));
        waitFor(() -> "Successful".equals(text(fee, R.id.pstatus)));
        click(fee, R.id.btnnext);
        StepThree stepThree = follow(fee, StepThree.class);
        waitFor(() -> "Aliganj 11 KV Feeder".equals(text(stepThree, R.id.fdtyp)));
        assertEquals("OK", text(stepThree, R.id.txtfdone));
        click(stepThree, R.id.freport);
        assertEquals("http://portal.example/jhatpatconn/Reports/Feasibility_" + a.no + ".pdf",
                shadowOf(stepThree).getNextStartedActivity().getDataString());
        click(stepThree, R.id.btnnext);
        follow(stepThree, StepFour.class);
        assertEquals(4, a.step);
    }

    @Test
    public void stepFourShowsChargesAndMovesToStepFive() throws Exception {
        UtilityServer.Application a = application(asha, "1", 4);
        StepFour stepFour = open(StepFour.class, a);
        waitFor(() -> "3350".equals(text(stepFour, R.id.txtcost)));
        assertEquals("1500", text(stepFour, R.id.secamt));
        click(stepFour, R.id.btnnext);
        follow(stepFour, StepFive.class);
        assertEquals(5, a.step);
    }

    @Test
    public void estimatedCostIsPaidThroughTheGateway() throws Exception {
        UtilityServer.Application a = application(asha, "1", 5);
        StepFive stepFive = open(StepFive.class, a);
        waitFor(() -> "3350".equals(text(stepFive, R.id.txtcost)));
        click(stepFive, R.id.btnnext);
        EstimatedCostPaid unpaid = payThroughGateway(stepFive, EstimatedCostPaid.class);
        snackbar(unpaid, "Payment of the estimated cost has not been received");

        server.payments.values().iterator().next().paid = true;
        EstimatedCostPaid paid = start(EstimatedCostPaid.class, unpaid.getIntent());
        waitFor(() -> "Successful".equals(text(paid, R.id.pstatus)));
        assertEquals("3350", text(paid, R.id.txtamt));
        click(paid, R.id.btnnext);
        follow(paid, StepSix.class);
        assertEquals(6, a.step);
    }

    @Test
    public void stepSixMovesToStepSeven() throws Exception {
        UtilityServer.Application a = application(asha, "1", 6);
        StepSix stepSix = open(StepSix.class, a);
        click(stepSix, R.id.btnnext);
        follow(stepSix, StepSeven.class);
        assertEquals(7, a.step);
    }

    @Test
    public void stepSevenShowsTheMeterOrThePendingNote() throws Exception {
        UtilityServer.Application pending = application(asha, "1", 6);
        StepSeven waiting = open(StepSeven.class, pending);
        waitFor(() -> waiting.findViewById(R.id.meterdatep).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, waiting.findViewById(R.id.btnnext).getVisibility());

        UtilityServer.Application a = application(asha, "1", 7);
        StepSeven stepSeven = open(StepSeven.class, a);
        waitFor(() -> text(stepSeven, R.id.txtmtno).equals("MTR" + (500000 + Integer.parseInt(a.id))));
        assertTrue(text(stepSeven, R.id.txtdate).contains("05/01/2027"));
        assertEquals("Single Phase", text(stepSeven, R.id.txtmtphase));
        click(stepSeven, R.id.btnnext);
        follow(stepSeven, StepEight.class);
        assertEquals(8, a.step);
    }

    @Test
    public void stepEightShowsTheReleasedMeter() throws Exception {
        UtilityServer.Application a = application(asha, "1", 8);
        StepEight stepEight = open(StepEight.class, a);
        waitFor(() -> text(stepEight, R.id.txtmtlab).equals("LAB/" + a.no));
        click(stepEight, R.id.btnnext);
        assertTrue(stepEight.isFinishing());
    }
}
