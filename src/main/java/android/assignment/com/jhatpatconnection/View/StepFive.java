/*
 * Replaces the Next action inherited from StepFour with the start of a payment. After a
 * connectivity check, the button posts the applicant id and pass key as query parameters with an
 * empty JSON body. A succ001 reply carries a challan and a payment-gateway request id, which go to
 * WebViewActivity with the gateway page address built from that id. Any other reply shows the
 * server's message. The views, the connection detector and appid come from StepFour.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.assignment.com.jhatpatconnection.WebViewActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
 * Step five: the estimated cost that step four shows, with Pay in place of Next. Pay opens the
 * gateway for the estimated cost.
 */
public class StepFive extends StepFour {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A view holds one click listener, so any listener that super.onCreate put on btnnext is
        // replaced by the one set below.
        super.onCreate(savedInstanceState);
        btnnext.setText("Pay Estimated Cost");
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    PayEstimatedCostOnline();
                } else {
                    Toast.makeText(StepFive.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void PayEstimatedCostOnline() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        String url = Utils.URLDEMO + "Applicant/PayEstimatedCostOnline?ApplicantId=" + appid + "&Passkey=" + Utils.Passkey;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("resmsg==" + response);
                try {
                    JSONObject dm = response.getJSONObject("displayMessage");
                    // Type is compared ignoring case; challan and pgrequestID are read only on
                    // succ001, and a missing one throws JSONException, which is only logged.
                    if (dm.getString("Type").equalsIgnoreCase("succ001")) {
                        String challan = response.getString("challan");
                        String pgreqid = response.getString("pgrequestID");
                        Intent intent = new Intent(StepFive.this, WebViewActivity.class);
                        // The gateway page takes the request id as its query parameter; the same
                        // id and the challan are also passed as separate extras, along with ptype
                        // set to ec.
                        intent.putExtra("pg", "http://apps.utility.example/nscpg/frmPayRequest.aspx?pgrequestID=" + pgreqid);
                        intent.putExtra("appid", appid);
                        intent.putExtra("ptype", "ec");
                        intent.putExtra("challan", challan);
                        intent.putExtra("pgrequestID", pgreqid);
                        // finish() is not called, so this screen stays on the back stack under the
                        // web view.
                        startActivity(intent);
                    } else {
                        Snackbar.make(llparent, dm.getString("Message"), Snackbar.LENGTH_LONG).show();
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
                Toast.makeText(StepFive.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        // One attempt with a 4000 ms timeout; a slow reply reaches the error listener, with no
        // retry.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(4000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }
}
