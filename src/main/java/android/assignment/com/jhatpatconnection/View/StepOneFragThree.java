/*
 * Collects the applicant's address on the third registration step. Once every required field
 * passes validation, it writes each value to preferences under the public key constants and moves
 * the container to the next step. The district is not typed: tapping its row opens the District
 * screen for a result, and onActivityResult puts the returned value both on screen and into
 * stateid, which is the value that gets saved. validation and the Next handler share msg, so
 * validation must run first for the snackbar to show the message of the first failed check.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

public class StepOneFragThree extends Fragment
{
    Button btnnext;
    LinearLayout lldis,llparent;
    TextView txtdis,txtname, mob;
    /**
     * stateid holds the district value returned by the picker and is saved as CDistrict; it stays
     * empty until a pick succeeds. msg carries the text of the last failed check from validation
     * to the snackbar.
     */
    String stateid="", msg="";
    /**
     * Preference keys under which the address fields are stored. Because they are public static,
     * other classes can read the same entries back by these keys.
     */
    public static  String CHouseno = "CHouseno", CBulidingname = "CBulidingname",CArea = "CArea",
            CDistrict = "CDistrict", CPincode = "CPincode", CLand = "CLand";

    EditText edthouseno,edtbuilding,txtlocality,edtpin,txtland;
    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.stepone_fragthree, container,false);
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

        btnnext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(validation())
                {
                    // Values are trimmed before saving, so the stored text matches what validation
                    // checked.
                    Utils.savePreferences(getActivity(),CHouseno,edthouseno.getText().toString().trim());
                    Utils.savePreferences(getActivity(),CBulidingname,edtbuilding.getText().toString().trim());
                    Utils.savePreferences(getActivity(),CArea,txtlocality.getText().toString().trim());
                    Utils.savePreferences(getActivity(),CDistrict,stateid.trim());
                    Utils.savePreferences(getActivity(),CPincode,edtpin.getText().toString().trim());
                    Utils.savePreferences(getActivity(),CLand,txtland.getText().toString().trim());

                    // An existing fragment tagged "Fragment five" is reused; a new StepOneFragFour
                    // is created only when none is found. Adding the transaction to the back stack
                    // lets Back return to this address form.
                    FragmentManager f = getActivity().getSupportFragmentManager();
                    Fragment frag = FragmentUtil.getFragmentByTagName(f,
                            "Fragment five");
                    if (frag == null)
                    {
                        frag = new StepOneFragFour();
                    }
                    FragmentTransaction ft = f.beginTransaction();
                    ft.replace(R.id.mContainer, frag, "Fragment five");
                    ft.addToBackStack(null);
                    ft.commit();
                    FragmentUtil.printActivityFragmentList(f);
                }else
                    {
                    Snackbar.make(llparent, msg, Snackbar.LENGTH_LONG)
                            .setAction("Dismiss", new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                }
            }
        });

        // Records this fragment in the static DashBoardScreen.home field each time its view is
        // created.
        DashBoardScreen.home = this;

        lldis.setOnClickListener(new View.OnClickListener()
         {
             @Override
             public void onClick(View view)
             {
                 Intent intent = new Intent(getActivity(), District.class);
                 // Request code 2 is what onActivityResult matches to recognise the district pick.
                 startActivityForResult(intent, 2);

             }
         });


        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2)
        {
            // A cancelled pick leaves the district text and stateid unchanged.
            if(resultCode == Activity.RESULT_OK)
            {
                // The same "courseid" extra fills the visible district text and stateid.
                // validation checks the text, so Next fails with "Please Select District" until a
                // pick returns RESULT_OK.
                txtdis.setText(data.getStringExtra("courseid"));
                stateid = data.getStringExtra("courseid");
                Utils.write("stateid=="+stateid);
            }
        }
    }

    /**
     * Runs the checks in on-screen order and stops at the first failure, leaving its message in
     * msg. Every checked field is trimmed first, so a field of only spaces counts as empty. The
     * landmark field is not checked. The pincode rule tests length only: "2260" has length 4,
     * which is below 6, so it fails, while "226010" passes.
     */
    private boolean validation()
    {
        if(TextUtils.isEmpty(edthouseno.getText().toString().trim()))
        {
            msg = "Please Enter house no.";
            return false;
        }else if(edtbuilding.getText().toString().trim().equalsIgnoreCase(""))
        {
            msg = "Please Enter Building/Colony";
            return false;
        }else if(txtdis.getText().toString().trim().equalsIgnoreCase(""))
        {
            msg = "Please Select District";
            return false;
        }else if(txtlocality.getText().toString().trim().equalsIgnoreCase(""))
        {
            msg = "Please Enter Locality";
            return false;
        }else if(edtpin.getText().toString().trim().equalsIgnoreCase(""))
        {
            msg = "Please Enter Pincode";
            return false;
        }else if(edtpin.getText().toString().trim().length() <6)
        {
            msg = "Pincode must have 6 digit.";
            return false;
        }
        return true;
    }
}
