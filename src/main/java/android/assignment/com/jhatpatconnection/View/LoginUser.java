/*
 * Signs a user in against the server and keeps their profile in saved preferences. onCreate first
 * checks the saved login flag; otherwise it wires the form and, on Android 6.0 and later, requests
 * runtime permissions. Tapping Next checks connectivity, then runs validation(), which leaves its
 * error text in msg for the Snackbar. It then calls makeJsonObjReq(), which posts the credentials
 * and, on a success code, stores the returned profile under the public static key names before
 * opening the dashboard. ProcessingFee reads the saved name through LoginUser.uname, so renaming a
 * key changes what other screens find.
 */
package android.assignment.com.jhatpatconnection.View;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUser extends Activity {
    TextView btnforget;
    TextView btnsignup;
    Button btnnext;
    TextView txtmob, txtpin;
    LinearLayout llparent;
    ConnectionDetector cd;
    /**
     * Error text written by validation() and shown in the Snackbar when it returns false; it holds
     * the last message set, so it only means something right after a failed validation().
     */
    String msg = "";
    /**
     * These statics are preference key names, not values; the value stored under isLogin is the
     * string "1" after a successful sign-in, and onCreate compares against that exact string.
     */
    public static String isLogin = "0";
    public static String uname = "uname";
    public static String mob = "mob";
    public static String email = "email";
    public static String DOB = "DOB";
    public static String uid = "uid";
    public static String upic = "upic";
    CheckBox cbShowPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved login flag skips sign-in and opens the dashboard.
        if (Utils.getSavedPreferences(this, isLogin, "").equals("1")) {
            startActivity(new Intent(this, DashBoardScreen.class));
            finish();
            // The return is needed because finish() only marks the Activity to close; without it
            // the layout would still be inflated and every listener wired.
            return;
        }
        setContentView(R.layout.activity_login_user);
        btnnext = findViewById(R.id.btnnext);
        txtmob = findViewById(R.id.txtmob);
        txtpin = findViewById(R.id.txtpin);
        btnsignup = findViewById(R.id.btnsignup);
        btnforget = findViewById(R.id.btnforget);
        llparent = findViewById(R.id.llparent);
        cbShowPwd = findViewById(R.id.cbShowPwd);
        cd = new ConnectionDetector(LoginUser.this);
        // checkSelfPermission and requestPermissions exist only from API 23, which is why this
        // call is guarded and the method carries @TargetApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndGrantPermissions();
        }

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation, so with no network the user gets this
                // toast even when both fields are empty.
                if (cd.isConnectingToInternet()) {
                    Utils.hideSoftKeyboard(LoginUser.this);
                    if (validation()) {

                        makeJsonObjReq();
                    } else {
                        // The Dismiss action has an empty handler; Snackbar closes itself when its
                        // action is tapped, so the button only lets the user close it early.
                        Snackbar snackbar = Snackbar
                                .make(llparent, msg, Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                        snackbar.show();
                    }
                } else {
                    Toast.makeText(LoginUser.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnforget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginUser.this, ForgetPassword.class);
                startActivity(i);


            }
        });
        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginUser.this, SignUpActivity.class);
                startActivity(i);


            }
        });

        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (!isChecked) {
                    txtpin.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    txtpin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

            }
        });

    }

    private void makeJsonObjReq() {
        // The non-cancelable dialog blocks input until one of the two Volley callbacks dismisses
        // it, so a second sign-in cannot be started while one is pending.
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        String url = Utils.URLDEMO + "Home/SignIn";
        JSONObject post = new JSONObject();
        try {
            // Both values are trimmed, so spaces typed at either end of the password are not sent;
            // a put failure is only printed and the request still goes out.
            post.put("LoginidOrMobile", txtmob.getText().toString().trim());
            post.put("Password", txtpin.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, post, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("post==" + response);
                try {
                    // The outcome code sits in displayMessage.Type; "succ001" in any letter case
                    // counts as success, and any other code shows its Message in a Snackbar.
                    JSONObject displayMessage = response.getJSONObject("displayMessage");
                    String type = displayMessage.getString("Type");
                    String message = displayMessage.getString("Message");
                    if (type.equalsIgnoreCase("succ001")) {

                        // All five profile fields are read from the top level of the reply before
                        // anything is saved, so if any key is missing the JSONException skips the
                        // whole save and the user stays here with only the dialog closed.
                        String uname1 = response.getString("Name");
                        String mob1 = response.getString("MobileNo");
                        String email1 = response.getString("EmailId");
                        String id = response.getString("UserId");
                        String dob = response.getString("Dob");
                        System.out.println("name==" + uname1);
                        // Writing "1" under isLogin is what makes later launches skip this screen
                        // in onCreate.
                        Utils.savePreferences(LoginUser.this, isLogin, "1");
                        Utils.savePreferences(LoginUser.this, uname, uname1);
                        Utils.savePreferences(LoginUser.this, mob, mob1);
                        Utils.savePreferences(LoginUser.this, email, email1);
                        Utils.savePreferences(LoginUser.this, uid, id);
                        Utils.savePreferences(LoginUser.this, DOB, dob);
                        Intent intent = new Intent(LoginUser.this, DashBoardScreen.class);
                        startActivity(intent);
                        Toast.makeText(LoginUser.this, "Logged In Succesfully", Toast.LENGTH_SHORT).show();
                        // finish() removes the login screen from the back stack, so Back from the
                        // dashboard does not return here.
                        finish();
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(llparent, message, Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                        snackbar.show();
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
                Toast.makeText(LoginUser.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });

        // Each attempt waits 4000 ms before timing out and Volley retries up to 3 more times, so
        // an unreachable server can hold the dialog through four attempts before the error toast.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }

    /**
     * Checks the login ID before the password and stops at the first empty one, storing its
     * message in msg; whitespace-only input counts as empty because both checks trim first.
     */
    private boolean validation() {

        if (TextUtils.isEmpty(txtmob.getText().toString().trim())) {
            msg = "Please Enter Login ID/Registered Mobile";
            return false;
        } else if (txtpin.getText().toString().trim().equalsIgnoreCase("")) {
            msg = "Please Enter Password";
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndGrantPermissions() {
        int fineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Order of the adds matters: when fine location is missing it becomes element 0 and coarse
        // element 1, and those are the two result indexes onRequestPermissionsResult tests.
        List<String> permissions = new ArrayList<String>();

        // Coarse location is requested together with fine location
        if (fineLocation == PackageManager.PERMISSION_DENIED)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (fineLocation == PackageManager.PERMISSION_DENIED)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (writeStorage == PackageManager.PERMISSION_DENIED)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readStorage == PackageManager.PERMISSION_DENIED)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Nothing is requested when every permission is already held, and then
        // onRequestPermissionsResult is not called at all.
        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Closes the screen if result 0 or 1 was denied. When location was requested, those are
        // fine and coarse location. When location was already held, they are instead the first two
        // storage permissions in the list.
        if (requestCode == 200
                && ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
                || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_DENIED)))
            finish();

        // finish() does not stop this loop, so every permission is still checked. A permission
        // that has no rationale to show and is still not granted opens the app's settings screen,
        // one startActivity per such permission.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Log.e("denied", permission);
            } else {
                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", permission);
                } else {
                    // Denied without rationale: send the user to the app's settings screen
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        }
    }

}
