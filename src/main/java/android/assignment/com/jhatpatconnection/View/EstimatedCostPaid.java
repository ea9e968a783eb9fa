/*
 * Shows the receipt of an estimated-cost payment for one applicant and lets the user move the
 * application on to the next step. When online, onCreate runs one of two GET requests:
 * makeJsonObjReqStepFive if the Intent carries both a challan and a pgrequestID, otherwise
 * makeJsonObjReqDashboard. Both fill the same receipt TextViews. The Next button posts
 * makeJsonObjReqStepSix, which on success opens StepSix with the same applicant id. All three
 * requests share one pattern: a blocking progress dialog, a displayMessage envelope whose Type
 * must be succ001, and a Snackbar or Toast on failure.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

public class EstimatedCostPaid extends Activity {
    LinearLayout llparent;
    Button btnnext;
    TextView appname, txtamt, appno, cno, pstatus, pdate, tid;
    /**
     * appid comes from the launching Intent. challan and pgrequestID stay empty unless both
     * matching extras are present, and only makeJsonObjReqStepFive reads them.
     */
    String appid = "", challan = "", pgrequestID = "";
    ImageView arrw;
    /**
     * Connectivity is checked when the screen is created and again on every Next click.
     */
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimated_cost_paid);

        txtamt = findViewById(R.id.txtamt);
        cno = findViewById(R.id.cno);
        tid = findViewById(R.id.tid);
        pstatus = findViewById(R.id.pstatus);
        appname = findViewById(R.id.appname);
        llparent = findViewById(R.id.llparent);
        pdate = findViewById(R.id.pdate);
        appno = findViewById(R.id.appno);
        btnnext = findViewById(R.id.btnnext);
        arrw = findViewById(R.id.arrw);

        // Shows the value saved under the LoginUser.uname preference key, or an empty string if
        // none was saved.
        appname.setText(Utils.getSavedPreferences(this, LoginUser.uname, ""));
        // If the Intent has no "appid" extra this is null, and string concatenation writes the
        // text null into every request URL below.
        appid = getIntent().getStringExtra("appid");
        cd = new ConnectionDetector(this);
        // When offline, only a Toast is shown: no request is made, the receipt fields keep their
        // layout text, and nothing retries later.
        if (cd.isConnectingToInternet()) {
            // Both extras must be present. An Intent carrying only one of them falls through to
            // the dashboard status request.
            if (getIntent().hasExtra("challan") && getIntent().hasExtra("pgrequestID")) {
                challan = getIntent().getStringExtra("challan");
                pgrequestID = getIntent().getStringExtra("pgrequestID");
                makeJsonObjReqStepFive();
            } else {
                makeJsonObjReqDashboard();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is rechecked on each click because it may have changed since
                // onCreate.
                if (cd.isConnectingToInternet()) {
                    makeJsonObjReqStepSix();
                } else {
                    Toast.makeText(EstimatedCostPaid.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        arrw.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The on-screen arrow behaves the same as the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Fetches the stored status of this applicant's estimated-cost payment, where PayType=ec
     * selects the payment kind. It fills date, application number, amount, challan and transaction
     * id from the response.
     */
    private void makeJsonObjReqDashboard() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        // The dialog cannot be cancelled, so the screen stays blocked until a listener dismisses
        // it. Both listeners dismiss it before anything else, so a parse failure still closes it.
        pdialog.show();
        String url = Utils.URLDEMO+"Applicant/GetPaymentStatus?ApplicantId="+appid+"&PayType=ec&Passkey="+Utils.Passkey;

        JSONObject params = new JSONObject();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        try {

                            System.out.println("postdash==" + response);
                            // The expected reply shape is {"displayMessage": {"Type", "Message",
                            // "data": {...}}}. Any missing key throws JSONException, which is
                            // caught below.
                            JSONObject dm = response.getJSONObject("displayMessage");
                            String type = dm.getString("Type");
                            String msg1 = dm.getString("Message");
                            // The comparison ignores case, so "SUCC001" also counts as success.
                            if (type.equalsIgnoreCase("succ001")) {
                                JSONObject data = dm.getJSONObject("data");
                                String TransactionID = data.getString("TransactionID");
                                String ChallanNo = data.getString("ChallanNo");
                                String IsSuccess = data.getString("IsSuccess");
                                String Amount = data.getString("Amount");
                                String PaymentDate = data.getString("PaymentDate");
                                String ApplicationNo = data.getString("ApplicationNo");

                                // The setText calls run only after every getString above has
                                // succeeded. A reply missing any data key therefore leaves all
                                // receipt fields unchanged.
                                pdate.setText(PaymentDate);
                                appno.setText(ApplicationNo);
                                txtamt.setText(Amount);
                                cno.setText(ChallanNo);
                                tid.setText(TransactionID);
                                // Only "true", in any case, sets the status text. Any other value
                                // leaves pstatus with whatever text it already had.
                                if (IsSuccess.equalsIgnoreCase("true")) {
                                    pstatus.setText("Successful");
                                }
                                Utils.write("TranXId===" + TransactionID);
                            } else {
                                // Shows the server's Message anchored to llparent. The action's
                                // click handler is empty because clicking a Snackbar action
                                // already hides the Snackbar.
                                Snackbar snackbar1 = Snackbar
                                        .make(llparent, msg1, Snackbar.LENGTH_LONG)
                                        .setAction("Dismiss", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                snackbar1.show();
                            }
                        } catch (JSONException je) {
                            // A malformed reply is only logged. The user sees no message, and the
                            // dialog has already been dismissed.
                            je.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdialog.dismiss();
                        System.out.println("post==" + error);
                        // Reached on a network failure, timeout or error status once the retries
                        // below are used up.
                        Toast.makeText(EstimatedCostPaid.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    }
                });
        // Caching is turned off so each visit shows the server's current payment status, not a
        // stored copy.
        req.setShouldCache(false);
        // Each attempt waits up to 4000 ms, with up to 3 retries using Volley's default backoff
        // multiplier.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(req, "postRequest");
    }

    /**
     * Fetches the gateway result for the challan and pgrequestID passed in the Intent. Unlike the
     * dashboard request, it does not set appno, and it sets the status to Successful whenever Type
     * is succ001.
     */
    private void makeJsonObjReqStepFive() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        String url = Utils.URLDEMO+"Applicant/GetPaymentResponseForEstimatedCost?challanNo="+challan+"&pgrequestID="+pgrequestID+"&ApplicantId="+appid+"&Passkey="+Utils.Passkey;

        JSONObject params = new JSONObject();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        try {

                            System.out.println("post==" + response);
                            JSONObject dm = response.getJSONObject("displayMessage");
                            String type = dm.getString("Type");
                            String msg1 = dm.getString("Message");
                            if (type.equalsIgnoreCase("succ001")) {
                                JSONObject data = dm.getJSONObject("data");
                                // The key names differ from the dashboard reply: TranXId,
                                // challanNo and TransDate instead of TransactionID, ChallanNo and
                                // PaymentDate.
                                String TranXId = data.getString("TranXId");
                                String challanNo = data.getString("challanNo");
                                String Amount = data.getString("Amount");
                                String TransDate = data.getString("TransDate");

                                pdate.setText(TransDate);
                                txtamt.setText(Amount);
                                cno.setText(challanNo);
                                tid.setText(TranXId);
                                pstatus.setText("Successful");

                                Utils.write("TranXId===" + TranXId);
                            } else {
                                Snackbar snackbar1 = Snackbar
                                        .make(llparent, msg1, Snackbar.LENGTH_LONG)
                                        .setAction("Dismiss", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                snackbar1.show();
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
                        Toast.makeText(EstimatedCostPaid.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    }
                });
        req.setShouldCache(false);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(req, "postRequest");
    }

    private void makeJsonObjReqStepSix() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        // POST with an empty JSON body. The applicant id and passkey travel only in the query
        // string.
        String url = Utils.URLDEMO + "Applicant/ProceedToStep6?ApplicantId=" + appid + "&Passkey=" + Utils.Passkey;
        JSONObject params = new JSONObject();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        try {

                            System.out.println("post4==" + response);
                            JSONObject dm = response.getJSONObject("displayMessage");
                            String type = dm.getString("Type");
                            String msg1 = dm.getString("Message");
                            // On success StepSix receives the same appid. finish() removes this
                            // screen, so going back from StepSix does not return here.
                            if (type.equalsIgnoreCase("succ001")) {
                                Intent in = new Intent(EstimatedCostPaid.this, StepSix.class);
                                in.putExtra("appid", appid);
                                startActivity(in);
                                finish();
                            } else {
                                // On failure the user stays on this screen with the server's
                                // message and can press Next again.
                                Snackbar snackbar1 = Snackbar
                                        .make(llparent, msg1, Snackbar.LENGTH_LONG)
                                        .setAction("Dismiss", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                snackbar1.show();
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
                        Toast.makeText(EstimatedCostPaid.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    }
                });
        req.setShouldCache(false);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(req, "postRequest");
    }
}
