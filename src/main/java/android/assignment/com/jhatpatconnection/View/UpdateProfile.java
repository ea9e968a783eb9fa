/*
 * Picks an image, encodes it as Base64 PNG, works out a file name for it, and sends both with the
 * profile fields saved at login in a PUT request. The browse button opens a chooser, and
 * onActivityResult sets IMAGE, imageName and the preview. The upload button's makeJsonObjReq reads
 * those fields. If upload is pressed before a pick, both are sent as empty strings, and a
 * successful reply is only printed.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class UpdateProfile extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to tell this pick apart from other results.
     */
    private int PICK_IMAGE_REQUEST = 100;
    Button browse, upload;
    /**
     * Base64 text of the last picked image as PNG, sent as ProfilePic. It stays empty until a pick
     * succeeds.
     */
    public String IMAGE = "";
    public byte[] byteArray = {};
    String imageName = "";
    ImageView imgphoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        browse = findViewById(R.id.browse);
        upload = findViewById(R.id.upload);
        imgphoto = findViewById(R.id.imgphoto);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeJsonObjReq();
            }
        });
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);

            }
        });
    }

    private void makeJsonObjReq() {
        final ProgressDialog pdialog = new ProgressDialog(UpdateProfile.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        final JSONObject jsonBody = new JSONObject();

        try {
            // Every profile field comes from login preferences and falls back to an empty string
            // when nothing was saved.
            jsonBody.put("UserId", Utils.getSavedPreferences(UpdateProfile.this, LoginUser.uid, ""));
            jsonBody.put("Name", Utils.getSavedPreferences(UpdateProfile.this, LoginUser.uname, ""));
            jsonBody.put("Dob", Utils.getSavedPreferences(UpdateProfile.this, LoginUser.DOB, ""));
            jsonBody.put("EmailId", Utils.getSavedPreferences(UpdateProfile.this, LoginUser.email, ""));
            jsonBody.put("MobileNo", Utils.getSavedPreferences(UpdateProfile.this, LoginUser.mob, ""));
            // These hold the results of the last successful pick, or empty strings if no pick
            // succeeded.
            jsonBody.put("ProfilePic", IMAGE);
            jsonBody.put("ProfilePicName", imageName);
            jsonBody.put("ProfilePicUrl", "");
            jsonBody.put("PaymentAccountName", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // PUT with the JSON body built above. On success the reply is only printed, with no
        // message to the user.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PUT,
                "http://demo.vendor.example/jhatpatmobapi/api/Home/UpdateApplicantProfile", jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("post==" + response);


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                System.out.println("post==" + error);
                Toast.makeText(UpdateProfile.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, an empty result or another request code is ignored.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri imageuri = data.getData();
            Utils.write("uri===" + imageuri);

            try {
                Bitmap yourSelectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), imageuri);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 40 does not change the bytes written.
                yourSelectedImage.compress(Bitmap.CompressFormat.PNG, 40, stream);
                byteArray = stream.toByteArray();

                int size = byteArray.length;

                String Scheme = imageuri.getScheme();
                System.out.println("Scheme type " + Scheme);

                // The PNG bytes are Base64-encoded into the text sent as ProfilePic.
                IMAGE = Base64.encode(byteArray);
                Utils.write("byteArray==" + IMAGE);
                imgphoto.setImageBitmap(yourSelectedImage);


                // The bitmap is inserted into the media store as a new image, and imageName comes
                // from that stored copy, not from the picked file.
                Uri savedUri = getImageUri(UpdateProfile.this, yourSelectedImage);
                if (savedUri != null) {
                    try {
                        String file = getRealPathFromURI(savedUri);
                        Utils.write("file==" + file);

                        // Keeps the text after the last slash, e.g. "/a/b/pic.jpg" gives
                        // "pic.jpg". A display name with no slash gives -1, so substring(0) keeps
                        // it whole.
                        int slash = file.lastIndexOf("/");
                        imageName = file.substring(slash + 1, file.length());
                        Utils.write("=====x=" + imageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageName = "";
                    }
                }


                Log.e("the output is==", "" + size);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(UpdateProfile.this, "Image could not be read, please pick another", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Inserts the bitmap into the media store with the title "Title" and returns the Uri of the
     * stored copy. It returns null when anything throws.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {

        Uri uri = null;

        try {

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            Utils.write("path==" + path);
            uri = Uri.parse(path);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;

    }

    /**
     * Queries the Uri and reads the first row's DATA column, falling back to DISPLAY_NAME. An
     * empty cursor or a failed query throws, and the caller catches it and clears imageName.
     */
    public String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        // Where the file path column is unavailable, the display name stands for the file.
        if (idx < 0 || cursor.isNull(idx)) {
            idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
        }
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

}
