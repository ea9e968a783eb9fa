/*
 * Shows the meter-installation stage of an application identified by the "appid" extra, using
 * three Volley requests that share the same dialog, no-cache and retry setup. When the screen is
 * created, the installation-date request runs if a connection exists. Only a "true" status from it
 * fills the date text and chains the meter-details request. That request either reveals the meter
 * number, phase and lab number with the Next button, or hides them behind a pending notice. Next
 * posts a proceed request: on the success type it opens StepEight with the same id and finishes
 * this screen, and any other reply shows the server's message.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepSeven extends Activity
{

    TextView txtdate,txtmtphase,txtmtno,txtmtlab,meterdatep;
    ImageView arrw;
    LinearLayout llmeterdetail,lldti,llparent;
    Button btnnext;
    /**
     * Application id from the launching intent. Every request URL embeds it, and it is passed on
     * to StepEight.
     */
    String appid = "";
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_seven);

        txtdate = findViewById(R.id.txtdate);
        lldti = findViewById(R.id.lldti);
        arrw = findViewById(R.id.arrw);
        llmeterdetail = findViewById(R.id.llmeterdetail);
        txtmtphase = findViewById(R.id.txtmtphase);
        txtmtno = findViewById(R.id.txtmtno);
        txtmtlab = findViewById(R.id.txtmtlab);
        llparent = findViewById(R.id.llparent);
        btnnext = findViewById(R.id.btnnext);
        meterdatep = findViewById(R.id.meterdatep);
        cd = new ConnectionDetector(this);


        appid = getIntent().getStringExtra("appid");

        // The installation date, then the details, load only if a connection exists when the
        // screen is created. Otherwise a toast shows and the layout keeps its initial state.
        if (cd.isConnectingToInternet()) {
            getdatemetere();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        arrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The arrow behaves like the system Back action.
                onBackPressed();
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is re-checked on every tap, so a connection lost after creation
                // shows a toast instead of sending the request.
                if (cd.isConnectingToInternet()) {
                    makeJsonObjReqStepeight();
                } else {
                    Toast.makeText(StepSeven.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void getdatemetere()
    {
        // The user cannot cancel the dialog. Both the success and error listeners dismiss it, so
        // it blocks the screen until the request finishes either way.
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        // The application id travels as a query parameter; the empty JSONObject only fills the
        // request-object argument.
        String url = Utils.URLDEMO+"Master/GetmeteringConnLastDate?AppId="+appid;
        Utils.write("url=="+url);

        JSONObject oos = new JSONObject();
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, oos, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                pdialog.dismiss();
                System.out.println("postfive=="+response);

                try
                {
                    String status = response.getString("Status");
                    String message = response.getString("Message");
                    // Status is compared case-insensitively against "true". Any other value shows
                    // the tentative-date notice and skips the meter-details request, so the
                    // details and the Next button keep their layout state.
                    if(status.equalsIgnoreCase("true"))
                    {
                        meterdatep.setVisibility(View.GONE);

                    JSONArray jsonarray = response.getJSONArray("Data");
                    // Only the first element of Data is read. An empty array or a missing key
                    // throws JSONException, which is printed after the notice has already been
                    // hidden.
                    JSONObject jsonchild = jsonarray.getJSONObject(0);
                    String meteringConnLastDate = jsonchild.getString("meteringConnLastDate");

                    txtdate.setText("UPPCL has assigned "+meteringConnLastDate+" for installation of meter. Please ensure your avalibility for same");
                        // The details request starts only after this dialog has been dismissed and
                        // the date shown, so the two dialogs never overlap.
                        getdatemetereInst();
                    }else
                        {
                        meterdatep.setVisibility(View.VISIBLE);
                        meterdatep.setText("Tentative dates for meter installation have been forwarded to UPPCL. You will be notified about the final date of Installation when UPPCL will assign it.");

                    }

                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener()
        {
            public void onErrorResponse(VolleyError error)
            {
                pdialog.dismiss();
                System.out.println("post=="+error);
                Toast.makeText(StepSeven.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        jor.setShouldCache(false);
        // To cache the data, use caching mechanism provided by the Volley Library by just 1 line change
        jor.setRetryPolicy(new DefaultRetryPolicy(4000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jor, "postRequest");
    }

    private void getdatemetereInst()
    {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        // Unlike the date request, this URL names the parameter ApplicationId and adds
        // Utils.Passkey.
        String url = Utils.URLDEMO+"ApplicantDisplay/GetMeterAndConnReleaseDetails?ApplicationId="+appid+"&Passkey="+Utils.Passkey;

        JSONObject oos = new JSONObject();
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, oos, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                pdialog.dismiss();
                System.out.println("postfive=="+response);

                try
                {
                    String status = response.getString("Status");
                    String message = response.getString("Message");
                    // The test is the reverse of the date request's. A "false" status hides the
                    // details, lldti and the Next button and shows a longer pending notice. Any
                    // other status makes them visible before parsing, so a later JSONException
                    // leaves them showing their layout text.
                    if(status.equalsIgnoreCase("false"))
                    {
                        btnnext.setVisibility(View.GONE);
                        llmeterdetail.setVisibility(View.GONE);
                        lldti.setVisibility(View.GONE);
                        meterdatep.setVisibility(View.VISIBLE);
                        meterdatep.setText("Tentative dates for meter installation have been forwarded to UPPCL. You will be notified about the final date of Installation when UPPCL will assign it.\n" +
                                "मीटर लगाने हेतु अंतिम तिथियां यूपीपीसीएल को प्रेषित कर दी गई हैं। यूपीपीसीएल द्वारा तिथि निर्दिष्ट करने पर आपको अंतिम तिथि सूचित कर दी जाएगी। ");
                    }else {
                        lldti.setVisibility(View.VISIBLE);
                        llmeterdetail.setVisibility(View.VISIBLE);
                        btnnext.setVisibility(View.VISIBLE);
                        meterdatep.setVisibility(View.GONE);

                        JSONArray jsonarray = response.getJSONArray("Data");
                        Utils.write("json==" + jsonarray);
                        Utils.write("jsonsize==" + jsonarray.length());
                        // Meter number, phase and lab number come only from the first Data
                        // element.
                        JSONObject jsonchild = jsonarray.getJSONObject(0);
                        String MeterNo = jsonchild.getString("MeterNo");
                        String MeterPhase = jsonchild.getString("MeterPhase");
                        String MeterNoLab = jsonchild.getString("MeterNoLab");


                        txtmtno.setText(MeterNo);
                        txtmtlab.setText(MeterNoLab);
                        txtmtphase.setText(MeterPhase);
                    }

                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener()
        {
            public void onErrorResponse(VolleyError error)
            {
                pdialog.dismiss();
                System.out.println("post=="+error);
                Toast.makeText(StepSeven.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        jor.setShouldCache(false);
        // To cache the data, use caching mechanism provided by the Volley Library by just 1 line change
        jor.setRetryPolicy(new DefaultRetryPolicy(4000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jor, "postRequest");
    }

    private void makeJsonObjReqStepeight()
    {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        // POST with the id and passkey in the query string and an empty JSON body.
        String url = Utils.URLDEMO+"Applicant/ProceedToStep8?ApplicantId="+appid+"&Passkey="+Utils.Passkey;

        JSONObject oos = new JSONObject();
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, url, oos, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                pdialog.dismiss();
                System.out.println("post4=="+response);

                try
                {

                    // The outcome is read from the displayMessage object, not from a top-level
                    // Status field. A Type of "succ001", in any letter case, is the only path
                    // forward.
                    JSONObject jsonObj = response.getJSONObject("displayMessage");
                    String type = jsonObj.getString("Type");
                    String Message = jsonObj.getString("Message");

                    if(type.equalsIgnoreCase("succ001"))
                    {
                        Intent intent = new Intent(StepSeven.this, StepEight.class);
                        intent.putExtra("appid",appid);
                        startActivity(intent);
                        // finish removes this screen, so Back from StepEight does not come back
                        // here.
                        finish();

                    }else
                        {
                        // Any other Type shows the server-supplied Message in a snackbar and
                        // leaves the user on this screen, where Next can be tapped again.
                        Snackbar.make(llparent, Message, Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                    }

                } catch (JSONException e)
                {
                e.printStackTrace();
            }
            }
        }, new com.android.volley.Response.ErrorListener()
        {
            public void onErrorResponse(VolleyError error)
            {
                pdialog.dismiss();
                System.out.println("post=="+error);
                // Network and server errors, after the retries run out, end in a generic
                // server_error toast, and the screen stays as it was.
                Toast.makeText(StepSeven.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        jor.setShouldCache(false);
        // To cache the data, use caching mechanism provided by the Volley Library by just 1 line change
        jor.setRetryPolicy(new DefaultRetryPolicy(4000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jor, "postRequest");
    }

}
