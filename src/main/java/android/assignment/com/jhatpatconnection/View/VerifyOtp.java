/*
 * Takes an OTP typed by the user and posts it together with the transaction id saved under
 * ForgetPassword.TransID. The click handler first needs a connection and then a non-empty OTP
 * before it sends the request. A succ001 reply opens ResetPassword and closes this screen. Any
 * other reply shows the server's message and leaves the user here to try again.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.Intent;
import android.net.Uri;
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

public class VerifyOtp extends Activity {

    EditText txtmob;
    Button btnnext;
    ConnectionDetector cd;
    /**
     * Message set by validation and shown in the snackbar when the check fails.
     */
    String msg = "";
    public static String transId="transId";
    LinearLayout llparent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        txtmob = findViewById(R.id.txtmob);
        btnnext = findViewById(R.id.btnnext);
        cd = new ConnectionDetector(VerifyOtp.this);
        llparent = findViewById(R.id.llparent);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked before the input, so with no network an empty OTP gets
                // the connection toast, not the snackbar.
                if (cd.isConnectingToInternet()) {
                    Utils.hideSoftKeyboard(VerifyOtp.this);
                    if (validation()) {
                        makeJsonObjReq();
                    } else {
                        Snackbar.make(llparent, msg, Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();

                    }
                } else {
                    Toast.makeText(VerifyOtp.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The only rule is that the trimmed OTP is not empty. On failure it sets msg for the snackbar.
     */
    private boolean validation() {

        if (TextUtils.isEmpty(txtmob.getText().toString().trim())) {
            msg = "Please Enter OTP";
            return false;
        }
        return true;
    }

    private void makeJsonObjReq() {
        final ProgressDialog pdialog = new ProgressDialog(VerifyOtp.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();


        Utils.write("uid==" + Utils.getSavedPreferences(VerifyOtp.this, LoginUser.uid, ""));

        // The OTP and the saved transaction id are URL-encoded into the query. If no id was saved,
        // an empty value is sent.
        String url = "http://app.utility.example/jhatpatconnapi/api/Home/OtpVerificationForForgetPassword?otp=" + Uri.encode(txtmob.getText().toString().trim())+"&TransactionId="+Uri.encode(Utils.getSavedPreferences(VerifyOtp.this,ForgetPassword.TransID,""));
        Utils.write("url==" + url);
        final JSONObject jsonBody = new JSONObject();


        // POST with an empty JSON body. All inputs travel in the query string.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("post==" + response);

                try {
                    JSONObject body_displayMessage = response.getJSONObject("displayMessage");
                    String Type = body_displayMessage.getString("Type");
                    String msg = body_displayMessage.getString("Message");
                    // Only succ001, in any letter case, moves on. finish() takes this screen off
                    // the back stack, so back does not return to the OTP entry.
                    if (Type.equalsIgnoreCase("succ001")) {
                        Toast.makeText(VerifyOtp.this, msg, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(VerifyOtp.this, ResetPassword.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(VerifyOtp.this, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(VerifyOtp.this, R.string.reply_error, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                System.out.println("post==" + error);
                Toast.makeText(VerifyOtp.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }
}
