/*
 * Shows the feeder and charge details of one application and lets the user move it on to step
 * five. The application id arrives in the "appid" extra. When a connection is available, onCreate
 * fetches the details with a GET request. The first entry of the response's Data array fills the
 * text views and supplies the document address that the report link opens. The Next button sends a
 * POST asking the server to proceed; a "succ001" reply type opens StepFive with the same appid,
 * and any other type shows the server's message. Both requests show a progress dialog the user
 * cannot cancel, and both response callbacks close it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepFour extends Activity {
    TextView fdtyp, carea, tid, txtst, txtcost, freport,secamt,otheramt,cablecost,linecharge;
    LinearLayout llparent;
    ConnectionDetector cd;
    Button btnnext;
    /**
     * appid comes from the launching intent and is used in both request URLs and passed on to
     * StepFive. RelevantDocumentUrl stays empty until the details response has been parsed.
     */
    String appid = "", RelevantDocumentUrl = "";
    ImageView arrw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_four);
        fdtyp = findViewById(R.id.fdtyp);
        carea = findViewById(R.id.carea);
        tid = findViewById(R.id.tid);
        txtst = findViewById(R.id.txtst);
        txtcost = findViewById(R.id.txtcost);
        freport = findViewById(R.id.freport);
        secamt = findViewById(R.id.secamt);
        otheramt = findViewById(R.id.otheramt);
        cablecost = findViewById(R.id.cablecost);
        llparent = findViewById(R.id.llparent);
        linecharge = findViewById(R.id.linecharge);
        btnnext = findViewById(R.id.btnnext);
        arrw = findViewById(R.id.arrw);

        // Read before the connection check, because GetApllicationFeederDetailsById builds its URL
        // from appid straight away.
        appid = getIntent().getStringExtra("appid");
        cd = new ConnectionDetector(StepFour.this);
        // With no connection, the details are not fetched and the views keep their layout text;
        // nothing retries automatically.
        if (cd.isConnectingToInternet()) {
            GetApllicationFeederDetailsById();
        } else {
            Toast.makeText(StepFour.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        freport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RelevantDocumentUrl is set only by a successful details response; until then the
                // link does nothing. It is handed to whichever app handles ACTION_VIEW for that Uri.
                if (TextUtils.isEmpty(RelevantDocumentUrl))
                    return;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(RelevantDocumentUrl));
                startActivity(i);
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked again on each tap, so a tap while offline sends
                // nothing and only shows a toast.
                if (cd.isConnectingToInternet()) {
                    makeJsonObjReqStepFive();
                } else {
                    Toast.makeText(StepFour.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        arrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the GET URL from appid and the pass key, queues the request, and fills the views from
     * the reply. A missing key or an empty Data array throws JSONException, which produces the
     * reply_error toast. A network or HTTP failure produces the server_error toast instead.
     */
    private void GetApllicationFeederDetailsById() {
        final ProgressDialog pdialog = new ProgressDialog(StepFour.this);
        pdialog.setMessage("Loading...");
        // Not cancellable, so the screen stays blocked until one of the two callbacks calls
        // dismiss.
        pdialog.setCancelable(false);
        pdialog.show();
        String urlJsonObj = Utils.URLDEMO + "/ApplicantDisplay/GetApllicationFeederDetailsById?ApplicationId="
                + appid
                + "&Passkey=" + Utils.Passkey;
        JSONObject jsonBody = new JSONObject();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlJsonObj, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        System.out.println("post3==" + response);
                        try {
                            // The returned values are discarded; these calls only make a missing
                            // Status or Message key throw JSONException into the catch below.
                            response.getString("Status");
                            response.getString("Message");
                            JSONArray data = response.getJSONArray("Data");
                            // Only the first element is used. An empty array throws here, before
                            // any view is updated.
                            JSONObject jsonObject = data.getJSONObject(0);

                            String FeederName = jsonObject.getString("FeederName");
                            String connectionType = jsonObject.getString("connectionType");
                            String AreaTypeD = jsonObject.getString("AreaTypeD");
                            String IndependentFeeder = jsonObject.getString("IndependentFeeder");
                            String CalTotalPaybalcharges = jsonObject.getString("CalTotalPaybalcharges");
                            String SecDepAmnt = jsonObject.getString("SecDepAmnt");
                            String OtherAmount = jsonObject.getString("OtherAmount");
                            String CableCost = jsonObject.getString("CableCost");
                            String LineCharge = jsonObject.getString("LineCharge");
                            // Assigned before the views are filled, so the report link works as
                            // soon as this line succeeds, even if a later line throws.
                            RelevantDocumentUrl = jsonObject.getString("RelevantDocumentUrl");
                            // A "~" in the returned path is replaced by a fixed base address,
                            // which turns a server-relative path into an absolute one that
                            // ACTION_VIEW can open.
                            RelevantDocumentUrl = RelevantDocumentUrl.replace("~", "http://apps.example/jhatpatconn");
                            Utils.write("frep==" + RelevantDocumentUrl);
                            fdtyp.setText(FeederName);
                            carea.setText(connectionType);
                            tid.setText(AreaTypeD);
                            txtst.setText(IndependentFeeder);
                            txtcost.setText(CalTotalPaybalcharges);
                            secamt.setText(SecDepAmnt);
                            otheramt.setText(OtherAmount);
                            cablecost.setText(CableCost);
                            linecharge.setText(LineCharge);
                            Utils.write("jsonObject==" + jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(StepFour.this, R.string.reply_error, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdialog.dismiss();
                        System.out.println("post==" + error);
                        Toast.makeText(StepFour.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    }
                });

        // With caching off, each call reaches the server rather than a stored reply.
        jsonObjectRequest.setShouldCache(false);
        final int socketTimeout = 4000;
        // Each attempt waits 4000 ms on the socket, and up to 3 retries follow a failure, with the
        // timeout scaled by Volley's default backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);

        AppController.getInstance().addToRequestQueue(jsonObjectRequest,
                "postRequest");

    }

    /**
     * Sends an empty JSON body by POST with appid in the query string. Only the displayMessage
     * object of the reply is read, and its Type decides whether the flow advances.
     */
    private void makeJsonObjReqStepFive() {
        final ProgressDialog pdialog = new ProgressDialog(StepFour.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        String urlJsonObj = Utils.URLDEMO + "Applicant/ProceedToStep5?ApplicantId="
                + appid
                + "&Passkey=" + Utils.Passkey;
        JSONObject jsonBody = new JSONObject();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlJsonObj, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        System.out.println("post4==" + response);
                        try {
                            JSONObject displayMessage = response.getJSONObject("displayMessage");

                            final String msgType = displayMessage.getString("Type");
                            final String msg = displayMessage.getString("Message");

                            // The comparison ignores case, so "SUCC001" also advances. Every other
                            // type, including an empty one, stays on this screen and shows the
                            // message.
                            if (msgType.equalsIgnoreCase("succ001")) {

                                Intent i = new Intent(StepFour.this, StepFive.class);
                                i.putExtra("appid", appid);
                                startActivity(i);
                                // Finishing removes this screen from the task, so Back from
                                // StepFive does not return here.
                                finish();
                            } else {
                                // The Dismiss action has an empty handler; tapping it only closes
                                // the snackbar.
                                Snackbar.make(llparent, msg, Snackbar.LENGTH_LONG)
                                        .setAction("Dismiss", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(StepFour.this, R.string.reply_error, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdialog.dismiss();
                        System.out.println("post==" + error);
                        Toast.makeText(StepFour.this, R.string.server_error, Toast.LENGTH_LONG).show();
                    }
                });

        jsonObjectRequest.setShouldCache(false);
        final int socketTimeout = 4000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);

        // Queued under the same "postRequest" tag as the details request.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest,
                "postRequest");

    }

}
