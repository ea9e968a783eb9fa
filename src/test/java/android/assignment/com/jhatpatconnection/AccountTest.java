/*
 * Drives the sign-up, sign-in, one-time-code, password reset, drawer password change and profile
 * edit screens through their widgets against the local test server. Each test then checks what the
 * server stored and what the app saved in preferences. Users are seeded through the base class,
 * and screens are chained with follow, which starts whatever activity the previous one launched,
 * using its own intent.
 */
package android.assignment.com.jhatpatconnection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.assignment.com.jhatpatconnection.View.DashBoardScreen;
import android.assignment.com.jhatpatconnection.View.EditProfile;
import android.assignment.com.jhatpatconnection.View.ForgetPassword;
import android.assignment.com.jhatpatconnection.View.LoginUser;
import android.assignment.com.jhatpatconnection.View.ResetPassword;
import android.assignment.com.jhatpatconnection.View.SignUpActivity;
import android.assignment.com.jhatpatconnection.View.UpdateProfile;
import android.assignment.com.jhatpatconnection.View.VerifyOtp;
import android.content.Intent;

import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the stand-in. */
public class AccountTest extends AppTestBase {

    /**
     * Signs in from a fresh login screen and passes only once the dashboard is opened, so a wrong
     * login or password fails inside follow's 20 s wait.
     */
    static void signInWorks(String login, String password) {
        LoginUser login1 = start(LoginUser.class, new Intent());
        type(login1, R.id.txtmob, login);
        type(login1, R.id.txtpin, password);
        click(login1, R.id.btnnext);
        follow(login1, DashBoardScreen.class);
    }

    /**
     * Fills the password and confirmation fields and presses Next; the sign-up, reset and
     * change-password screens share these view ids.
     */
    static void setPassword(Activity reset, String password, String confirm) {
        type(reset, R.id.txtpin, password);
        type(reset, R.id.txtcpin, confirm);
        click(reset, R.id.btnnext);
    }

    @Test
    public void signUpCreatesAnAccountToSignInWith() {
        LoginUser login = start(LoginUser.class, new Intent());
        click(login, R.id.btnsignup);
        SignUpActivity signUp = follow(login, SignUpActivity.class);
        type(signUp, R.id.txtname, "Ravi Kumar");
        type(signUp, R.id.txtmob, "9123456780");
        type(signUp, R.id.txtemail, "ravi@example.com");
        type(signUp, R.id.txtdob, "02/03/1985");
        setPassword(signUp, "pass1", "pass1");
        // Waits for the sign-up screen to finish before signing in with the new account.
        waitFor(signUp::isFinishing);
        signInWorks("9123456780", "pass1");
        // The server holds a single user in this test, so the first value is the account just
        // created.
        assertEquals("Ravi Kumar", server.users.values().iterator().next().name);
    }

    @Test
    public void accountMistakesAreRefused() {
        // This number is already registered on the server, so the second attempt with matching
        // passwords is still refused.
        user("1001", "9123456780", "pass1");
        SignUpActivity signUp = start(SignUpActivity.class, new Intent());
        type(signUp, R.id.txtname, "Ravi Kumar");
        type(signUp, R.id.txtmob, "9123456780");
        type(signUp, R.id.txtemail, "ravi@example.com");
        type(signUp, R.id.txtdob, "02/03/1985");
        setPassword(signUp, "pass1", "pass2");
        // snackbar clears the queue after matching, so the duplicate-mobile message that follows
        // can appear.
        snackbar(signUp, "Password and Confirm Password do not match");
        setPassword(signUp, "pass1", "pass1");
        snackbar(signUp, "Mobile No. is already registered");

        // An empty intent is enough here: an empty code is answered with a Snackbar and a wrong
        // code with a toast.
        VerifyOtp verify = start(VerifyOtp.class, new Intent());
        click(verify, R.id.btnnext);
        snackbar(verify, "Please Enter OTP");
        type(verify, R.id.txtmob, "000000");
        click(verify, R.id.btnnext);
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgottenPasswordIsResetThroughOtp() {
        user("1001", "9876543210", "old");
        ForgetPassword forget = start(ForgetPassword.class, new Intent());
        // The user id, not the mobile number, is what gets typed into the recovery field.
        type(forget, R.id.txtmob, "1001");
        click(forget, R.id.btnnext);
        VerifyOtp verify = follow(forget, VerifyOtp.class);
        // ForgetPassword keeps the transaction id in preferences; the server's otps map, keyed by
        // that id, gives the code it issued.
        String transId = Utils.getSavedPreferences(verify, ForgetPassword.TransID, "");
        type(verify, R.id.txtmob, server.otps.get(transId).code);
        click(verify, R.id.btnnext);
        ResetPassword reset = follow(verify, ResetPassword.class);
        setPassword(reset, "new", "new");
        waitFor(reset::isFinishing);
        signInWorks("1001", "new");
    }

    @Test
    public void drawerChangesThePasswordOfTheSignedInUser() {
        signedIn(user("1001", "9876543210", "old"));
        DashBoardScreen dashboard = start(DashBoardScreen.class, new Intent());
        // Drawer row 2 is the change-password entry; afterwards the server's record must hold the
        // new password.
        row(dashboard.findViewById(R.id.nav_view).findViewById(R.id.navRecycler), 2).performClick();
        ResetPassword reset = follow(dashboard, ResetPassword.class);
        setPassword(reset, "changed", "changed");
        waitFor(reset::isFinishing);
        assertEquals("changed", server.users.get("1001").password);
    }

    @Test
    public void editProfileSavesNameAndPicture() throws Exception {
        signedIn(user("1001", "9876543210", "pw"));
        ActivityController<DashBoardScreen> controller = Robolectric.buildActivity(DashBoardScreen.class, new Intent()).setup();
        DashBoardScreen dashboard = controller.get();
        // Drawer row 0 opens the profile editor.
        row(dashboard.findViewById(R.id.nav_view).findViewById(R.id.navRecycler), 0).performClick();
        EditProfile edit = follow(dashboard, EditProfile.class);
        click(edit, R.id.button_choose);
        // The same PNG bytes are offered under a .jpg name here and under a .png name below; only
        // the .jpg one is accepted.
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/us.png"));
        // Answers the picker intent started by button_choose with a content URI that the
        // PickedFiles provider serves.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked("me.jpg", photo)));
        type(edit, R.id.edtname, "Asha V. Singh");
        click(edit, R.id.btnsubmit);
        waitFor(edit::isFinishing);

        assertEquals("Asha V. Singh", server.users.get("1001").name);
        assertArrayEquals(photo, server.pictures.get("1001.jpg"));
        assertTrue(Utils.getSavedPreferences(edit, LoginUser.upic, "").endsWith("/ProfilePic/1001.jpg"));
        // Pausing and resuming the dashboard makes its drawer show the updated name.
        controller.pause().resume();
        assertEquals("Name: Asha V. Singh", ((TextView) dashboard.findViewById(R.id.nav_view).findViewById(R.id.name)).getText().toString());

        // a picked image without a file path is read all the same; a refused one is not sent
        EditProfile again = start(EditProfile.class, new Intent());
        click(again, R.id.button_choose);
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked("cloud-shot.png", photo)));
        assertEquals("Image Should be in Jpg/Jpeg frormat", ShadowToast.getTextOfLatestToast());
        click(again, R.id.btnsubmit);
        waitFor(again::isFinishing);
        // Still one picture: the refused PNG was not uploaded, yet submitting still finished the
        // screen.
        assertEquals(1, server.pictures.size());
    }

    @Test
    public void olderProfileScreenUploadsPictureAsBase64() throws Exception {
        signedIn(user("1001", "9876543210", "pw"));
        UpdateProfile update = start(UpdateProfile.class, new Intent());
        click(update, R.id.browse);
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/us.png"));
        shadowOf(update).receiveResult(shadowOf(update).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked("photo.png", png)));
        click(update, R.id.upload);
        // The older screen stores the picture under a vendor-prefixed name that keeps the original
        // extension.
        waitFor(() -> server.pictures.containsKey("vendor-1001.png"));
        // The server's bytes equal the decoded IMAGE string the screen held, so the upload sent
        // base64 of exactly what it kept; the length check rules out two empty arrays matching.
        assertArrayEquals(Base64.getDecoder().decode(update.IMAGE), server.pictures.get("vendor-1001.png"));
        assertTrue(update.IMAGE.length() > 0);
    }
}
