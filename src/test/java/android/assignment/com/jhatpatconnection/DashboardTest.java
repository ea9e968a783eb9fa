/*
 * Exercises the dashboard for a signed-in user seeded before each test: the application list
 * filtered by type, the step screen that each row's process button opens, the drawer's manual and
 * logout rows, and the store-version update prompt. Screens are started and then settled, so their
 * opening requests are answered before any check.
 */
package android.assignment.com.jhatpatconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.View.DashBoardScreen;
import android.assignment.com.jhatpatconnection.View.DashboardFragment;
import android.assignment.com.jhatpatconnection.View.EstimatedCostPaid;
import android.assignment.com.jhatpatconnection.View.LoginUser;
import android.assignment.com.jhatpatconnection.View.ProcessingFee;
import android.assignment.com.jhatpatconnection.View.StepEight;
import android.assignment.com.jhatpatconnection.View.StepFive;
import android.assignment.com.jhatpatconnection.View.StepFour;
import android.assignment.com.jhatpatconnection.View.StepSeven;
import android.assignment.com.jhatpatconnection.View.StepSix;
import android.assignment.com.jhatpatconnection.View.StepThree;
import android.assignment.com.jhatpatconnection.View.StepTwo;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import utility.UtilityServer;

/** The dashboard, its drawer and the update check. */
public class DashboardTest extends AppTestBase {

    /**
     * The user every test runs as, also stored in preferences as signed in.
     */
    UtilityServer.User asha;

    @Before
    public void signIn() {
        asha = user("1001", "9876543210", "pw");
        signedIn(asha);
    }

    /** The dashboard, once the requests it starts with have been answered. */
    static DashBoardScreen dashboard() {
        DashBoardScreen dashboard = start(DashBoardScreen.class, new Intent());
        settle();
        return dashboard;
    }

    /**
     * The list and the drawer both use navRecycler as the id, so each lookup starts from its own
     * parent.
     */
    static RecyclerView applications(DashBoardScreen dashboard) {
        return dashboard.findViewById(R.id.mContainer).findViewById(R.id.navRecycler);
    }

    static View drawerRow(DashBoardScreen dashboard, int position) {
        return row(dashboard.findViewById(R.id.nav_view).findViewById(R.id.navRecycler), position);
    }

    @Test
    public void listsTheUsersApplicationsPerType() throws Exception {
        application(asha, "2", 2);
        DashBoardScreen dashboard = dashboard();
        // Before a type is chosen, the type-2 application is not listed and the empty-state view
        // shows.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.norecord).getVisibility());
        ((Spinner) dashboard.findViewById(R.id.spnapptyp)).setSelection(1);
        // Position 1 of the type spinner was just selected; settle lets its list request be
        // answered.
        settle();
        View row = row(applications(dashboard), 0);
        assertEquals(View.GONE, dashboard.findViewById(R.id.norecord).getVisibility());
        assertTrue(((android.widget.TextView) row.findViewById(R.id.navText)).getText().toString().startsWith("LE"));
        // The status column shows the step the fixture set.
        assertEquals("Step2", ((android.widget.TextView) row.findViewById(R.id.cs)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.llcstatus).getVisibility());

        // Recreating must leave exactly one DashboardFragment, not one from before and one from
        // after.
        DashBoardScreen recreated = Robolectric.buildActivity(DashBoardScreen.class, new Intent()).setup().recreate().get();
        settle();
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DashboardFragment).count());
    }

    @Test
    public void eachRowOpensItsStepScreen() throws Exception {
        // screens[i] is the screen expected for an application at steps[i]: steps 2 and 5 appear
        // twice, and a paid pf or ec payment decides between the step screen and the payment
        // result.
        Class<?>[] screens = {StepTwo.class, ProcessingFee.class, StepThree.class, StepFour.class, StepFive.class,
                EstimatedCostPaid.class, StepSix.class, StepSeven.class, StepEight.class};
        int[] steps = {2, 2, 3, 4, 5, 5, 6, 7, 8};
        for (int i = 0; i < steps.length; i++) {
            // Applications are created in array order, and rows are expected in that same order.
            UtilityServer.Application a = application(asha, "1", steps[i]);
            if (screens[i] == ProcessingFee.class) {
                paid(a, "pf");
            } else if (screens[i] == EstimatedCostPaid.class) {
                paid(a, "ec");
            }
        }
        DashBoardScreen dashboard = dashboard();
        for (int i = 0; i < steps.length; i++) {
            row(applications(dashboard), i).findViewById(R.id.btnprocess).performClick();
            // Each click's intent is taken off the queue, so the next round reads the next one.
            Intent opened = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (screens[i] == ProcessingFee.class) {
                // From the dashboard pfrom is "dash", whereas WebViewActivity sets "pg".
                assertEquals("dash", opened.getStringExtra("pfrom"));
            }
        }
    }

    @Test
    public void drawerOpensTheUserManual() {
        DashBoardScreen dashboard = dashboard();
        // Drawer row 1 opens the user manual as a VIEW intent for a PDF.
        drawerRow(dashboard, 1).performClick();
        Intent manual = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        assertEquals("http://demo.portal.example/Document/NewConnManualConsumer.pdf", manual.getDataString());
    }

    @Test
    public void logoutClearsTheLoginFlag() {
        DashBoardScreen dashboard = dashboard();
        // Row 3 is logout, which asks for confirmation before clearing anything.
        drawerRow(dashboard, 3).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(dashboard::isFinishing);
        // Confirming leaves isLogin empty, finishes the dashboard and opens the login screen.
        assertEquals("", Utils.getSavedPreferences(dashboard, LoginUser.isLogin, ""));
        assertEquals(LoginUser.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is an AlertDialog too, so it is excluded before the message is
            // compared.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                    && "Update to the new version".contentEquals(shadowOf((AlertDialog) dialog).getMessage())) {
                return (AlertDialog) dialog;
            }
        }
        // null when no shown dialog carries the update message.
        return null;
    }

    @Test
    public void newerStoreVersionOffersTheUpdate() {
        // A store version above the app's makes the dashboard offer the update.
        server.storeVersion = "1.0.1";
        dashboard();
        waitFor(() -> updateDialog() != null);
    }

    @Test
    public void sameStoreVersionOffersNothing() {
        dashboard();
        // With the default store version the check only logs under the "update" tag; the first
        // entry ends with the store version, and no update dialog is shown.
        waitFor(() -> !ShadowLog.getLogsForTag("update").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("update").get(0).msg.endsWith("playstore version 1.0"));
        assertNull(updateDialog());
    }
}
