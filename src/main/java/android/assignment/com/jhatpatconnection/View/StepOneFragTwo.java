/*
 * Collects personal details on the second registration step: gender and marital status from two
 * radio groups, parent names, occupation and an optional alternate phone, with the user's name and
 * mobile shown from saved preferences. The radio listeners keep gen and ms current. The Next
 * handler saves them together with the trimmed text fields only after validation passes, then
 * swaps in the address step. validation and the handler share msg, which holds the message of the
 * first failed check for the snackbar.
 */
package android.assignment.com.jhatpatconnection.View;

import android.assignment.com.jhatpatconnection.FragmentUtil;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

public class StepOneFragTwo extends Fragment
{

    Button btnnext;
    TextView txtname, mob;
    RadioGroup rgsex,rgmarr;
    EditText edtfather,edtmom,edtoccu,altno;
    public static  String FATHER = "FATHER", MOTHER = "MOTHER", OCCU = "OCCU",
            GENDER = "GENDER",MS = "MS", CPhoneNo = "CPhoneNo";
    LinearLayout llparent;
    /**
     * gen and ms start as "M" and "true", so a radio group the user never touches is saved with
     * these defaults.
     */
    String gen="M", ms="true",msg="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.step1_frag2, container,false);
        Utils.hideSoftKeyboard(getActivity());
        btnnext = view.findViewById(R.id.btnnext);
        txtname = view.findViewById(R.id.txtname);
        mob = view.findViewById(R.id.mob);
        rgsex = view.findViewById(R.id.rgsex);
        edtfather = view.findViewById(R.id.edtfather);
        edtmom = view.findViewById(R.id.edtmom);
        edtoccu = view.findViewById(R.id.edtoccu);
        llparent = view.findViewById(R.id.llparent);
        rgmarr = view.findViewById(R.id.rgmarr);
        altno = view.findViewById(R.id.altno);
        // Name and mobile are read from preferences under the LoginUser keys, and an empty string
        // is shown when nothing is stored.
        txtname.setText(Utils.getSavedPreferences(getActivity(),LoginUser.uname,""));
        mob.setText(Utils.getSavedPreferences(getActivity(),LoginUser.mob,""));


        btnnext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (validation())
                {
                    // Gender and marital status come from the fields the listeners maintain, not
                    // from reading the radio groups at this point.
                    Utils.savePreferences(getActivity(), GENDER, gen);

                    Utils.savePreferences(getActivity(), FATHER, edtfather.getText().toString().trim());
                    Utils.savePreferences(getActivity(), MOTHER, edtmom.getText().toString().trim());
                    Utils.savePreferences(getActivity(), OCCU, edtoccu.getText().toString().trim());
                    Utils.savePreferences(getActivity(), MS, ms);
                    Utils.savePreferences(getActivity(), CPhoneNo, altno.getText().toString().trim());
                    // Reuses a fragment tagged "Fragment four" when one exists, otherwise creates
                    // StepOneFragThree. The back-stack entry lets Back return to this form.
                    FragmentManager f = getActivity().getSupportFragmentManager();
                    Fragment frag = FragmentUtil.getFragmentByTagName(f,
                            "Fragment four");
                    if (frag == null) {
                        frag = new StepOneFragThree();
                    }
                    FragmentTransaction ft = f.beginTransaction();
                    ft.replace(R.id.mContainer, frag, "Fragment four");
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

        // Records this fragment in the static DashBoardScreen.home field, replacing whatever was
        // stored there before.
        DashBoardScreen.home = this;

        rgsex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id)
            {
                int selectedId = rgsex.getCheckedRadioButtonId();
                View radb = rgsex.findViewById(selectedId);
                // indexOfChild counts every child of the group, so indexes 0 and 1 map to the
                // first two children. Adding any view before the buttons in the layout would shift
                // which value is chosen. Any other index, including -1 when no button is found,
                // leaves gen unchanged.
                int thisRadioId = rgsex.indexOfChild(radb);
                Utils.write("selectedId=="+thisRadioId);

                if (thisRadioId == 0) {
                    gen = "M";
                }
                if (thisRadioId == 1) {
                    gen = "F";
                }
            }
        });

        rgmarr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id)
            {
                int selectedId = rgmarr.getCheckedRadioButtonId();
                View radb = rgmarr.findViewById(selectedId);
                int thisRadioId = rgmarr.indexOfChild(radb);
                Utils.write("selectedId=="+thisRadioId);

                // Marital status uses the same mapping: the first child gives "true", the second
                // gives "false", and any other index keeps the previous value.
                if (thisRadioId == 0) {
                    ms = "true";
                }
                if (thisRadioId == 1) {
                    ms = "false";
                }
            }
        });



        return view;
    }

    /**
     * Checks run in order and return at the first failure, with its message in msg. The occupation
     * field is not checked. The alternate number is optional: an empty field passes, but a
     * non-empty one must reach 10 characters after trimming, so "98765" (length 5) fails with the
     * mobile-number message.
     */
    private boolean validation()
    {
        if(ms.equalsIgnoreCase(""))
        {
            msg = "Please Select Marital Status";
            return false;
        }else if(TextUtils.isEmpty(edtfather.getText().toString().trim()))
        {
            msg = "Please Enter Name of father/spouse";
            return false;
        }else if(edtmom.getText().toString().trim().equalsIgnoreCase(""))
        {
            msg = "Please Enter Name of mother";
            return false;
        }else if(!altno.getText().toString().equalsIgnoreCase("") && altno.getText().toString().trim().length() <10 )
        {
            msg = "Please Enter Valid Mobile Number";
            return false;
        }
            return true;
    }
}
