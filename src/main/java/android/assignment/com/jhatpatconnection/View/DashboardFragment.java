/*
 * Shows the logged-in applicant's dashboard: profile text read from saved preferences, a spinner
 * that picks one of two application types, and a list of that user's applications fetched from the
 * server with Volley. onResume and every spinner selection clear the shared applications list and
 * call makeJsonObjReq with type "1" or "2". The response callback refills that list and attaches a
 * new ViewAdapter to navRecycler. The Apply and Load buttons open StepOneFrag with an argument
 * naming the flow to start, and a row's process button opens the activity that matches that row's
 * CurrentStep and CurrentStatus.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.FragmentUtil;
import android.assignment.com.jhatpatconnection.Model.DataDisplay;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {
    /**
     * Replaced with a new instance on every non-empty server response, always wrapping the same
     * applications list.
     */
    public ViewAdapter myAdapter;
    /**
     * Created once in onCreateView and never reassigned, so the adapter and the network callback
     * always work on this one list object. Callers clear it before each request.
     */
    public ArrayList<DataDisplay> applications;
    public RecyclerView navRecycler;
    /**
     * Set at the end of onCreateView; stays null until the view has been created.
     */
    DashBoardScreen mactivity;

    ProgressDialog pd;
    TextView mob, name, email;
    TextView norecord;
    EditText search;
    TextView dob, lgid;
    Button apply, load;
    ConnectionDetector cd;
    Spinner spnapptyp;
    /**
     * Spinner labels in display order. Position 0 maps to appTypeId "1" and position 1 to "2"; the
     * selection listener tells them apart by matching the exact text of entry 0.
     */
    String applicationTypes[] = {"New Application/\u0928\u092f\u093e \u0906\u0935\u0947\u0926\u0928",
            "Load Enhancement/\u092d\u093e\u0930 \u0935\u0943\u0926\u094d\u0927\u093f"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Stores this instance in the static DashBoardScreen.home field each time the view is
        // created, so that field points at the latest view-owning dashboard.
        DashBoardScreen.home = DashboardFragment.this;
        Utils.write("FragState===cv");

        mob = view.findViewById(R.id.mob);
        name = view.findViewById(R.id.name);
        email = view.findViewById(R.id.email);
        apply = view.findViewById(R.id.apply);
        load = view.findViewById(R.id.load);
        norecord = view.findViewById(R.id.norecord);
        spnapptyp = view.findViewById(R.id.spnapptyp);

        applications = new ArrayList<>();
        navRecycler = view.findViewById(R.id.navRecycler);
        // The recycler needs a layout manager before an adapter is attached in the response
        // callback, or it lays out no rows.
        navRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, applicationTypes);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnapptyp.setAdapter(arrayAdapter);

        // Any item whose text equals the first label requests type "1"; every other item, which
        // here can only be the second label, requests type "2". The list is cleared before the
        // request so old rows of the other type are not mixed with the new ones.
        spnapptyp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Object item = adapterView.getItemAtPosition(i);
                System.out.println("item==" + item);
                String app = item.toString();
                System.out.println("item==" + app);
                if (app.equalsIgnoreCase("New Application/\u0928\u092f\u093e \u0906\u0935\u0947\u0926\u0928")) {
                    applications.clear();
                    makeJsonObjReq("1");
                } else {
                    applications.clear();
                    makeJsonObjReq("2");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please Wait..");
        pd.setCancelable(false);
        cd = new ConnectionDetector(getActivity());

        // Each line falls back to an empty string when the preference is missing, so a fresh
        // install shows labels with no values rather than failing.
        name.setText("Name:" + Utils.getSavedPreferences(getActivity(), LoginUser.uname, ""));
        mob.setText("Mobile No.: " + Utils.getSavedPreferences(getActivity(), LoginUser.mob, ""));
        email.setText("Email Id: " + Utils.getSavedPreferences(getActivity(), LoginUser.email, ""));

        // Reuses the fragment already registered under the tag "Fragment Two" if one exists;
        // otherwise it creates a new StepOneFrag. The "new" argument is "NEW" here and "LOAD" in
        // the Load button, which is the only difference between the two handlers.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment temp = FragmentUtil.getFragmentByTagName(fragmentManager, "Fragment Two");
                Utils.write("xx==" + FragmentUtil.getFragmentByTagName(fragmentManager, "Fragment Two"));
                if (temp == null) {
                    temp = new StepOneFrag();
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.mContainer, temp, "Fragment Two");
                Bundle args = new Bundle();
                args.putString("new", "NEW");
                temp.setArguments(args);
                // Adding to the back stack lets the back button return from StepOneFrag to this
                // dashboard instead of leaving the activity.
                transaction.addToBackStack(null);
                transaction.commit();
                FragmentUtil.printActivityFragmentList(fragmentManager);
            }
        });
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment temp = FragmentUtil.getFragmentByTagName(fragmentManager, "Fragment Two");
                Utils.write("xx==" + FragmentUtil.getFragmentByTagName(fragmentManager, "Fragment Two"));
                if (temp == null) {
                    temp = new StepOneFrag();
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.mContainer, temp, "Fragment Two");
                Bundle args = new Bundle();
                args.putString("new", "LOAD");
                temp.setArguments(args);
                transaction.addToBackStack(null);
                transaction.commit();
                FragmentUtil.printActivityFragmentList(fragmentManager);
            }
        });

        mactivity = (DashBoardScreen) getActivity();
        return view;
    }

    /**
     * Triggers the host activity's back handling before returning it, so calling this getter also
     * navigates back. It returns null if called before onCreateView has run.
     */
    public DashBoardScreen getMactivity() {
        mactivity.onBackPressed();
        return mactivity;
    }

    /**
     * Runs on every return to the fragment. When online it always reloads type "1", whatever the
     * spinner shows, and leaves the list unchanged and shows a toast when offline.
     */
    @Override
    public void onResume() {
        super.onResume();
        Utils.write("FragState==OR");
        if (cd.isConnectingToInternet()) {
            applications.clear();
            makeJsonObjReq("1");
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.write("FragState==OAC");
    }

    /**
     * Builds a GET request whose query carries the saved user id, the application type ("1" or
     * "2") and the pass key from Utils. A new "Loading..." dialog is created per call and
     * dismissed in both the success and the error callbacks. Volley delivers both callbacks on the
     * main thread, which is what makes the view updates inside them valid.
     */
    private void makeJsonObjReq(String type) {
        final Activity myActivity1 = getActivity();
        final ProgressDialog pdialog = new ProgressDialog(myActivity1);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        // If no user id is saved, UserID is sent empty; the server's answer then drives the same
        // callbacks as any other response.
        String url = Utils.URLDEMO + "ApplicantDisplay/GetListofApplicationsOnDashboard?UserID=" + Utils.getSavedPreferences(myActivity1, LoginUser.uid, "") + "&appTypeId=" + type + "&Passkey=" + Utils.Passkey;
        JSONObject jsonObject = new JSONObject();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("postDash==" + response);

                try {
                    // A "Message" of "Record not found", compared ignoring case, shows the
                    // no-record text and hides the list. Any other message is treated as success
                    // and "Data" is read. A missing "Message" or "Data" key throws JSONException
                    // into the outer catch, leaving the current views unchanged.
                    if (response.getString("Message").equalsIgnoreCase("Record not found")) {
                        norecord.setVisibility(View.VISIBLE);
                        navRecycler.setVisibility(View.GONE);
                    } else {
                        norecord.setVisibility(View.GONE);
                        navRecycler.setVisibility(View.VISIBLE);

                        JSONArray jsonArray = response.getJSONArray("Data");
                        Utils.write("json==" + jsonArray);
                        // Cleared again here because the list may have been filled by an earlier
                        // response that arrived after the caller's clear.
                        applications.clear();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each entry is parsed in its own try, so an entry missing one of
                                // the seven keys is skipped while the others are still added. For
                                // example, with three entries where the second lacks "LoadKVA",
                                // the list ends up with two items.
                                try {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    applications.add(new DataDisplay(object.getString("ApplicantName"),
                                            object.getString("ApplicationNo"), object.getString("ApplicationId"),
                                            object.getString("LoadKVA"), object.getString("SupplyPurpose"), object.getString("CurrentStep"), object.getString("CurrentStatus")));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            pd.dismiss();
                            Utils.write("to===" + applications.size());
                            // A new adapter is built over the refreshed list instead of notifying
                            // the old one, so the recycler rebinds all rows.
                            myAdapter = new ViewAdapter(getActivity(), applications);
                            navRecycler.setAdapter(myAdapter);
                        } else {
                            pd.dismiss();
                        }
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
                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });

        jsonObjReq.setShouldCache(false);
        // Volley waits 4000 ms for the first attempt and retries up to 3 more times, scaling the
        // timeout by the default backoff multiplier before each retry; only after that does
        // onErrorResponse run.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(4000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes through the app-wide queue under the tag "postRequest".
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.write("FragState==OA");
    }

    /**
     * The adapter holds the fragment's list by reference, not a copy. Clearing or refilling
     * applications changes what this adapter reports.
     */
    public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.CustomViewHolder> {
        Activity activity;
        public ArrayList<DataDisplay> arrayList1;
        /**
         * Holds the item view inflated most recently by onCreateViewHolder.
         */
        View view;
        District.ViewAdapter myAdapter;

        public ViewAdapter(Activity activity, ArrayList<DataDisplay> arrayList1) {
            this.activity = activity;
            this.arrayList1 = arrayList1;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_data,
                    viewGroup, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {
            // Turning recycling off means each holder is bound to a single position for its
            // lifetime, so visibility and listener settings made below never carry over to another
            // row.
            customViewHolder.setIsRecyclable(false);
            customViewHolder.navText.setText(arrayList1.get(i).getApplicationNo());
            customViewHolder.appname.setText(arrayList1.get(i).getApplicantName());
            customViewHolder.load.setText(arrayList1.get(i).getLoadKVA());
            customViewHolder.txtpos.setText(arrayList1.get(i).getSupplyPurpose());
            customViewHolder.cs.setText(arrayList1.get(i).getCurrentStep());

            Utils.write("xxx1==" + arrayList1.get(i).getCurrentStatus());
            // org.json's getString returns the text "null" for a JSON null, so a missing status
            // arrives as "null" and hides the status row.
            if (arrayList1.get(i).getCurrentStatus().equalsIgnoreCase("null")) {
                Utils.write("xxx2==" + arrayList1.get(i).getCurrentStatus());
                customViewHolder.llcstatus.setVisibility(View.GONE);
            } else {
                customViewHolder.llcstatus.setVisibility(View.VISIBLE);
                customViewHolder.cstatus.setText(arrayList1.get(i).getCurrentStatus());
            }


            // Hides the divider view only on the last row. With three items, positions 0 and 1
            // show it and position 2 hides it.
            if (i == arrayList1.size() - 1) {
                customViewHolder.vy.setVisibility(View.GONE);
            } else {
                customViewHolder.vy.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
            // The step checks are independent ifs, but their conditions never overlap, so at most
            // one activity starts per click. The Step2 and Step5 cases also split on status text.
            // For example, Step5 with a status containing "Step5- Estimated Cost Paid." opens
            // EstimatedCostPaid, and any other Step5 status opens StepFive. A step outside Step2
            // to Step8, such as "Step1", or a Step2 status matching none of the three Step2
            // checks, does nothing.
            customViewHolder.btnprocess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (arrayList1.get(i).getCurrentStep().equalsIgnoreCase("Step2") && arrayList1.get(i).getCurrentStatus().contains("Step2- Processing Fee Paid.")) {
                        // The "pfrom" and "efrom" extras set to "dash" are sent only to
                        // ProcessingFee and EstimatedCostPaid; every target receives "appid" and
                        // "appno".
                        Intent intent = new Intent(getActivity(), ProcessingFee.class);
                        intent.putExtra("appid", arrayList1.get(i).getApplicationId());
                        intent.putExtra("appno", arrayList1.get(i).getApplicationNo());
                        intent.putExtra("pfrom", "dash");
                        startActivity(intent);
                    }
                    if (arrayList1.get(i).getCurrentStep().equalsIgnoreCase("Step2") && arrayList1.get(i).getCurrentStatus().equalsIgnoreCase("null")) {
                        Intent intent = new Intent(getActivity(), StepTwo.class);
                        intent.putExtra("appid", arrayList1.get(i).getApplicationId());
                        intent.putExtra("appno", arrayList1.get(i).getApplicationNo());
                        startActivity(intent);
                    }
                    if (arrayList1.get(i).getCurrentStep().equalsIgnoreCase("Step2") && arrayList1.get(i).getCurrentStatus().equalsIgnoreCase("Step1- Application Form has been Submitted successfully.Processing Fee Payment Pending at applicant.")) {
                        Intent intent = new Intent(getActivity(), StepTwo.class);
                        intent.putExtra("appid", arrayList1.get(i).getApplicationId());
                        intent.putExtra("appno", arrayList1.get(i).getApplicationNo());
                        startActivity(intent);
                    }
                    if (arrayList1.get(i).getCurrentStep().equalsIgnoreCase("Step3")) {
                        Intent intent = new Intent(getActivity(), StepThree.class);
                        intent.putExtra("appid", arrayList1.get(i).getApplicationId());
                        intent.putExtra("appno", arrayList1.get(i).getApplicationNo());
                        startActivity(intent);
                    }
                    if (arrayList1.get(i).getCurrentStep().equalsIgnoreCase("Step4")) {
                        Intent intent = new Intent(getActivity(), StepFour.class);
                        intent.putExtra("appid", arrayList1.get(i).getApplicationId());
                        intent.putExtra("appno", arrayList1.get(i).getApplicationNo());
                        startActivity(intent);
                    }
                    if (arrayList1.get(i).getCurrentStep().equalsIgnoreCase("Step5") && !arrayList1.get(i).getCurrentStatus().contains("Step5- Estimated Cost Paid.")) {
                        Intent intent = new Intent(getActivity(), StepFive.class);
                        intent.putExtra("appid", arrayList1.get(i).getApplicationId());
                        intent.putExtra("appno", arrayList1.get(i).getApplicationNo());
                        startActivity(intent);
                    }
                    if (arrayList1.get(i).getCurrentStep().equalsIgnoreCase("Step5") && arrayList1.get(i).getCurrentStatus().contains("Step5- Estimated Cost Paid.")) {
                        Intent intent = new Intent(getActivity(), EstimatedCostPaid.class);
                        intent.putExtra("appid", arrayList1.get(i).getApplicationId());
                        intent.putExtra("appno", arrayList1.get(i).getApplicationNo());
                        intent.putExtra("efrom", "dash");
                        startActivity(intent);
                    }
                    if (arrayList1.get(i).getCurrentStep().equalsIgnoreCase("Step6")) {
                        Intent intent = new Intent(getActivity(), StepSix.class);
                        intent.putExtra("appid", arrayList1.get(i).getApplicationId());
                        intent.putExtra("appno", arrayList1.get(i).getApplicationNo());
                        startActivity(intent);
                    }
                    if (arrayList1.get(i).getCurrentStep().equalsIgnoreCase("Step7")) {
                        Intent intent = new Intent(getActivity(), StepSeven.class);
                        intent.putExtra("appid", arrayList1.get(i).getApplicationId());
                        intent.putExtra("appno", arrayList1.get(i).getApplicationNo());
                        startActivity(intent);
                    }
                    if (arrayList1.get(i).getCurrentStep().equalsIgnoreCase("Step8")) {
                        Intent intent = new Intent(getActivity(), StepEight.class);
                        intent.putExtra("appid", arrayList1.get(i).getApplicationId());
                        intent.putExtra("appno", arrayList1.get(i).getApplicationNo());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size live from the shared list, so clearing applications in the fragment
            // changes this count.
            return arrayList1.size();
        }

        /**
         * Looks up the child views of one app_data row once, when the holder is created, so
         * binding only sets text and visibility.
         */
        public class CustomViewHolder extends RecyclerView.ViewHolder {
            TextView navText, cstatus, appname, load, txtpos, cs;
            Button btnprocess;
            ImageView ivNavIcon;
            LinearLayout llcstatus;
            View vy;

            public CustomViewHolder(View itemView) {
                super(itemView);
                navText = itemView.findViewById(R.id.navText);
                txtpos = itemView.findViewById(R.id.txtpos);
                appname = itemView.findViewById(R.id.appname);
                load = itemView.findViewById(R.id.load);
                cstatus = itemView.findViewById(R.id.cstatus);
                llcstatus = itemView.findViewById(R.id.llcstatus);

                cs = itemView.findViewById(R.id.cs);
                btnprocess = itemView.findViewById(R.id.btnprocess);
                vy = itemView.findViewById(R.id.vy);
            }
        }
    }
}
