package android.assignment.com.jhatpatconnection.View;

import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password through Home/ResetPassword: after a verified OTP the server takes the
 * saved TransID's user, from the drawer the signed-in user's saved uid. finish() on success
 * returns to the screen that opened the flow.
 */
public class ResetPassword extends SignUpActivity {

    @Override
    protected int layout() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected boolean validation() {
        if (TextUtils.isEmpty(txtpin.getText().toString().trim())) {
            msg = "Please Enter New Password";
            return false;
        }
        return passwordsMatch();
    }

    @Override
    protected String service() {
        return "Home/ResetPassword";
    }

    @Override
    protected JSONObject body() throws JSONException {
        JSONObject post = new JSONObject();
        post.put("UserId", Utils.getSavedPreferences(this, LoginUser.uid, ""));
        post.put("TransactionId", Utils.getSavedPreferences(this, ForgetPassword.TransID, ""));
        post.put("Password", txtpin.getText().toString().trim());
        return post;
    }
}
