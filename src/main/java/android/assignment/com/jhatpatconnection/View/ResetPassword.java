package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password: after a verified OTP the server takes the saved TransID's user, from the
 * drawer the signed-in user's saved uid.
 */
public class ResetPassword extends Activity {
    EditText txtpin, txtcpin;
    Button btnnext;
    LinearLayout llparent;
    ConnectionDetector cd;
    String msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        txtpin = findViewById(R.id.txtpin);
        txtcpin = findViewById(R.id.txtcpin);
        btnnext = findViewById(R.id.btnnext);
        llparent = findViewById(R.id.llparent);
        cd = new ConnectionDetector(this);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    Utils.hideSoftKeyboard(ResetPassword.this);
                    if (validation()) {
                        makeJsonObjReq();
                    } else {
                        Snackbar.make(llparent, msg, Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                    }
                } else {
                    Toast.makeText(ResetPassword.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean validation() {
        if (TextUtils.isEmpty(txtpin.getText().toString().trim())) {
            msg = "Please Enter New Password";
            return false;
        } else if (!txtpin.getText().toString().trim().equals(txtcpin.getText().toString().trim())) {
            msg = "Password and Confirm Password do not match";
            return false;
        }
        return true;
    }

    private void makeJsonObjReq() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        String url = Utils.URLDEMO + "Home/ResetPassword";
        JSONObject post = new JSONObject();
        try {
            post.put("UserId", Utils.getSavedPreferences(this, LoginUser.uid, ""));
            post.put("TransactionId", Utils.getSavedPreferences(this, ForgetPassword.TransID, ""));
            post.put("Password", txtpin.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, post, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("post==" + response);
                try {
                    JSONObject displayMessage = response.getJSONObject("displayMessage");
                    String type = displayMessage.getString("Type");
                    String message = displayMessage.getString("Message");
                    if (type.equalsIgnoreCase("succ001")) {
                        Toast.makeText(ResetPassword.this, message, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Snackbar.make(llparent, message, Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                System.out.println("post==" + error);
            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(4000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }
}
