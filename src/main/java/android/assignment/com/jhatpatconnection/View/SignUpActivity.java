/*
 * Form activity that validates its fields, posts them as a JSON object to a service path under the
 * base URL, and reacts to the server's displayMessage. The base class supplies the hooks layout,
 * validation, service and body with sign-up values, and subclasses replace them to reuse the same
 * click flow and request code. A tap checks connectivity, hides the keyboard, validates, and only
 * then sends. Validation failures and server refusals show in a Snackbar, while success shows a
 * toast and calls finish().
 */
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
 * Registration: posts the applicant's profile and password to Home/SignUp, then returns to
 * sign-in. ResetPassword posts its password form the same way.
 */
public class SignUpActivity extends Activity {
    /**
     * btnnext and llparent must exist in every layout that layout() returns, because onCreate and
     * the Snackbars use them; the other views are read only by validation() and body(), so a
     * subclass that overrides both need not have them.
     */
    EditText txtname, txtmob, txtemail, txtdob, txtpin, txtcpin;
    Button btnnext;
    LinearLayout llparent;
    ConnectionDetector cd;
    /**
     * Set by the failing validation check and shown in the Snackbar; it keeps the last failure
     * text until the next failed check overwrites it.
     */
    String msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() runs before the views are looked up, so a subclass's layout decides which of
        // the ids below resolve.
        setContentView(layout());
        txtname = findViewById(R.id.txtname);
        txtmob = findViewById(R.id.txtmob);
        txtemail = findViewById(R.id.txtemail);
        txtdob = findViewById(R.id.txtdob);
        txtpin = findViewById(R.id.txtpin);
        txtcpin = findViewById(R.id.txtcpin);
        btnnext = findViewById(R.id.btnnext);
        llparent = findViewById(R.id.llparent);
        cd = new ConnectionDetector(this);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation, so with no network the form is not
                // checked at all.
                if (cd.isConnectingToInternet()) {
                    Utils.hideSoftKeyboard(SignUpActivity.this);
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
                    Toast.makeText(SignUpActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected int layout() {
        return R.layout.activity_sign_up;
    }

    protected boolean validation() {
        // Checks run in order and stop at the first failure, so only one message is shown per tap;
        // for example, an empty name hides a short mobile number.
        if (TextUtils.isEmpty(txtname.getText().toString().trim())) {
            msg = "Please Enter Name";
            return false;
        } else if (txtmob.getText().toString().trim().length() != 10) {
            msg = "Please Enter Valid Mobile Number";
            return false;
        } else if (TextUtils.isEmpty(txtemail.getText().toString().trim())) {
            msg = "Please Enter Email Id";
            return false;
        } else if (TextUtils.isEmpty(txtdob.getText().toString().trim())) {
            msg = "Please Enter Date of Birth";
            return false;
        } else if (TextUtils.isEmpty(txtpin.getText().toString().trim())) {
            msg = "Please Enter Password";
            return false;
        }
        // Shared with subclasses so that the confirm check and its message stay the same
        // everywhere.
        return passwordsMatch();
    }

    protected boolean passwordsMatch() {
        // Both fields are trimmed before comparing, and the comparison is case-sensitive.
        if (!txtpin.getText().toString().trim().equals(txtcpin.getText().toString().trim())) {
            msg = "Password and Confirm Password do not match";
            return false;
        }
        return true;
    }

    protected String service() {
        return "Home/SignUp";
    }

    /**
     * Values are trimmed as in validation(), so the text that was checked is the text that is
     * sent.
     */
    protected JSONObject body() throws JSONException {
        JSONObject post = new JSONObject();
        post.put("Name", txtname.getText().toString().trim());
        post.put("MobileNo", txtmob.getText().toString().trim());
        post.put("EmailId", txtemail.getText().toString().trim());
        post.put("Dob", txtdob.getText().toString().trim());
        post.put("Password", txtpin.getText().toString().trim());
        return post;
    }

    private void makeJsonObjReq() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        // Not cancelable, so the button can't be tapped again while a request is in flight; each
        // listener below dismisses it.
        pdialog.setCancelable(false);
        pdialog.show();

        String url = Utils.URLDEMO + service();
        // If body() throws, post keeps this empty object and the request still goes out with an
        // empty JSON body.
        JSONObject post = new JSONObject();
        try {
            post = body();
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
                    // Only Type succ001, in any letter case, counts as success; any other Type
                    // shows the server's Message and keeps the form open for correction.
                    if (type.equalsIgnoreCase("succ001")) {
                        Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_LONG).show();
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
                    // A reply lacking displayMessage, Type or Message lands here: the dialog is
                    // already gone and nothing is shown to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                System.out.println("post==" + error);
                // Timeouts and HTTP or network failures all get this one generic message.
                Toast.makeText(SignUpActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        // A 4000 ms timeout with zero retries makes one attempt, which fails to the error listener
        // after about four seconds.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(4000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }
}
