package android.assignment.com.jhatpatconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.assignment.com.jhatpatconnection.View.DashBoardScreen;
import android.assignment.com.jhatpatconnection.View.LoginUser;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in against the stand-in, and the checks before a request is sent. */
public class SignInTest extends AppTestBase {

    LoginUser signIn(String login, String password) {
        LoginUser activity = start(LoginUser.class, new Intent());
        type(activity, R.id.txtmob, login);
        type(activity, R.id.txtpin, password);
        click(activity, R.id.btnnext);
        return activity;
    }

    @Test
    public void signInSavesProfileAndOpensDashboard() {
        user("1001", "9876543210", "secret");
        LoginUser activity = signIn("9876543210", "secret");
        DashBoardScreen dashboard = follow(activity, DashBoardScreen.class);
        assertEquals("1", Utils.getSavedPreferences(activity, LoginUser.isLogin, ""));
        assertEquals("Name:Asha Verma", text(dashboard, R.id.name));
        assertEquals("Mobile No.: 9876543210", text(dashboard, R.id.mob));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        user("1001", "9876543210", "secret");
        LoginUser activity = signIn("1001", "guess");
        snackbar(activity, "Invalid Login ID or Password");
        assertNull(shadowOf(activity).getNextStartedActivity());

        System.setProperty("http.proxyPort", "1");
        LoginUser unreachable = signIn("1001", "secret");
        waitFor(() -> unreachable.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inputIsCheckedBeforeSending() {
        snackbar(signIn("  ", "secret"), "Please Enter Login ID/Registered Mobile");
        snackbar(signIn("1001", ""), "Please Enter Password");

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signIn("1001", "secret");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showPasswordBoxUnmasksThePassword() {
        LoginUser activity = start(LoginUser.class, new Intent());
        TextView pin = activity.findViewById(R.id.txtpin);
        click(activity, R.id.cbShowPwd);
        assertTrue(!(pin.getTransformationMethod() instanceof PasswordTransformationMethod));
        click(activity, R.id.cbShowPwd);
        assertTrue(pin.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
