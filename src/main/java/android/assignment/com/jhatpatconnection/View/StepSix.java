/*
 * Step six of an application: pressing Next posts the application id from the intent to the
 * server's ProceedToStep7 endpoint. A success reply opens StepSeven with that same id and closes
 * this screen. Without a connection only a toast is shown and nothing is sent. A non-cancelable
 * progress dialog covers the request, and both the reply and the error listener dismiss it. Any
 * other reply type shows the server's message in a Snackbar and keeps the user here.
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
 * Step six: Next asks the server to move the application on to step seven.
 */
public class StepSix extends Activity {
    /**
     * Root layout, used as the anchor view for Snackbar messages.
     */
    LinearLayout llparent;
    Button btnnext;
    ImageView arrw;
    /**
     * Application id received as the "appid" extra; it goes into the request URL and is passed on
     * to StepSeven.
     */
    String appid = "";
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_six);
        llparent = findViewById(R.id.llparent);
        btnnext = findViewById(R.id.btnnext);
        arrw = findViewById(R.id.arrw);
        appid = getIntent().getStringExtra("appid");
        cd = new ConnectionDetector(this);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    makeJsonObjReqStepSeven();
                } else {
                    Toast.makeText(StepSix.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        arrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow behaves exactly like the system back button.
                onBackPressed();
            }
        });
    }

    private void makeJsonObjReqStepSeven() {
        // Non-cancelable, so Next cannot be pressed again until one of the listeners dismisses the
        // dialog.
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        // Id and passkey travel in the query string; the POST body is only an empty JSON object.
        String url = Utils.URLDEMO + "Applicant/ProceedToStep7?ApplicantId=" + appid + "&Passkey=" + Utils.Passkey;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("post6==" + response);
                try {
                    // The reply carries its outcome in displayMessage: Type decides success,
                    // compared ignoring case, and Message is the text shown otherwise.
                    JSONObject dm = response.getJSONObject("displayMessage");
                    if (dm.getString("Type").equalsIgnoreCase("succ001")) {
                        Intent i = new Intent(StepSix.this, StepSeven.class);
                        i.putExtra("appid", appid);
                        startActivity(i);
                        // Finishing here means back from StepSeven does not return to this screen.
                        finish();
                    } else {
                        Snackbar.make(llparent, dm.getString("Message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply without the expected fields is only logged; the dialog is already
                    // dismissed and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                System.out.println("post==" + error);
                Toast.makeText(StepSix.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        // Caching is off, so every press of Next goes to the server.
        jsonObjReq.setShouldCache(false);
        // 4000 ms initial timeout with up to 3 retries before the error listener runs.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(4000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared application request queue under the postRequest tag.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }
}
