/*
 * Fragment that finishes the application form. The two document-type rows open picker activities
 * under request codes 5 and 6, whose returned name and id fill the labels and idtype or doctype.
 * Each upload button opens a dialog that picks an image or a PDF under its own pair of request
 * codes; onActivityResult checks the file, shows a preview and stores its path. Next validates the
 * four values and calls submit, which builds one MultipartRequest from every key in SAVED, the two
 * types, the pass key and the files, and on success returns the host DashBoardScreen to its start.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.MultipartRequest;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last screen of step one: the ID proof and ownership document, each with its file, then one
 * multipart submit of everything the form saved in preferences.
 */
public class StepOneFragSix extends Fragment {
    LinearLayout llparent, llidproof, lldoc;
    TextView txtidproof, txtdoc;
    ImageView imgid, imgdoc;
    Button btnuploadid, btnuploaddoc, btnnext;
    /**
     * Empty strings mean not chosen yet, and validation() tests for exactly that; a pick whose
     * cache copy fails also leaves the path empty.
     */
    String idtype = "", doctype = "", idfile = "", docfile = "", msg = "";
    /**
     * The four codes are consecutive, with ID before document and image before PDF in each pair;
     * onActivityResult depends on this to sort them with a range test and <= tests, and they stay
     * clear of the picker codes 5 and 6.
     */
    static final int ID_IMG = 9000, ID_PDF = 9001, DOC_IMG = 9002, DOC_PDF = 9003;
    /**
     * The preference keys of steps one to five, sent under the same names.
     */
    static final String[] SAVED = {LoginUser.uid, LoginUser.uname, LoginUser.mob, LoginUser.email, LoginUser.DOB,
            StepOneFrag.apptypid, StepOneFrag.ps, StepOneFrag.LoadKVA, StepOneFrag.disone, StepOneFrag.DIVID, StepOneFrag.ISBPL,
            StepOneFrag.accountid, StepOneFrag.reqEnhancementLoad, StepOneFrag.txtexistload,
            StepOneFragTwo.GENDER, StepOneFragTwo.FATHER, StepOneFragTwo.MOTHER, StepOneFragTwo.OCCU, StepOneFragTwo.MS, StepOneFragTwo.CPhoneNo,
            StepOneFragThree.CHouseno, StepOneFragThree.CBulidingname, StepOneFragThree.CArea, StepOneFragThree.CDistrict, StepOneFragThree.CPincode, StepOneFragThree.CLand,
            StepOneFragFour.PHouseno, StepOneFragFour.PBulidingname, StepOneFragFour.PArea, StepOneFragFour.PDistrict, StepOneFragFour.PPincode, StepOneFragFour.PLand,
            StepOneFragFive.ConHouseno, StepOneFragFive.ConBulidingname, StepOneFragFive.ConArea, StepOneFragFive.ConDistrict, StepOneFragFive.ConPincode, StepOneFragFive.ConLand,
            StepOneFragFive.AREA, StepOneFragFive.COVAREA, StepOneFragFive.NEARSTATION, StepOneFragFive.TDS};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stepone_fragsix, container, false);
        llparent = view.findViewById(R.id.llparent);
        llidproof = view.findViewById(R.id.llidproof);
        lldoc = view.findViewById(R.id.lldoc);
        txtidproof = view.findViewById(R.id.txtidproof);
        txtdoc = view.findViewById(R.id.txtdoc);
        imgid = view.findViewById(R.id.imgid);
        imgdoc = view.findViewById(R.id.imgdoc);
        btnuploadid = view.findViewById(R.id.btnuploadid);
        btnuploaddoc = view.findViewById(R.id.btnuploaddoc);
        btnnext = view.findViewById(R.id.btnnext);

        llidproof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5 is matched in onActivityResult, which reads coursename and courseid
                // extras from the returned intent.
                startActivityForResult(new Intent(getActivity(), IdProof.class), 5);
            }
        });
        lldoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), DocumetType.class), 6);
            }
        });
        btnuploadid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogattach(ID_IMG, ID_PDF);
            }
        });
        btnuploaddoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogattach(DOC_IMG, DOC_PDF);
            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    submit();
                } else {
                    Snackbar.make(llparent, msg, Snackbar.LENGTH_LONG)
                            .setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                }
            }
        });
        // Stores this fragment in DashBoardScreen's static home field each time the view is
        // created.
        DashBoardScreen.home = this;
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled or failed pick returns here and leaves earlier
        // choices as they were.
        if (resultCode != -1) {
            return;
        }
        if (requestCode == 5) {
            // The label shows the name and the id is kept for the request; code 6 below does the
            // same for the ownership document.
            txtidproof.setText(data.getStringExtra("coursename"));
            idtype = data.getStringExtra("courseid");
        } else if (requestCode == 6) {
            txtdoc.setText(data.getStringExtra("coursename"));
            doctype = data.getStringExtra("courseid");
        } else if (requestCode >= ID_IMG && requestCode <= DOC_PDF) {
            Uri uri = data.getData();
            boolean pdf = requestCode == ID_PDF || requestCode == DOC_PDF;
            ImageView image = requestCode <= ID_PDF ? imgid : imgdoc;
            // The path is resolved before the checks, so a content URI may already be copied to
            // the cache even when the file is then refused.
            String path = getPath(getActivity(), uri);
            // The text from getSize must parse as an int; anything over 1000000 is refused and the
            // earlier file stays in place.
            if (Integer.parseInt(StepOneFrag.getSize(getActivity(), uri)) > 1000000) {
                Toast.makeText(getActivity(), "Max File Size: 1 MB", Toast.LENGTH_SHORT).show();
            } else if (!pdf && path.endsWith(".png")) {
                Toast.makeText(getActivity(), "Image Should be in Jpg/Jpeg frormat", Toast.LENGTH_LONG).show();
            } else {
                if (pdf) {
                    // A PDF gets a fixed icon in place of a preview, while an image is shown from
                    // the picked URI.
                    image.setImageResource(R.drawable.pdf);
                } else {
                    image.setImageURI(uri);
                }
                if (requestCode <= ID_PDF) {
                    idfile = path;
                } else {
                    docfile = path;
                }
            }
        }
    }

    private boolean validation() {
        // Checks follow screen order and stop at the first gap, so the message names the first
        // missing item.
        if (TextUtils.isEmpty(idtype)) {
            msg = "Please Select ID Proof";
            return false;
        } else if (TextUtils.isEmpty(idfile)) {
            msg = "Please Upload ID Proof";
            return false;
        } else if (TextUtils.isEmpty(doctype)) {
            msg = "Please Select Ownership Document";
            return false;
        } else if (TextUtils.isEmpty(docfile)) {
            msg = "Please Upload Ownership Document";
            return false;
        }
        return true;
    }

    /**
     * Takes the image and PDF request codes of one document, so the same dialog serves both
     * documents; the code that comes back tells onActivityResult which document was picked.
     */
    public void showDialogattach(final int docimg, final int docpdf) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_attach);
        dialog.findViewById(R.id.txtimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the picker starts, so it is not left open when
                // the result returns.
                dialog.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), docimg);
            }
        });
        dialog.findViewById(R.id.txtpdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // ACTION_GET_CONTENT with a PDF type lets any document provider answer; the
                // returned URI goes through getPath like an image's.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("application/pdf");
                startActivityForResult(i, docpdf);
            }
        });
        dialog.show();
    }

    private void submit() {
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        // Not cancelable, so Next can't send the form twice while this request runs; both
        // listeners dismiss it.
        pdialog.show();

        MultipartRequest multipartRequest = new MultipartRequest(Utils.URLDEMO + "Applicant/SaveApplication",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pdialog.dismiss();
                        Utils.write("save==" + response);
                        try {
                            JSONObject dm = response.getJSONObject("displayMessage");
                            String message = dm.getString("Message");
                            // succ001 in any letter case means success; the cast needs the
                            // fragment's host activity to be DashBoardScreen.
                            if (dm.getString("Type").equalsIgnoreCase("succ001")) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                // Back to the dashboard, which reloads the list.
                                ((DashBoardScreen) getActivity()).clearBackStackInclusive(null);
                            } else {
                                // On refusal the form stays as it is, so the user can change a
                                // document and send again.
                                Snackbar.make(llparent, message, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply lacking displayMessage, Type or Message is only logged; the
                            // dialog has already closed.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                // Shows the request error's own message, not a fixed text.
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Each key goes out under its own name with its saved value, or an empty string when that
        // step never saved it.
        for (String key : SAVED) {
            multipartRequest.addStringParam(key, Utils.getSavedPreferences(getActivity(), key, ""));
        }
        // These follow the saved fields in the body because the request keeps insertion order.
        multipartRequest.addStringParam("IdProofType", idtype);
        multipartRequest.addStringParam("DocumentType", doctype);
        multipartRequest.addStringParam("Passkey", Utils.Passkey);
        // Files are read from these paths only when Volley builds the body, so they must still
        // exist at that point.
        multipartRequest.addFile("IdProofFile", idfile);
        multipartRequest.addFile("DocumentFile", docfile);
        String bplCard = Utils.getSavedPreferences(getActivity(), StepOneFrag.BPLCARD, "");
        // The BPL card file is attached only when ISBPL was saved exactly as true and a card path
        // was saved too; for example, ISBPL true with no card path sends no third file.
        if (Utils.getSavedPreferences(getActivity(), StepOneFrag.ISBPL, "").equals("true") && !bplCard.isEmpty()) {
            multipartRequest.addFile("BplCardFile", bplCard);
        }
        // No retry policy is set here, so the queue's default timeout and retries apply, unlike
        // the JSON posts with their single 4000 ms attempt.
        AppController.getInstance().addToRequestQueue(multipartRequest);
    }

    /**
     * A file path for a picked file: the provider's data column when it has one, else a copy of
     * its content in the cache folder.
     */
    public static String getPath(Context context, Uri uri) {
        // file: URIs already name a path on disk.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback name for the cache copy when the provider gives no display name.
        String name = "picked";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The DATA column is used when the provider has it and it holds a value; the
                    // finally block still closes the cursor on this early return.
                    int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (data >= 0 && !cursor.isNull(data)) {
                        return cursor.getString(data);
                    }
                    // Otherwise the display name serves only to name the cache copy, and the
                    // content is copied below.
                    int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (display >= 0 && !cursor.isNull(display)) {
                        name = cursor.getString(display);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // Copies go to the app's cache folder under that name, replacing any earlier file with the
        // same name.
        File copy = new File(context.getCacheDir(), name);
        // try-with-resources closes both streams, also when the copy fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return copy.getPath();
    }
}
