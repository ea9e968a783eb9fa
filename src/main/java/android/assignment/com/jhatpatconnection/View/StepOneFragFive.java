/*
 * Collects the connection address and the plot figures in the step-one flow. Next runs validation,
 * which checks the fields in a fixed order and stores the first failure's text in msg for a
 * Snackbar. On success, each trimmed value is written to preferences under the public static keys
 * declared here. The container then switches to StepOneFragSix, with this fragment kept on the
 * back stack. The district row opens the District activity, whose result fills the district label
 * and stateid.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

public class StepOneFragFive extends Fragment{
    TextView mob,txtname,txtdis;
    EditText txtlocality,txtland,edthouseno,edtbuilding,edtpin,edtarea,edtcovarea,edtstation,edttds;
    LinearLayout lldis,llparent;
    Button btnnext;
    /**
     * These strings serve as the preference keys for the saved values, and they are public so
     * other classes can read the same entries back.
     */
    public static String ConHouseno = "ConHouseno";
    public static String ConBulidingname = "ConBulidingname";
    public static String ConPincode = "ConPincode";
    public static String ConDistrict = "ConDistrict";
    public static String ConArea = "ConArea";
    public static String ConLand = "ConLand";
    public static String AREA = "AREA";
    public static String COVAREA = "COVAREA";
    public static String TDS = "TDS";
    public static String NEARSTATION = "NEARSTATION";
    /**
     * stateid is set only from the District result and is what gets saved as the district. msg
     * holds the latest validation message.
     */
    String stateid="",msg="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stepone_fragfive, container, false);
        Utils.hideSoftKeyboard(getActivity());
        btnnext = view.findViewById(R.id.btnnext);
        lldis = view.findViewById(R.id.lldis);
        txtdis = view.findViewById(R.id.txtdis);
        edthouseno = view.findViewById(R.id.edthouseno);
        edtbuilding = view.findViewById(R.id.edtbuilding);
        txtland = view.findViewById(R.id.txtland);
        txtlocality = view.findViewById(R.id.txtlocality);
        edtpin = view.findViewById(R.id.edtpin);
        llparent = view.findViewById(R.id.llparent);
        edtarea = view.findViewById(R.id.edtarea);
        edtstation = view.findViewById(R.id.edtstation);
        edtcovarea = view.findViewById(R.id.edtcovarea);
        edttds = view.findViewById(R.id.edttds);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is saved unless every check passes, so preferences never hold a
                // half-validated form from this screen.
                if(validation()){
                    // The parsed area is only logged. validation() has already parsed the same
                    // text, so it is known to be a number other than zero here.
                    int area = Integer.parseInt(edtarea.getText().toString().trim());
                    Utils.write("area=="+area);
                    Utils.savePreferences(getActivity(),ConHouseno,edthouseno.getText().toString().trim());
                    Utils.savePreferences(getActivity(),ConBulidingname,edtbuilding.getText().toString().trim());
                    // The locality field is stored under the ConArea key, while the plot size goes
                    // under AREA below.
                    Utils.savePreferences(getActivity(),ConArea,txtlocality.getText().toString().trim());
                    // The district is saved from stateid, not from the text shown in txtdis, so it
                    // stays empty until a District result has arrived.
                    Utils.savePreferences(getActivity(),ConDistrict,stateid.trim());
                    Utils.savePreferences(getActivity(),ConPincode,edtpin.getText().toString().trim());
                    Utils.savePreferences(getActivity(),ConLand,txtland.getText().toString().trim());
                    Utils.savePreferences(getActivity(),AREA,edtarea.getText().toString().trim());
                    Utils.savePreferences(getActivity(),COVAREA,edtcovarea.getText().toString().trim());
                    Utils.savePreferences(getActivity(),NEARSTATION,edtstation.getText().toString().trim());
                    Utils.savePreferences(getActivity(),TDS,edttds.getText().toString().trim());

                    FragmentActivity fragmentActivity = getActivity();
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    final String TAG = "Fragment seven";
                    // A fragment already registered under this tag is reused, which keeps its
                    // earlier state instead of creating a blank StepOneFragSix.
                    Fragment fragment = FragmentUtil.getFragmentByTagName(fragmentManager,TAG);
                    if (fragment == null) {
                        fragment = new StepOneFragSix();
                    }
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.mContainer, fragment, TAG);
                    // Adding to the back stack lets Back bring this fragment and its entered
                    // values back.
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

        // Assigned each time the view is created, so the static field points at whichever step
        // fragment built its view most recently.
        DashBoardScreen.home = this;
        lldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(),District.class);
                // Request code 2 is the value onActivityResult checks for.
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
                // The label shows the "courseid" extra, while stateid, which is what gets saved,
                // takes the "coursename" extra.
                txtdis.setText(data.getStringExtra("courseid"));
                stateid = data.getStringExtra("coursename");
                Utils.write("stateid=="+stateid);
            }
        }
    }

    /**
     * Returns at the first failing check. For example, with house and building filled but the
     * district empty, msg becomes "Please Select District" and no later field is looked at.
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
        }else if(edtarea.getText().toString().trim().equalsIgnoreCase("")){
            msg = "Please Enter Area of Plot (in Sq. Feet)";
            return false;
        }else if(Integer.parseInt(edtarea.getText().toString().trim()) == 0){
            msg = "Area of Plot should not be 0 (in Sq. Feet)";
            return false;
        }else if(edtcovarea.getText().toString().trim().equalsIgnoreCase("")){
            msg = "Please Enter Covered Area of Plot (in Sq. Feet)";
            return false;
        }else if(Integer.parseInt(edtcovarea.getText().toString().trim()) == 0){
            msg = "Covered Area of Plot should not be 0 (in Sq. Feet)";
            return false;
        }else if(Integer.parseInt(edtcovarea.getText().toString().trim()) > Integer.parseInt(edtarea.getText().toString().trim())){
            msg = "Covered Area of plot should be less than total Area of plot";
            return false;
        }else if(edttds.getText().toString().trim().length() != 10 && edttds.getText().toString().trim().length() != 0){
            msg = "Please Enter Valid Pan Number";
            return false;
        }
        return true;
    }

}
