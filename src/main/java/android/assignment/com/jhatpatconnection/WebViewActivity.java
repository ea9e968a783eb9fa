/*
 * Loads the gateway address from the "pg" extra in a full-screen WebView, with JavaScript on and
 * pages kept inside the view by a plain WebViewClient. Pressing back leaves the gateway for a
 * result screen, carrying over appid, challan and pgrequestID and setting pfrom to "pg".
 */
package android.assignment.com.jhatpatconnection;

import android.app.Activity;
import android.assignment.com.jhatpatconnection.View.EstimatedCostPaid;
import android.assignment.com.jhatpatconnection.View.ProcessingFee;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the payment gateway page of the "pg" extra. Back from the gateway opens the payment
 * result: ProcessingFee for ptype "pf", EstimatedCostPaid for ptype "ec".
 */
public class WebViewActivity extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Utils.write("pg==" + getIntent().getStringExtra("pg"));
        webView.loadUrl(getIntent().getStringExtra("pg"));
    }

    @Override
    public void onBackPressed() {
        // Only a ptype of "ec", in any case, picks EstimatedCostPaid; "pf", any other value or a
        // missing extra all open ProcessingFee.
        Intent intent = new Intent(this, "ec".equalsIgnoreCase(getIntent().getStringExtra("ptype")) ? EstimatedCostPaid.class : ProcessingFee.class);
        intent.putExtra("appid", getIntent().getStringExtra("appid"));
        intent.putExtra("challan", getIntent().getStringExtra("challan"));
        intent.putExtra("pgrequestID", getIntent().getStringExtra("pgrequestID"));
        intent.putExtra("pfrom", "pg");
        startActivity(intent);
        // super is not called, so this finish() is what closes the gateway page.
        finish();
    }
}
