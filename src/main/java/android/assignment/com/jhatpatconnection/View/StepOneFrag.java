/*
 * Collects the first step of a connection application: purpose of supply, district, division,
 * load, BPL status with a card file and, for load enhancement, an account id and area type. Each
 * picker is another activity started for a result (codes 1–4, BL_PDF, BL_IMG), and
 * onActivityResult fills the views and the fields stateid, divid, bpl and bplSelectedPDF. For
 * enhancement, the area-type result fires a Volley GET whose existing load lands in txtexist, and
 * typing the extra load then sums both into edtload. Next validates, saves every value to
 * preferences under the static keys, then shows StepOneFragTwo.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.FragmentUtil;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StepOneFrag extends Fragment
{
	LinearLayout lldiv,lldis,llload,llbpl,llparent;
	LinearLayout llpurpose,llbplfile;
	TextView txtpurp,txtdis,txtdiv,txtAreatyp,bpltxt;
	Button btnnext,btnuploadbpl;
	EditText edtaccid,edtload,edtrequired;
	RadioGroup rgbpl;

	/**
	 * Id returned by the district picker; it is passed to the division picker, so the district has
	 * to be chosen before the division.
	 */
	String stateid="";
	String msg="";
	TextView txtexist,txtapptyp;
	/**
	 * "true" or "false" as text, set by the BPL radio group and forced back to "false" when a
	 * non-Domestic purpose is picked.
	 */
	String bpl="false";
	String divid="";

	/**
	 * These public static strings are the preference keys under which Next stores the form values,
	 * so other classes can read them back by the same names.
	 */
	public static String DIVID="DIVID";
	public static String disone="disone";
	public static String ps="ps";
	public static String LoadKVA="LoadKVA";
	public static String apptypid="apptypid";
	public static String txtexistload="txtexistload";
	ConnectionDetector cd;
	public static String ISBPL="ISBPL";
	public static String BPLCARD="";
	/**
	 * Parsed from edtload on each Next click before validation runs; when edtload is empty it
	 * keeps its earlier value, but the empty-load check fails first in that case.
	 */
	int load=0;
	public static String accountid="accountid";
	public static String reqEnhancementLoad="reqEnhancementLoad";
	/**
	 * Path of the chosen BPL card, either the image path or the PDF path; empty means nothing has
	 * been chosen yet, which the validators reject when bpl is "true".
	 */
	String bplSelectedPDF="";
	ImageView imgbpl;
	/**
	 * Request codes for the two file pickers; they differ from the codes 1–4 used by the other
	 * pickers, so onActivityResult can tell every result apart.
	 */
	static final int BL_PDF=7000;
	static final int BL_IMG=8000;
	String uriString="";



	/**
	 * Binds the views, sets up the form for the mode given by the "new" argument and attaches
	 * every listener; the arguments must be present and hold "new", or the mode check cannot run.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.step_one_frag1, container, false);

		btnnext=v.findViewById(R.id.btnnext);
		llpurpose=v.findViewById(R.id.llpurpose);
		lldis=v.findViewById(R.id.lldis);
		txtpurp=v.findViewById(R.id.txtpurp);
		txtdis=v.findViewById(R.id.txtdis);
		lldiv=v.findViewById(R.id.lldiv);
		llload=v.findViewById(R.id.llload);
		txtdiv=v.findViewById(R.id.txtdiv);
		edtaccid=v.findViewById(R.id.edtaccid);
		txtAreatyp=v.findViewById(R.id.txtAreatyp);
		llbpl=v.findViewById(R.id.llbpl);
		llparent=v.findViewById(R.id.llparent);
		rgbpl=v.findViewById(R.id.rgbpl);
		edtload=v.findViewById(R.id.edtload);
		llbplfile=v.findViewById(R.id.llbplfile);
		btnuploadbpl=v.findViewById(R.id.btnuploadbpl);
		imgbpl=v.findViewById(R.id.imgbpl);
		bpltxt=v.findViewById(R.id.bpltxt);
		txtapptyp=v.findViewById(R.id.txtapptyp);
		txtexist=v.findViewById(R.id.txtexist);
		edtrequired=v.findViewById(R.id.edtrequired);

		cd=new ConnectionDetector(getActivity());
		Bundle b;
		b=getArguments();
		llbplfile.setVisibility(View.GONE);
		Utils.write("bundle1=="+b.getString("new"));
		// "NEW" (any case) means a new connection, type "1"; any other value means load
		// enhancement, type "2", where edtload is read-only because it is computed from the
		// existing and required loads.
		if (b.getString("new").equalsIgnoreCase("NEW"))
		{
			Utils.savePreferences(getActivity(),apptypid,"1");
			txtapptyp.setText("New Connection");
			edtload.setEnabled(true);
			llload.setVisibility(View.GONE);
		}
		else
		{
			Utils.savePreferences(getActivity(),apptypid,"2");
			txtapptyp.setText("Load Enhancement");
			edtload.setEnabled(false);
			llload.setVisibility(View.VISIBLE);
		}


		btnnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// The load is parsed here rather than in the validators, so the range checks see
				// the number typed at the moment of the click.
				if(!edtload.getText().toString().trim().equalsIgnoreCase(""))
				{
					load=Integer.parseInt(edtload.getText().toString().trim());
				}

				if(getArguments().getString("new").equalsIgnoreCase("NEW"))
				{
					if (validation())
					{

						// The new-connection branch saves the shared keys; the enhancement branch
						// below saves the same ones plus the account id and the extra required
						// load.
						Utils.savePreferences(getActivity(),disone,stateid);
						Utils.savePreferences(getActivity(),DIVID,divid);
						Utils.savePreferences(getActivity(),ps,txtpurp.getText().toString().trim());
						Utils.savePreferences(getActivity(),LoadKVA,edtload.getText().toString().trim());
						Utils.savePreferences(getActivity(),ISBPL,bpl);
						Utils.savePreferences(getActivity(),BPLCARD,bplSelectedPDF);

						FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
						// A fragment already registered under "Fragment Three" is reused instead
						// of a new one, and adding the replace to the back stack lets Back return
						// to this step with its fields intact.
						Fragment mFragmentToShow = FragmentUtil.getFragmentByTagName(mFragmentManager, "Fragment Three");
						if (mFragmentToShow == null)
						{
							mFragmentToShow = new StepOneFragTwo();
						}
						FragmentTransaction mFragmentTransaction = mFragmentManager
								.beginTransaction();
						mFragmentTransaction.replace(R.id.mContainer,mFragmentToShow , "Fragment Three");
						mFragmentTransaction.addToBackStack(null);
						mFragmentTransaction.commit();
						FragmentUtil.printActivityFragmentList(mFragmentManager);

					}
					else
					{
						// msg holds the text set by whichever validation check failed first.
						Snackbar.make(llparent, msg, Snackbar.LENGTH_LONG)
								.setAction("Dismiss", new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
									}
								})
								.show();
					}
				}
				else
				{
					if (validationload())
					{

						Utils.savePreferences(getActivity(),disone,stateid);
						Utils.savePreferences(getActivity(),DIVID,divid);
						Utils.savePreferences(getActivity(),ps,txtpurp.getText().toString().trim());
						Utils.savePreferences(getActivity(),LoadKVA,edtload.getText().toString().trim());
						Utils.savePreferences(getActivity(),ISBPL,bpl);
						Utils.savePreferences(getActivity(),BPLCARD,bplSelectedPDF);
						Utils.savePreferences(getActivity(),accountid,edtaccid.getText().toString().trim());
						Utils.savePreferences(getActivity(),reqEnhancementLoad,edtrequired.getText().toString().trim());

						FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
						Fragment mFragmentToShow = FragmentUtil.getFragmentByTagName(mFragmentManager, "Fragment Three");
						if (mFragmentToShow == null)
						{
							mFragmentToShow = new StepOneFragTwo();
						}
						FragmentTransaction mFragmentTransaction = mFragmentManager
								.beginTransaction();
						mFragmentTransaction.replace(R.id.mContainer,mFragmentToShow , "Fragment Three");
						mFragmentTransaction.addToBackStack(null);
						mFragmentTransaction.commit();
						FragmentUtil.printActivityFragmentList(mFragmentManager);

					}
					else
					{
						Snackbar.make(llparent, msg, Snackbar.LENGTH_LONG)
								.setAction("Dismiss", new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
									}
								})
								.show();
					}

				}
			}
		});


		edtrequired.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				Utils.write("i==="+i+i1+i2);
			}

			@Override
			public void afterTextChanged(Editable editable) {

				Utils.write("edt==="+editable);

				// Keeps edtload equal to the existing load plus the extra load typed here, e.g.
				// txtexist "3" and typed "2" give edtload "5"; clearing this field clears edtload.
				// Both texts must parse as integers.
				if (editable.toString().equalsIgnoreCase(""))
				{
					edtload.setText("");
				}
				else    {
					int edtval=Integer.parseInt(editable.toString());
					int existingLoad=Integer.parseInt(txtexist.getText().toString().trim());
					int sum=edtval+existingLoad;
					Utils.write("sum=="+sum);
					edtload.setText(String.valueOf(sum));
				}

			}
		});
		rgbpl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i)
			{
				// The choice is read by the button's position in the group, not its id, so the
				// order of the buttons in the layout decides the meaning: position 0 sets bpl
				// "true" and shows the upload row, position 1 sets "false" and hides it.
				int selectedId = rgbpl.getCheckedRadioButtonId();

				// find the radiobutton by returned id
				View radioButton = rgbpl.findViewById(selectedId);
				int selectedId2 = rgbpl.indexOfChild(radioButton);
				Utils.write("selectedId=="+selectedId2);
				if (selectedId2==0)
				{
					bpl="true";
					llbplfile.setVisibility(View.VISIBLE);
				}
				if (selectedId2==1)
				{
					bpl="false";
					llbplfile.setVisibility(View.GONE);
				}

			}
		});
			llpurpose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
			// Request code 1 returns the purpose of supply, handled first in onActivityResult.
			Intent i=new Intent(getActivity(), PurposeSupply.class);
			startActivityForResult(i, 1);
			}
		});

		lldis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				Intent i=new Intent(getActivity(), District.class);
				startActivityForResult(i, 2);
			}
		});

		lldiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Request code 3; the division list depends on the district, so the current
				// stateid goes along as an extra.
				Intent i=new Intent(getActivity(), Division.class);
				Utils.write("stateid=="+stateid);
				i.putExtra("stateid",stateid);
				startActivityForResult(i, 3);
			}
		});


		btnuploadbpl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Passes both request codes so the dialog's image and PDF choices come back under
				// BL_IMG and BL_PDF.
				showDialogattach(BL_IMG,BL_PDF);
			}
		});
		llload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// An account id is required first because the area-type result immediately sends a
				// request that uses it.
				if (edtaccid.getText().toString().equalsIgnoreCase(""))
				{
					Toast.makeText(getActivity(),"Please Enter Account id First",Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent i=new Intent(getActivity(), AreaType.class);
					startActivityForResult(i, 4);
				}
			}
		});

		// Publishes this instance through DashBoardScreen's static field home.
		DashBoardScreen.home=this;
		return v;
	}

	/**
	 * Dispatches on the request code; each branch acts only on RESULT_OK, so a cancelled picker
	 * leaves the form unchanged.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Only a Domestic purpose shows the BPL row with the 1–500 KW hint; any other
				// purpose hides it and resets bpl, so the card and the 1 KW BPL cap are no longer
				// required.
				txtpurp.setText(data.getStringExtra("coursename"));
				if(data.getStringExtra("coursename").equalsIgnoreCase("Domestic"))
				{
					llbpl.setVisibility(View.VISIBLE);
					llbplfile.setVisibility(View.GONE);
					edtload.setHint("Note : Maximum load allowed for 1 KW to 500 KW.");
				}
				else
				{
					llbpl.setVisibility(View.GONE);
					llbplfile.setVisibility(View.GONE);
					bpl="false";
					edtload.setHint("Note : Maximum load allowed for 1 KW to 20 KW.");
				}
			}
		}

		if (requestCode == 2)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The district picker returns its display text as "courseid" and its id as
				// "coursename"; the division is cleared because it belonged to the previous
				// district.
				txtdis.setText(data.getStringExtra("courseid"));
				stateid=data.getStringExtra("coursename");
				txtdiv.setText("");
				txtdiv.setHint("--Select--");
				Utils.write("stateid=="+stateid);
			}
		}

		if (requestCode == 3)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				txtdiv.setText(data.getStringExtra("courseid"));
				divid=data.getStringExtra("coursename");
				Utils.write("divid=="+divid);
			}
		}

		if (requestCode == 4)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Only the first character of the chosen area type is sent, e.g. a name starting
				// with "R" sends 'R' with the typed account id; an empty name would fail at
				// charAt(0).
				String areaType=data.getStringExtra("coursename");
				txtAreatyp.setText(areaType);
				Utils.write("atyp=="+areaType.charAt(0));
				char atyp=areaType.charAt(0);

				if(cd.isConnectingToInternet())
			     {

					 makeJsonObjReqAreatyp(atyp,edtaccid.getText().toString().trim());

			     }
			       else
			     {
				     Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
			     }

			}
		}

		if (requestCode == BL_PDF)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Uri uri = data.getData();
				// Size in bytes as text from getSize; anything above 1,000,000 is refused, e.g.
				// 1,200,000 shows the toast and keeps the earlier choice, while an unknown size of
				// "0" passes.
				int fileSize= Integer.parseInt(getSize(getActivity(),uri));

				Utils.write("filesize=="+fileSize);
				if(fileSize>1000000)
				{
					Toast.makeText(getActivity(),"Max File Size: 1 MB",Toast.LENGTH_SHORT).show();
				}
				else
				{
					bplSelectedPDF = StepOneFragSix.getPath(getActivity(), uri);
					Utils.write("SelectedPDF=="+bplSelectedPDF);
					uriString=uri.toString();
					imgbpl.setImageResource(R.drawable.pdf);
					File myFile = new File(uriString);
					// Content URIs get their shown name from the provider's DISPLAY_NAME column,
					// file URIs from the last path segment; for other schemes bpltxt keeps its
					// earlier text.
					if (uriString.startsWith("content://"))
					{
						Cursor cursor = null;
						try
						{
							cursor = getActivity().getContentResolver()
									.query(uri, null, null, null, null);
							if (cursor != null && cursor.moveToFirst())
							{
								String displayname= cursor.getString(cursor.getColumnIndex( OpenableColumns.DISPLAY_NAME ) );
								Utils.write("displayname2==="+displayname);
								bpltxt.setText(displayname);
							}
						}
						finally
						{
							cursor.close();
						}
					} else if (uriString.startsWith("file://"))
					{
						String displayname= myFile.getName();
						bpltxt.setText(displayname);
					}


				}



			}
		}

		if (requestCode == BL_IMG)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Uri uri = data.getData();
				int fileSize= Integer.parseInt(getSize(getActivity(),uri));
				Utils.write("filesize=="+fileSize);
				if(fileSize>1000000)
				{
					Toast.makeText(getActivity(),"Max File Size: 1 MB",Toast.LENGTH_SHORT).show();
				}
				else
				{

					// A path ending in ".png" is refused; any other image is stored as the card
					// path and previewed from its URI.
					if (getPathimg(uri).endsWith(".png"))
					{
						Toast.makeText(getActivity(),"Image Should be in Jpg/Jpeg frormat",Toast.LENGTH_LONG).show();
					}
					else
					{
						bplSelectedPDF = getPathimg(uri);
						Utils.write("selectedimg=="+bplSelectedPDF+fileSize);
						imgbpl.setImageURI(uri);
					}
				}
				// After every image result, accepted or refused, bpltxt shows the allowed formats
				// and size instead of a file name.
				bpltxt.setText("File Format/\u095e\u093e\u0907\u0932 \u092a\u094d\u0930\u093e\u0930\u0942\u092a: JPEG/JPG/PDF\n"+"Max File Size/\u0905\u0927\u093f\u0915\u0924\u092e \u095e\u093e\u0907\u0932 \u0938\u093e\u0907\u091c: 1 MB ");
			}
		}

	}

	/**
	 * Reads the media DATA column for the URI and falls back to StepOneFragSix.getPath when that
	 * column is null; loadInBackground runs the query on the calling thread.
	 */
	private String getPathimg(Uri contentUri) {

		String[] proj = {MediaStore.Images.Media.DATA};
		CursorLoader loader = new CursorLoader(getActivity(), contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String result = cursor.getString(column_index);
		cursor.close();
		return result != null ? result : StepOneFragSix.getPath(getActivity(), contentUri);
	}


	//--------------------------Function for validation of txtfields-------------------//
	private boolean validationload() {

		// Enhancement checks run in a fixed order and the first failure sets msg and returns
		// false: purpose, account id, area type, BPL card, load, purpose-specific range, district,
		// division, then the BPL 1 KW cap.
		if (TextUtils.isEmpty(txtpurp.getText().toString().trim()))
		{
			msg="Please Select Purpose of Supply.";
			return false;
		}
		else if (TextUtils.isEmpty(edtaccid.getText().toString().trim()))
		{
			msg="Please Enter Account id";
			return false;
		}
		else if (TextUtils.isEmpty(txtAreatyp.getText().toString().trim()))
		{
			msg="Please Select Area Type";
			return false;
		}
		else if (bpl.equalsIgnoreCase("true")&&bplSelectedPDF.equalsIgnoreCase(""))
		{
			msg="Please Upload BPL Card.";
			return false;
		}
		else if (edtload.getText().toString().trim().equalsIgnoreCase(""))
		{
			msg="Please Enter Required Load.";
			return false;
		}
		else if (txtpurp.getText().toString().trim().equalsIgnoreCase("Domestic") && (load<=0 ||load>500) )
		{
			msg="Please Enter Maximum load allowed for 1 KW to 500 KW.";
			return false;
		}
		else if (txtpurp.getText().toString().trim().equalsIgnoreCase("Commercial") && (load<=0 ||load>20) )
		{
			msg="Please Enter Maximum load allowed for 1 KW to 20 KW.";
			return false;
		}
		else if (txtpurp.getText().toString().trim().equalsIgnoreCase("Industrial") && (load<=0 ||load>20) )
		{
			msg="Please Enter Maximum load allowed for 1 KW to 20 KW.";
			return false;
		}
		else if (txtpurp.getText().toString().trim().equalsIgnoreCase("Private Institutional") && (load<=0 ||load>20) )
		{
			msg="Please Enter Maximum load allowed for 1 KW to 20 KW.";
			return false;
		}
		else if (txtpurp.getText().toString().trim().equalsIgnoreCase("Temporary") && (load<=0 ||load>20) )
		{
			msg="Please Enter Maximum load allowed for 1 KW to 20 KW.";
			return false;
		}
		else if (txtdis.getText().toString().trim().equalsIgnoreCase(""))
		{
			msg="Please Select District.";
			return false;
		}
		else if (txtdiv.getText().toString().trim().equalsIgnoreCase(""))
		{
			msg="Please Select Division";
			return false;
		}
		else if (bpl.equalsIgnoreCase("true")&&load>1)
		{
			msg="Please Enter Maximum load for bpl card holder 1 KW.";
			return false;
		}
		else{
			return true;
		}


	}

	//--------------------------Function for validation of txtfields-------------------//
	private boolean validation() {
		// Same ordered checks as validationload without the account id and area type, which new
		// connections do not ask for.
		if (TextUtils.isEmpty(txtpurp.getText().toString().trim()))
		{
			msg="Please Select Purpose of Supply.";
			return false;
		}
		else if (bpl.equalsIgnoreCase("true")&&bplSelectedPDF.equalsIgnoreCase(""))
		{
			msg="Please Upload BPL Card.";
			return false;
		}
		else if (edtload.getText().toString().trim().equalsIgnoreCase(""))
		{
			msg="Please Enter Required Load.";
			return false;
		}
		else if (txtpurp.getText().toString().trim().equalsIgnoreCase("Domestic") && (load<=0 ||load>500) )
		{
			msg="Please Enter Maximum load allowed for 1 KW to 500 KW.";
			return false;
		}
		else if (txtpurp.getText().toString().trim().equalsIgnoreCase("Commercial") && (load<=0 ||load>20) )
		{
			msg="Please Enter Maximum load allowed for 1 KW to 20 KW.";
			return false;
		}
		else if (txtpurp.getText().toString().trim().equalsIgnoreCase("Industrial") && (load<=0 ||load>20) )
		{
			msg="Please Enter Maximum load allowed for 1 KW to 20 KW.";
			return false;
		}
		else if (txtpurp.getText().toString().trim().equalsIgnoreCase("Private Institutional") && (load<=0 ||load>20) )
		{
			msg="Please Enter Maximum load allowed for 1 KW to 20 KW.";
			return false;
		}
		else if (txtpurp.getText().toString().trim().equalsIgnoreCase("Temporary") && (load<=0 ||load>20) )
		{
			msg="Please Enter Maximum load allowed for 1 KW to 20 KW.";
			return false;
		}
		else if (txtdis.getText().toString().trim().equalsIgnoreCase(""))
		{
			msg="Please Select District.";
			return false;
		}
		else if (txtdiv.getText().toString().trim().equalsIgnoreCase(""))
		{
			msg="Please Select Division";
			return false;
		}
		else if (bpl.equalsIgnoreCase("true")&&load>1)
		{
			msg="Please Enter Maximum load for bpl card holder 1 KW.";
			return false;
		}
		else{
			return true;
		}


	}

	/**
	 * Offers image or PDF; each choice closes the dialog before starting its picker, images
	 * through ACTION_PICK on external media and PDFs through ACTION_GET_CONTENT limited to
	 * application/pdf.
	 */
	public void showDialogattach(final int docimg,final int docpdf)
	{
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_attach);

		TextView txtimg=dialog.findViewById(R.id.txtimg);
		TextView txtpdf=dialog.findViewById(R.id.txtpdf);

		txtimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, docimg);
			}
		});


		txtpdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.dismiss();
				Intent i = new Intent();
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.setType("application/pdf");
				startActivityForResult(i, docpdf);
			}
		});
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.write("ond===");
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Blocks the screen with a non-cancellable progress dialog that both the success and the error
	 * listener dismiss; both query values are URI-encoded before being appended.
	 */
	private void makeJsonObjReqAreatyp(char Areatyp, String accid) {
		final ProgressDialog pdialog = new ProgressDialog(getActivity());
		pdialog.setMessage("Loading...");
		pdialog.setCancelable(false);
		pdialog.show();
		final String URL_DATA="http://app.utility.example/jhatpatconnapi/api/Applicant/LoadEnhancementService?AreaType="+Uri.encode(String.valueOf(Areatyp))+"&currAccountId="+Uri.encode(accid);
		Utils.write("url==="+URL_DATA);

		JSONObject jsonobj=new JSONObject();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL_DATA,jsonobj,new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				pdialog.dismiss();
				System.out.println("postload=="+response);
				try
				{
					// Expects displayMessage.data.exsistingLoad and displayMessage.Message; a
					// missing key or wrong type lands in the JSONException branch and leaves
					// txtexist unchanged.
					JSONObject jsondisplayMessage=response.getJSONObject("displayMessage");
					JSONObject jsondata=jsondisplayMessage.getJSONObject("data");
					String exsistingLoad=jsondata.getString("exsistingLoad");
					// The existing load is saved under the txtexistload key as well as shown in
					// txtexist, where the required-load watcher reads it for its sum.
					Utils.savePreferences(getActivity(),txtexistload,exsistingLoad);
					String message=jsondisplayMessage.getString("Message");
					Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
					// An INVALID_AccountNo status adds a second toast, but the returned load is
					// still written to txtexist below.
					if (jsondata.getString("status").equalsIgnoreCase("INVALID_AccountNo"))
					{
						Toast.makeText(getActivity(),"Invalid Account Number",Toast.LENGTH_SHORT).show();
					}
					txtexist.setText(exsistingLoad);
					Utils.write("load=="+exsistingLoad);
				}
				catch (JSONException e){
					Toast.makeText(getActivity(), R.string.reply_error, Toast.LENGTH_LONG).show();
				}
			}
		},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						pdialog.dismiss();
						System.out.println("post=="+error);
						Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
					}
				});

		// Each attempt waits 4000 ms, with up to 3 retries using the default backoff multiplier.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(jsonObjectRequest,"postRequest"); // Adding request to request queue


	}

	/**
	 * Returns the provider-reported size in bytes as text, and "0" when the query gives no row;
	 * callers parse it with Integer.parseInt.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public static String getSize(Context context, Uri uri) {
		String fileSize = "0";
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
				// The size is null when the provider does not know it; it then stays "0", which
				// the callers' size check lets through
				if (!cursor.isNull(sizeIndex))
				{
					// The column stores a number; getString() converts it
					fileSize = cursor.getString(sizeIndex);
				}
			}
		} finally
		{
			cursor.close();
		}

		return fileSize;


	}




}
