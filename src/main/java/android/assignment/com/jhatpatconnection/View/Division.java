/*
 * Fetches the divisions of one district, lists them with a text filter, and hands the tapped entry
 * back to the launching activity. The district id comes from the intent's "stateid" extra and is
 * sent as the districtID query parameter. onCreate clears the static divisions list, requests data
 * only when ConnectionDetector reports a connection, and attaches the filter in either case. Each
 * response entry becomes a State built from "division_id" and "division_name". Each keystroke
 * rebuilds a filtered list and an adapter, and a tap returns "coursename" and "courseid" with
 * RESULT_OK and then finishes.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.Model.State;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Division extends Activity {

    /**
     * Static and shared across instances; onCreate replaces it, so the filter only sees divisions
     * from the latest launch.
     */
    public static ArrayList<State> divisions;
    public RecyclerView navRecycler;
    public ViewAdapter myAdapter;
    EditText search;
    ProgressDialog pd;
    ConnectionDetector cd;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reuses the district screen's layout, so the same navRecycler and search ids are found.
        setContentView(R.layout.activity_district);

        // The list is cleared before the request and the listener start, so both work on the same
        // fresh list.
        divisions = new ArrayList<>();
        navRecycler = findViewById(R.id.navRecycler);
        navRecycler.setLayoutManager(new LinearLayoutManager(this));
        search = findViewById(R.id.search);
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait..");
        pd.setCancelable(false);

        cd = new ConnectionDetector(this);
        // With no connection the request is skipped; the filter still attaches and finds nothing
        // in the empty list.
        if (cd.isConnectingToInternet())
            makeJsonObjReq();
        else
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();

        addTextListener();

    }

    private void makeJsonObjReq() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        // The launching intent's "stateid" extra is appended as districtID, so the server answers
        // with that district's divisions only.
        String url = Utils.URLDEMO + "Master/GetDivisionList?districtID=" + getIntent().getStringExtra("stateid");
        final JSONObject obpost = new JSONObject();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, obpost,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed before parsing so it closes even when the
                        // parsing throws.
                        pdialog.dismiss();
                        System.out.println("post==" + response.length());

                        try {
                            // A reply lacking "Data" throws and reaches the outer catch, so no
                            // rows appear.
                            JSONArray jsonArray = response.getJSONArray("Data");

                            if (jsonArray.length() > 0) {

                                JSONObject division = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry has its own try, so a malformed entry is skipped
                                    // and the rest are still added; 5 entries with one missing
                                    // "division_name" give 4 rows.
                                    try {
                                        division = jsonArray.getJSONObject(i);
                                        divisions.add(new State(division.getString("division_id"),
                                                division.getString("division_name")));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                pd.dismiss();
                                Utils.write("to===" + divisions.size());

                                // The adapter holds the static list itself, the same list the
                                // filter scans.
                                myAdapter = new ViewAdapter(Division.this, divisions);
                                navRecycler.setAdapter(myAdapter);
                            } else {
                                pd.dismiss();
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
                Toast.makeText(Division.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });

        // A 4000 ms first timeout, then up to 3 retries, each with the timeout grown by the
        // default backoff multiplier, before the error toast.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(postRequest, "postRequest");
    }


    public void addTextListener() {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // Lowercasing the query and each id makes the match case-insensitive.
                query = query.toString().toLowerCase();

                final ArrayList<State> filteredList = new ArrayList<>();

                // Substring match over the full list, in its original order; an empty query keeps
                // every division.
                for (int i = 0; i < divisions.size(); i++) {

                    final String text = divisions.get(i).getId().toLowerCase();
                    if (text.contains(query)) {

                        filteredList.add(divisions.get(i));
                    }
                }

                navRecycler.setLayoutManager(new LinearLayoutManager(Division.this));
                // A fresh adapter over filteredList, so a tapped position refers to the filtered
                // row; after typing, position 0 is the first match.
                myAdapter = new ViewAdapter(Division.this, filteredList);
                navRecycler.setAdapter(myAdapter);
                myAdapter.notifyDataSetChanged();  // data set changed
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }


    public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.CustomViewHolder> {

        public ArrayList<State> arrayList1;
        Activity activity;
        District.ViewAdapter myAdapter;
        View view;


        public ViewAdapter(Activity activity, ArrayList<State> arrayList1) {

            this.activity = activity;
            this.arrayList1 = arrayList1;
        }


        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_cir_new, viewGroup, false);

            CustomViewHolder viewHolder = new CustomViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {

            // Holders are not recycled, so each row keeps its own click listener and captured
            // position.
            customViewHolder.setIsRecyclable(false);

            // The row text is getId(), which is the value the filter searches.
            customViewHolder.navText.setText(arrayList1.get(position).getId());

            // Hides the divider only under the last row; with 4 items only position 3 hides it.
            if (position == arrayList1.size() - 1)
                customViewHolder.vy.setVisibility(View.GONE);
            else
                customViewHolder.vy.setVisibility(View.VISIBLE);

            customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The result carries the name as "coursename" and the id as "courseid" for the
                    // caller's onActivityResult.
                    Intent intent = new Intent();
                    intent.putExtra("coursename", arrayList1.get(position).getName());
                    intent.putExtra("courseid", arrayList1.get(position).getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

        }

        @Override
        public int getItemCount() {

            return arrayList1.size();
        }


        /**
         * Looks up only navText and vy; the other fields stay null.
         */
        public class CustomViewHolder extends RecyclerView.ViewHolder {

            TextView txtview;
            ImageView ivNavIcon;
            TextView sno, navText;
            View vy;


            public CustomViewHolder(View view) {

                super(view);

                this.navText = view.findViewById(R.id.navText);
                this.vy = view.findViewById(R.id.vy);

            }
        }
    }
}
