/*
 * Runs the third step of an application flow for the applicant id passed in by the previous
 * screen, chaining three Volley requests and then offering a fourth on demand. On start it POSTs a
 * proceed-to-step-3 call; only a success type leads to a feasibility-status GET, and only a true
 * status leads to a feeder-details GET that fills the text views and sets the report address. The
 * next button independently POSTs a proceed-to-step-4 call and, on success, opens StepFour with
 * the same id and closes this screen. Every request shows a non-cancelable progress dialog that
 * its own success or error listener dismisses, and all four go through the shared AppController
 * queue under one tag.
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

/**
 * Holds the applicant id and the report address as the only state shared between the click
 * handlers and the response callbacks.
 */
public class StepThree extends Activity {

    ImageView arrw;
    /**
     * llparent anchors every Snackbar on this screen; llfreport is the report section that the
     * feasibility status shows or hides.
     */
    LinearLayout llparent,llfreport;
    Button btnnext;
    ConnectionDetector cd;
    /**
     * The views named here are written only by the feeder-details response, except txtfdone, which
     * the feasibility response sets, and txtappforward, whose visibility it toggles.
     */
    TextView txtfdone,txtappforward,fdtyp,carea,tid,txtst,freport,txtcost;
    /**
     * Replaced in onCreate by the "appid" extra before any request is built, so every URL and the
     * StepFour intent carry the id this screen was started with.
     */
    String appid="";
    /**
     * Filled only after feeder details load. Until then freport does nothing.
     */
    String freportUrl="";

    /**
     * Binds the views and listeners first, so the report link and buttons exist before the first
     * network reply can touch them, then reads the id and starts the request chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_three);
        cd = new ConnectionDetector(this);
        arrw = findViewById(R.id.arrw);
        llparent = findViewById(R.id.llparent);
        llfreport = findViewById(R.id.llfreport);
        txtfdone = findViewById(R.id.txtfdone);
        txtappforward = findViewById(R.id.txtappforward);
        fdtyp = findViewById(R.id.fdtyp);
        carea = findViewById(R.id.carea);
        tid = findViewById(R.id.tid);
        txtst = findViewById(R.id.txtst);
        txtcost = findViewById(R.id.txtcost);
        freport = findViewById(R.id.freport);

        btnnext = findViewById(R.id.btnnext);
        // Uses the shared freportUrl at click time rather than capturing it, so a click made after
        // the feeder details arrive sees the filled address.
        freport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens once the feeder details have given its address.
                if (TextUtils.isEmpty(freportUrl))
                    return;
                // ACTION_VIEW with the parsed address lets the system pick an app, such as a
                // browser, to show the report.
                Intent myWebLink = new Intent(Intent.ACTION_VIEW, Uri.parse(freportUrl));
                startActivity(myWebLink);

            }
        });

        appid = getIntent().getStringExtra("appid");
        // Without a connection the chain never starts and the screen keeps its layout defaults;
        // nothing retries it later unless the screen is opened again.
        if (cd.isConnectingToInternet())
        {
            makeJsonObjReq();
        }
        else
        {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Step four is requested on each tap, independent of whether the step-three chain has
        // finished or succeeded.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cd.isConnectingToInternet())
                {
                    makeJsonObjReqStepFour();
                }
                else
                {
                    Toast.makeText(StepThree.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The arrow only mirrors the system back action, so leaving this way skips the StepFour
        // call and leaves the previous screen on top.
        arrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onBackPressed();
                }
        });
    }
    /**
     * Registers this step with the server and, when the reply's displayMessage type matches
     * succ001 case-insensitively, goes on to the feasibility check; any other type shows the
     * server's message instead.
     */
    private void makeJsonObjReq() {
        // Non-cancelable so the user cannot act while the request is pending; the dialog is
        // released in both the success and error listeners.
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        // The id and passkey go in the query string, and the JSON body built next is empty, so the
        // POST carries no payload of its own.
        String url  = Utils.URLDEMO+"Applicant/ProceedToStep3?ApplicantId="+appid+"&Passkey="+Utils.Passkey;
        JSONObject jsonBody = new JSONObject();
        JsonObjectRequest Req = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        System.out.println("post3=="+response);
                        try {
                            // A reply without displayMessage, Type or Message throws JSONException
                            // and lands in the catch below, so a malformed reply never reaches the
                            // feasibility call.
                            JSONObject jsonObject = response.getJSONObject("displayMessage");
                            String Type  = jsonObject.getString("Type");
                            String msg  = jsonObject.getString("Message");
                            if (Type.equalsIgnoreCase("succ001"))
                            {
                                // Connectivity is checked again because the network may have
                                // dropped while the first request was in flight.
                                if (cd.isConnectingToInternet())
                                {
                                    GetApplicantFeasibilityStatusById();
                                }
                                else
                                {
                                    Toast.makeText(StepThree.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Snackbar snackbar = Snackbar.make(llparent, msg, Snackbar.LENGTH_LONG);
                                // The action's listener is empty; tapping it relies on the
                                // Snackbar closing itself when its action is pressed.
                                snackbar.setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                snackbar.show();
                            }

                        } catch (JSONException e) {
                            // Malformed replies end here with the reply_error toast, while
                            // transport failures go to the error listener and the server_error
                            // toast.
                            e.printStackTrace();
                            Toast.makeText(StepThree.this, R.string.reply_error, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                System.out.println("post=="+error);
                Toast.makeText(StepThree.this, R.string.server_error, Toast.LENGTH_LONG).show();
            } });
        // Disabling the cache makes each call reach the server, so a repeat visit sees the current
        // step state rather than a stored reply.
        Req.setShouldCache(false);
        int socketTimeout = 4000;//4 seconds
        // Each attempt waits up to 4000 ms, and up to three retries follow the first try before
        // the error listener runs, using Volley's default backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Req.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(Req,"postRequest");
    }

    /**
     * Asks for the feasibility status; only a Status of "true" reveals the report section and
     * leads on to the feeder details, otherwise the forward notice is shown and the chain stops
     * here.
     */
    private void GetApplicantFeasibilityStatusById()
    {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        String url  = Utils.URLDEMO+"/ApplicantDisplay/GetApplicantFeasibilityStatusById?ApplicationId="+appid+"&Passkey="+Utils.Passkey;
        JSONObject jsonBody = new JSONObject();
        JsonObjectRequest Req = new JsonObjectRequest(Request.Method.GET, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        System.out.println("post3=="+response);
                        try {
                            String Status  = response.getString("Status");
                            String msg  = response.getString("Message");
                            // Status is compared as text, so a JSON boolean or the string "True"
                            // both pass, while anything else, including "false", takes the else
                            // branch.
                            if (Status.equalsIgnoreCase("true"))
                            {
                                // The two views swap visibility, so exactly one of the forward
                                // notice and the report section is visible after this reply.
                                txtappforward.setVisibility(View.GONE);
                                llfreport.setVisibility(View.VISIBLE);

                                JSONArray jsonArray = response.getJSONArray("Data");
                                // Only the first Data entry is read; an empty array makes
                                // getJSONObject(0) throw JSONException, which shows the
                                // reply_error toast and skips the feeder details.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String isfeasible  = jsonObject.getString("isfeasible");
                               Utils.write("isfeasible=="+isfeasible);
                                // Only a feasible result changes txtfdone; otherwise it keeps
                                // whatever text the layout gave it, and the feeder details are
                                // still fetched below.
                                if (isfeasible.equalsIgnoreCase("true"))
                                {
                                    txtfdone.setText("OK");
                                }
                                if (cd.isConnectingToInternet())
                                {
                                    GetApllicationFeederDetailsById();
                                }
                                else
                                {
                                    Toast.makeText(StepThree.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                txtappforward.setVisibility(View.VISIBLE);
                                llfreport.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(StepThree.this, R.string.reply_error, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                System.out.println("post=="+error);
                Toast.makeText(StepThree.this, R.string.server_error, Toast.LENGTH_LONG).show();
            } });
        Req.setShouldCache(false);
        int socketTimeout = 4000;//4 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Req.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(Req,"postRequest");
    }
    /**
     * Fills the five detail views from the first Data entry and sets freportUrl, which is what
     * makes the report link work.
     */
    private void GetApllicationFeederDetailsById()
    {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        String url  = Utils.URLDEMO+"/ApplicantDisplay/GetApllicationFeederDetailsById?ApplicationId="+appid+"&Passkey="+Utils.Passkey;
        JSONObject jsonBody = new JSONObject();
        JsonObjectRequest Req = new JsonObjectRequest(Request.Method.GET, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        System.out.println("post3=="+response);
                        try {
                            // Status and Message are read but do not gate anything here; missing
                            // keys still throw and abort the whole update through the catch.
                            String Status  = response.getString("Status");
                            String msg  = response.getString("Message");

                            // As in the feasibility call, an empty Data array throws on index 0
                            // and leaves the views and freportUrl unchanged.
                            JSONArray jsonArray = response.getJSONArray("Data");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String FeederName  = jsonObject.getString("FeederName");
                            String connectionType  = jsonObject.getString("connectionType");
                            String AreaTypeD  = jsonObject.getString("AreaTypeD");
                            String IndependentFeeder  = jsonObject.getString("IndependentFeeder");
                            String CalTotalPaybalcharges  = jsonObject.getString("CalTotalPaybalcharges");

                            String SuccessCertiUrl  = jsonObject.getString("SuccessCertiUrl");
                            // Each "~" in the returned path is replaced by a fixed base address,
                            // turning a path that starts with "~" into an absolute link.
                            freportUrl = SuccessCertiUrl.replace("~","http://portal.example/jhatpatconn");
                            Utils.write("frep=="+freportUrl);

                            // Views are filled only after every key above has been read, so a
                            // missing key leaves all five views untouched rather than half-filled.
                            fdtyp.setText(FeederName);
                            carea.setText(connectionType);
                            tid.setText(AreaTypeD);
                            txtst.setText(IndependentFeeder);
                            txtcost.setText(CalTotalPaybalcharges);
                            Utils.write("jsonObject=="+jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(StepThree.this, R.string.reply_error, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                System.out.println("post=="+error);
                Toast.makeText(StepThree.this, R.string.server_error, Toast.LENGTH_LONG).show();
            } });
        Req.setShouldCache(false);
        int socketTimeout = 4000;//4 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Req.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(Req,"postRequest");
    }

    /**
     * Registers step four with the same query-string id and passkey and the same success test as
     * step three.
     */
    private void makeJsonObjReqStepFour() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        String url  = Utils.URLDEMO+"Applicant/ProceedToStep4?ApplicantId="+appid+"&Passkey="+Utils.Passkey;
        JSONObject jsonBody = new JSONObject();
        JsonObjectRequest Req = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        System.out.println("post4=="+response);
                        try {
                            JSONObject jsonObject = response.getJSONObject("displayMessage");
                            String Type  = jsonObject.getString("Type");
                            String msg  = jsonObject.getString("Message");
                            // Success passes the id on to StepFour; any other type keeps the user
                            // here with the server's message.
                            if (Type.equalsIgnoreCase("succ001"))
                            {
                                Intent i = new Intent(StepThree.this, StepFour.class);
                                i.putExtra("appid",appid);
                                startActivity(i);
                                // finish removes this screen from the back stack, so going back
                                // from StepFour does not return to step three.
                                finish();
                            }
                            else
                            {
                                Snackbar snackbar = Snackbar.make(llparent, msg, Snackbar.LENGTH_LONG);
                                snackbar.setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                snackbar.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(StepThree.this, R.string.reply_error, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                System.out.println("post=="+error);
                Toast.makeText(StepThree.this, R.string.server_error, Toast.LENGTH_LONG).show();
            } });
        Req.setShouldCache(false);
        int socketTimeout = 4000;//4 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Req.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(Req,"postRequest");
    }
}
