/*
 * Collects a second address in the step-one flow and saves it under the P-prefixed preference
 * keys. A checkbox copies the address that StepOneFragThree saved under its C-prefixed keys into
 * these fields. Next runs validation, shows the first failure's message in a Snackbar, or saves
 * the trimmed values and replaces the container with StepOneFragFive. The district is chosen
 * either through the District activity or through the copy.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.assignment.com.jhatpatconnection.FragmentUtil;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

public class StepOneFragFour extends Fragment{
    TextView mob,txtname,txtdis;
    CheckBox chkSelected;
    EditText txtlocality,txtland,edthouseno,edtbuilding,edtpin;
    LinearLayout lldis,llparent;
    Button btnnext;
    public static String PHouseno = "PHouseno";
    public static String PBulidingname = "PBulidingname";
    public static String PPincode = "PPincode";
    public static String PDistrict = "PDistrict";
    public static String PArea = "PArea";
    public static String PLand = "PLand";
    /**
     * stateid is the district value that gets saved. bothsame records the checkbox state as the
     * text "true" or "false", and msg holds the latest validation message.
     */
    String stateid="",bothsame="false",msg="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stepone_fragfour, container, false);
        Utils.hideSoftKeyboard(getActivity());
        btnnext = view.findViewById(R.id.btnnext);
        lldis = view.findViewById(R.id.lldis);
        txtdis = view.findViewById(R.id.txtdis);
        chkSelected = view.findViewById(R.id.chkSelected);
        edthouseno = view.findViewById(R.id.edthouseno);
        edtbuilding = view.findViewById(R.id.edtbuilding);
        txtland = view.findViewById(R.id.txtland);
        txtlocality = view.findViewById(R.id.txtlocality);
        edtpin = view.findViewById(R.id.edtpin);
        llparent = view.findViewById(R.id.llparent);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validation()){
                    Utils.savePreferences(getActivity(),PHouseno,edthouseno.getText().toString().trim());
                    Utils.savePreferences(getActivity(),PBulidingname,edtbuilding.getText().toString().trim());
                    Utils.savePreferences(getActivity(),PArea,txtlocality.getText().toString().trim());
                    // PDistrict comes from stateid, which the District picker result or the
                    // same-address box sets.
                    Utils.savePreferences(getActivity(),PDistrict,stateid.trim());
                    Utils.savePreferences(getActivity(),PPincode,edtpin.getText().toString().trim());
                    Utils.savePreferences(getActivity(),PLand,txtland.getText().toString().trim());

                    FragmentActivity fragmentActivity = getActivity();
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    // The tag is shared with the reuse lookup below, so an existing
                    // StepOneFragFive keeps its state when the user returns to it.
                    final String TAG = "Fragment six";
                    Fragment fragment = FragmentUtil.getFragmentByTagName(fragmentManager,TAG);
                    if (fragment == null) {
                        fragment = new StepOneFragFive();
                    }
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.mContainer, fragment, TAG);
                    // Going back from StepOneFragFive returns to this fragment with its fields
                    // intact.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    FragmentUtil.printActivityFragmentList(fragmentManager);
                }else {
                    Snackbar.make(llparent, msg, Snackbar.LENGTH_LONG)
                            .setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }

            }
        });

        chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the box overwrites every field with the saved values. Missing entries
                // become empty strings, which validation then rejects.
                if (chkSelected.isChecked()) {
                    bothsame = "true";
                    edtpin.setText(Utils.getSavedPreferences(getActivity(),StepOneFragThree.CPincode,""));
                    edthouseno.setText(Utils.getSavedPreferences(getActivity(),StepOneFragThree.CHouseno,""));
                    edtbuilding.setText(Utils.getSavedPreferences(getActivity(),StepOneFragThree.CBulidingname,""));
                    // txtdis and stateid get the saved district text, so the district check in
                    // validation() passes without the picker when that text is non-empty.
                    txtdis.setText(Utils.getSavedPreferences(getActivity(),StepOneFragThree.CDistrict,""));
                    stateid = Utils.getSavedPreferences(getActivity(),StepOneFragThree.CDistrict,"");
                    txtlocality.setText(Utils.getSavedPreferences(getActivity(),StepOneFragThree.CArea,""));
                    txtland.setText(Utils.getSavedPreferences(getActivity(),StepOneFragThree.CLand,""));
                    edtpin.setText(Utils.getSavedPreferences(getActivity(),StepOneFragThree.CPincode,""));
                } else {
                    // Unchecking the box leaves the copied values in the fields; only bothsame
                    // changes.
                    bothsame = "false";
                    System.out.println("Un-Checked==");
                }

            }

        });
        // This sets the same static field that StepOneFragFive sets, so the fragment whose view
        // was created last is the one stored.
        DashBoardScreen.home = this;
        lldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(),District.class);
                startActivityForResult(i,2);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2){
            // A cancelled pick leaves the district as it was.
            if(resultCode == Activity.RESULT_OK){
                txtdis.setText(data.getStringExtra("courseid"));
                // Both the label and stateid take the "courseid" extra, so the saved district
                // matches what the user sees.
                stateid = data.getStringExtra("courseid");
                Utils.write("stateid=="+stateid);
            }
        }
    }

    /**
     * The first failing check sets msg and returns false. For example, pincode "12345" gives
     * "Pincode must have 6 digit.", while "1234567" passes because there is no upper limit.
     */
    private boolean validation() {
        if (TextUtils.isEmpty(edthouseno.getText().toString().trim())) {
            msg = "Please Enter house no.";
            return false;
        } else if (edtbuilding.getText().toString().trim().equalsIgnoreCase("")) {
            msg = "Please Enter Building/Colony";
            return false;
        }else if (txtdis.getText().toString().trim().equalsIgnoreCase("")) {
            msg = "Please Select District";
            return false;
        }else if (txtlocality.getText().toString().trim().equalsIgnoreCase("")) {
            msg = "Please Enter Locality";
            return false;
        }

        else if (edtpin.getText().toString().trim().equalsIgnoreCase("")) {
            msg = "Please Enter Pincode";
            return false;
        }else if(edtpin.getText().toString().trim().length() < 6){
            msg = "Pincode must have 6 digit.";
            return false;
        }

        return true;
    }

}
