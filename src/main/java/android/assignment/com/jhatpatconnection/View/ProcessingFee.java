/*
 * Shows the processing-fee payment details for one application, together with its tentative dates.
 * onCreate reads the application id and the "pfrom" extra: "dash" fetches the stored payment
 * status, and any other value fetches the payment-gateway response using the "challan" and
 * "pgrequestID" extras. Each status callback closes its own dialog and then starts
 * makeJsonObjReqdate(), so the dates request follows every status reply and the two dialogs never
 * show at once. Next forwards the same application id to StepThree.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingFee extends Activity {
    Button btnnext;
    ImageView arrw;
    TextView txtamt, pdate, cno, tid, pstatus, appno, done, dtwo, dth, appname;
    /**
     * appid comes from the "appid" extra and goes into every request URL and into the intent for
     * the next step; challan and pgrequestID are filled only on the gateway path.
     */
    String appid = "", challan = "", pgrequestID = "";
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing_fee);
        txtamt = findViewById(R.id.txtamt);
        cno = findViewById(R.id.cno);
        tid = findViewById(R.id.tid);
        pstatus = findViewById(R.id.pstatus);
        appname = findViewById(R.id.appname);
        done = findViewById(R.id.done);
        dtwo = findViewById(R.id.dtwo);
        dth = findViewById(R.id.dthw);
        pdate = findViewById(R.id.pdate);
        appno = findViewById(R.id.appno);
        btnnext = findViewById(R.id.btnnext);
        arrw = findViewById(R.id.arrw);

        // Shows the name saved under LoginUser.uname at sign-in, or an empty string if none was
        // stored.
        appname.setText(Utils.getSavedPreferences(ProcessingFee.this, LoginUser.uname, ""));
        appid = getIntent().getStringExtra("appid");
        cd = new ConnectionDetector(ProcessingFee.this);
        if (cd.isConnectingToInternet()) {
            // The comparison ignores case, so "Dash" also takes the dashboard path, while any
            // other string reads the gateway extras instead.
            if (getIntent().getStringExtra("pfrom").equalsIgnoreCase("dash"))
                makeJsonObjReqDashboard();
            else {

                challan = getIntent().getStringExtra("challan");
                pgrequestID = getIntent().getStringExtra("pgrequestID");
                makeJsonObjReqStepTwo();
            }

        } else {
            // With no network no request is made, so every field keeps the text from the layout.
            Toast.makeText(ProcessingFee.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // Next works whether or not the status loaded; it only passes appid on to StepThree.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProcessingFee.this, StepThree.class);
                i.putExtra("appid", appid);
                startActivity(i);
            }
        });
        arrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void makeJsonObjReqDashboard() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        // The values are put straight into the query string; PayType=pf and the shared Passkey are
        // fixed parts of every dashboard status call.
        String url = Utils.URLDEMO + "Applicant/GetPaymentStatus?ApplicantId=" + appid + "&PayType=pf&Passkey=" + Utils.Passkey;
        JSONObject post = new JSONObject();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, post, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("post==" + response);

                // Started before parsing, so the dates load even when this reply carries a
                // non-success code or fails to parse.
                makeJsonObjReqdate();
                try {
                    JSONObject displayMessage = response.getJSONObject("displayMessage");
                    String type = displayMessage.getString("Type");
                    String message = displayMessage.getString("Message");
                    if (type.equalsIgnoreCase("succ001")) {

                        // This endpoint names its fields TransactionID, ChallanNo and IsSuccess,
                        // and also returns PaymentDate and ApplicationNo, which the gateway path
                        // never fills.
                        JSONObject data = displayMessage.getJSONObject("data");
                        String TranXId = data.getString("TransactionID");
                        String challanNo = data.getString("ChallanNo");
                        String status = data.getString("IsSuccess");
                        String Amount = data.getString("Amount");
                        String PaymentDate = data.getString("PaymentDate");
                        String ApplicationNo = data.getString("ApplicationNo");

                        pdate.setText(PaymentDate);
                        appno.setText(ApplicationNo);
                        txtamt.setText(Amount);
                        cno.setText(challanNo);
                        tid.setText(TranXId);
                        // The status text is set only when IsSuccess is "true"; any other value
                        // leaves pstatus with whatever the layout shows.
                        if (status.equalsIgnoreCase("true"))
                            pstatus.setText("Successful");

                        Utils.write("TranXId===" + TranXId);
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
                Toast.makeText(ProcessingFee.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        // Caching is off, so a status that changes on the server is fetched fresh each time
        // instead of being replayed from Volley's cache.
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }

    private void makeJsonObjReqStepTwo() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        // The gateway lookup sends the challan number, gateway request id and applicant id
        // together, so all three extras must match the same payment.
        String url = Utils.URLDEMO + "Applicant/GetPaymentResponseForProcessingFee?challanNo=" + challan + "&pgrequestID=" + pgrequestID + "&ApplicantId=" + appid + "&Passkey=" + Utils.Passkey;
        JSONObject post = new JSONObject();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, post, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("post==" + response);
                makeJsonObjReqdate();
                try {
                    JSONObject displayMessage = response.getJSONObject("displayMessage");
                    String type = displayMessage.getString("Type");
                    String message = displayMessage.getString("Message");
                    if (type.equalsIgnoreCase("succ001")) {

                        JSONObject data = displayMessage.getJSONObject("data");
                        // The gateway reply uses different keys from the dashboard one (TranXId,
                        // challanNo, status), and success is the word "Success" rather than
                        // "true".
                        String TranXId = data.getString("TranXId");
                        String challanNo = data.getString("challanNo");
                        String status = data.getString("status");
                        String Amount = data.getString("Amount");


                        // Only amount, challan and transaction id are shown here; pdate and appno
                        // keep their layout text on this path.
                        txtamt.setText(Amount);
                        cno.setText(challanNo);
                        tid.setText(TranXId);
                        if (status.equalsIgnoreCase("Success"))
                            pstatus.setText("Successful");

                        Utils.write("TranXId===" + TranXId);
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
                Toast.makeText(ProcessingFee.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }

    /**
     * Fetches the tentative dates for the same application with DateType=pf and writes Date1,
     * Date2 and Date3 into done, dtwo and dth. On a non-success code the date views are left
     * unchanged.
     */
    private void makeJsonObjReqdate() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        String url = Utils.URLDEMO + "Applicant/GetTentativeDate?ApplicationId=" + appid + "&DateType=pf&Passkey=" + Utils.Passkey;
        JSONObject post = new JSONObject();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, post, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("post==" + response);
                try {
                    JSONObject displayMessage = response.getJSONObject("displayMessage");
                    String type = displayMessage.getString("Type");
                    String message = displayMessage.getString("Message");
                    if (type.equalsIgnoreCase("succ001")) {
                        JSONObject data = displayMessage.getJSONObject("data");
                        String one = data.getString("Date1");
                        String two = data.getString("Date2");
                        String three = data.getString("Date3");
                        done.setText(one);
                        dtwo.setText(two);
                        dth.setText(three);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure here shows the same server-error toast as the status calls, so the
                // user cannot tell which of the two requests failed.
                pdialog.dismiss();
                System.out.println("post==" + error);
                Toast.makeText(ProcessingFee.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        jsonObjReq.setShouldCache(false);
        // Same policy as the status calls: 4000 ms per attempt and up to 3 retries, which delays
        // the error toast when the server is unreachable.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }
}
