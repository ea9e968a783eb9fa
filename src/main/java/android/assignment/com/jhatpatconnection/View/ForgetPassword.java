/*
 * Starts password recovery. After a connectivity check and a non-empty check, the typed login id
 * or registered mobile number is posted to the server's recovery endpoint. On a succ001 reply the
 * returned transId is saved to preferences under the TransID key and VerifyOtp replaces this
 * screen. Any other reply, or a network error, only shows a Toast.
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

public class ForgetPassword extends Activity {
    EditText txtmob;
    Button btnnext;
    /**
     * Preference key for the saved transId. It is public static so other classes can read the
     * value back with the same key.
     */
    public static String TransID="TransID";
    ConnectionDetector cd;
    LinearLayout llparent;
    /**
     * Written by validation() and read by the click handler to fill the Snackbar. It holds the
     * message for the most recent failed check.
     */
    String msg="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        txtmob =  findViewById(R.id.txtmob);
        btnnext =  findViewById(R.id.btnnext);
        cd=new ConnectionDetector(this);
        llparent=findViewById(R.id.llparent);

        btnnext.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                // Offline clicks stop here with a Toast, so neither validation nor the request
                // runs.
                if(cd.isConnectingToInternet())
                {
                    Utils.hideSoftKeyboard(ForgetPassword.this);
                    if(validation())
                    {
                        makeJsonObjReq();
                    }else
                    {
                        Snackbar snackbar = Snackbar
                                .make(llparent, msg, Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                        snackbar.show();
                    }
                }else
                {
                    Toast.makeText(ForgetPassword.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }});

    }
    /**
     * Returns false only when the input is empty after trimming. For example, "   " fails and sets
     * msg, while " 98765 " passes.
     */
    private  boolean validation()
    {
        if (TextUtils.isEmpty(txtmob.getText().toString().trim()))
        {
            msg="Please Enter Login ID/Registered Mobile";
            return false;
        }
        return true;
    }
    private void makeJsonObjReq() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        Utils.write("uid=="+Utils.getSavedPreferences(this,LoginUser.uid,""));
        // The trimmed input is encoded into the query string.
        String url =Utils.URLDEMO+"Home/ForgetPassowrd?LoginId=" + Uri.encode(txtmob.getText().toString().trim());
        Utils.write("url=="+url);
        JSONObject params = new JSONObject();

        // POST with an empty JSON body. The login id is carried only in the query string.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        try {

                            System.out.println("post==" + response);
                            JSONObject dm=response.getJSONObject("displayMessage");
                            String type=dm.getString("Type");
                            String msg1=dm.getString("Message");
                            if (type.equalsIgnoreCase("succ001"))
                            {
                                Toast.makeText(ForgetPassword.this, msg1, Toast.LENGTH_LONG).show();
                                // transId is read from the top-level reply, not from
                                // displayMessage. If it is missing, JSONException is thrown after
                                // the success Toast has already shown, and the screen does not
                                // move on.
                                String transId=response.getString("transId");
                                Utils.savePreferences(ForgetPassword.this,TransID,transId);
                                Utils.write("transId=="+transId);
                                Intent in=new Intent(ForgetPassword.this,VerifyOtp.class);
                                startActivity(in);
                                // Finishing here means going back from VerifyOtp does not return
                                // to this screen.
                                finish();

                            } else {
                                // A non-success reply shows the server's Message and leaves the
                                // input in place so the user can edit it and retry.
                                Toast.makeText(ForgetPassword.this, msg1, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdialog.dismiss();
                        System.out.println("post==" + error);
                        Toast.makeText(ForgetPassword.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    }
                });
        // Each attempt waits up to 4000 ms, with up to 3 retries using the default backoff
        // multiplier.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(req, "postRequest");
    }

}
