/*
 * Lets the signed-in user edit their profile and upload a new photo through a multipart request.
 * onCreate fills the fields from saved preferences under LoginUser keys and wires three buttons:
 * submit, choose image and back. Picking a gallery image goes through onActivityResult, which
 * resolves the URI to a path with getPath and keeps it in imgPath unless it ends in ".png".
 * Submitting sends every field plus that optional file. On success the name, and the picture path
 * when the server returns one, are saved back to preferences and the activity finishes.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.MultipartRequest;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends Activity {

    EditText edtname, edtdob;
    TextView edtemail, edtmob;
    Button btnsubmit;
    public static String BASE_URLL = "http://service.example/api/Applicant/UpdateApplicantProfile";
    ImageView arrw;
    /**
     * filePath holds the last resolved pick, and imgPath changes only when that pick passes the
     * PNG check, so a rejected pick keeps the earlier accepted image.
     */
    String filePath = "";
    String imgPath = "";
    ImageView imageView;
    ConnectionDetector cd;
    Button button_choose;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_profile2);
        edtname = findViewById(R.id.edtname);
        edtmob = findViewById(R.id.edtmob);
        edtdob = findViewById(R.id.edtdob);
        edtemail = findViewById(R.id.edtemail);
        btnsubmit = findViewById(R.id.btnsubmit);
        arrw = findViewById(R.id.arrw);
        imageView = findViewById(R.id.imageView);
        cd = new ConnectionDetector(this);
        button_choose = findViewById(R.id.button_choose);


        // The "" default leaves a field blank when nothing was saved under its key.
        edtname.setText(Utils.getSavedPreferences(this, LoginUser.uname, ""));
        edtmob.setText(Utils.getSavedPreferences(this, LoginUser.mob, ""));
        edtdob.setText(Utils.getSavedPreferences(this, LoginUser.DOB, ""));
        edtemail.setText(Utils.getSavedPreferences(this, LoginUser.email, ""));

        // Installs whatever KeyListener the view's tag holds; a null tag removes keyboard input
        // from the date field.
        edtdob.setKeyListener((KeyListener) edtdob.getTag());

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    // imgPath stays "" until an accepted image is picked, and then updateProfile
                    // sends no file part.
                    updateProfile(imgPath);
                } else {
                    Toast.makeText(EditProfile.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });


        button_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The pick result comes back to onActivityResult tagged with PICK_IMAGE_REQUEST.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                EditProfile.this.startActivityForResult(intent, PICK_IMAGE_REQUEST);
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
     * onActivityResult compares against this code to tell the image pick apart from other results.
     */
    static final int PICK_IMAGE_REQUEST = 10;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails the RESULT_OK test and leaves the current image and path
        // unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            Uri resultUri = data.getData();
            Utils.write("pic==" + resultUri);
            this.filePath = getPath(resultUri);
            // A case-sensitive suffix test: "a.png" is rejected, while "a.PNG" or "a.jpg" is
            // accepted.
            if(filePath.endsWith(".png"))
            {
                Toast.makeText(this, "Image Should be in Jpg/Jpeg frormat", Toast.LENGTH_SHORT).show();
            }
            else
            {
                this.imgPath = filePath;
                // The preview uses the content URI directly, while the upload uses the resolved
                // file path.
                imageView.setImageURI(resultUri);
            }

        }
    }

    private void updateProfile(String imagePath) {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        MultipartRequest multipartRequest = new MultipartRequest(Utils.URLDEMO + "Applicant/UpdateApplicantProfile",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        pdialog.dismiss();
                        Utils.write("res==" + jsonObject);
                        try {
                            // The reply must hold a "displayMessage" object with "Type", "Message"
                            // and "data"; a missing key lands in the catch, which shows the JSON
                            // error and keeps the screen open.
                            jsonObject = jsonObject.getJSONObject("displayMessage");

                            String Type = jsonObject.getString("Type");
                            String Message = jsonObject.getString("Message");

                            String path = jsonObject.getString("data");

                            // Only the name is written back; the saved email, mobile and DOB stay
                            // as they were.
                            Utils.savePreferences(EditProfile.this, LoginUser.uname, edtname.getText().toString().trim());

                            // A "data" of "1", in any case, keeps the saved picture; any other
                            // value is stored as the new picture path.
                            if (!path.equalsIgnoreCase("1"))
                                Utils.savePreferences(EditProfile.this, LoginUser.upic, path);


                            Toast.makeText(EditProfile.this, Message, Toast.LENGTH_LONG).show();

                            EditProfile.this.finish();

                        } catch (JSONException e) {

                            pdialog.dismiss();

                            e.printStackTrace();
                            Toast.makeText(EditProfile.this, "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                //display the error on screen
                Toast.makeText(EditProfile.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        Utils.write("filepath==" + imagePath);
        // A "ProfilePic" part is added only when a path was accepted.
        if (!imagePath.equalsIgnoreCase("")) {
            multipartRequest.addFile("ProfilePic", imagePath);
        }

        // The user id is read from saved preferences and is "" if none was stored.
        multipartRequest.addStringParam("UserId", Utils.getSavedPreferences(this, LoginUser.uid, ""));
        multipartRequest.addStringParam("Name", edtname.getText().toString().trim());
        multipartRequest.addStringParam("Email", edtemail.getText().toString().trim());
        multipartRequest.addStringParam("DOB", edtdob.getText().toString().trim());
        multipartRequest.addStringParam("Mobile", edtmob.getText().toString().trim());
        // A fixed literal, sent on every update.
        multipartRequest.addStringParam("PaymentAccountName", "xyz");
        multipartRequest.addStringParam("Passkey", Utils.Passkey);


        // All parts are added before the request is handed to the app-wide queue; unlike the list
        // requests, it is queued without a tag.
        AppController.getInstance().addToRequestQueue(multipartRequest);

    }


    /**
     * Turns a gallery URI into a file path through the MediaStore DATA column. loadInBackground
     * runs synchronously on the calling thread, and only the first row is read. Without a DATA
     * value the picked file is copied, as the form's attachments are.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Queries the picked URI for the DATA column alone.
        CursorLoader cursorLoader = new CursorLoader(this, uri, projection, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        // Throws IllegalArgumentException if the provider's cursor has no DATA column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result != null ? result : StepOneFragSix.getPath(this, uri);
    }


}
