/*
 * Downloads the district list from the server, shows it in a RecyclerView with a text filter, and
 * returns the tapped row to the launching activity as a result. onCreate resets the static list,
 * starts the request only when ConnectionDetector reports a connection, and attaches the search
 * listener in either case. The response handler fills the shared static list and installs an
 * adapter over it. Each keystroke then builds a fresh filtered list and a new adapter. On tap the
 * inner adapter puts "coursename" and "courseid" into a result intent and finishes the activity.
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

public class District extends Activity {

    /**
     * Static, so every instance and any other class shares one list; onCreate replaces it, so the
     * filter only sees entries loaded since the latest launch.
     */
    public static ArrayList<State> districts;
    public RecyclerView navRecycler;
    public ViewAdapter myAdapter;
    EditText search;
    ProgressDialog pd;
    ConnectionDetector cd;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_district);

        // The list is reset before the request and the listener start, so both add to and read
        // from the same fresh list.
        districts = new ArrayList<>();
        navRecycler = findViewById(R.id.navRecycler);
        navRecycler.setLayoutManager(new LinearLayoutManager(this));
        search = findViewById(R.id.search);
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait..");
        pd.setCancelable(false);

        cd = new ConnectionDetector(this);
        // Without a connection no request is made and the list stays empty; the filter is still
        // attached and simply matches nothing.
        if (cd.isConnectingToInternet())
            makeJsonObjReq();
        else
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();

        addTextListener();

    }

    /**
     * Sends a GET for the whole district list. A non-cancelable dialog blocks the screen until one
     * of the two callbacks dismisses it.
     */
    private void makeJsonObjReq() {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        String url = Utils.URLDEMO + "Master/GetDistrictList";
        final JSONObject obpost = new JSONObject();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, obpost,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed first so it closes even when the parsing below
                        // throws.
                        pdialog.dismiss();
                        System.out.println("post==" + response.length());

                        try {
                            // A response without a "Data" array throws here and falls to the outer
                            // catch, which leaves the list empty and sets no adapter.
                            JSONArray jsonArray = response.getJSONArray("Data");

                            if (jsonArray.length() > 0) {

                                JSONObject district = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry has its own try, so an entry missing
                                    // "district_id" or "district_name" is skipped and the loop
                                    // goes on; 10 entries with one bad one give 9 rows.
                                    try {
                                        district = jsonArray.getJSONObject(i);
                                        districts.add(new State(district.getString("district_id"),
                                                district.getString("district_name")));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                pd.dismiss();
                                Utils.write("to===" + districts.size());

                                // The adapter keeps a reference to the static list itself, the
                                // same list the filter scans.
                                myAdapter = new ViewAdapter(District.this, districts);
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
                Toast.makeText(District.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });

        // The first attempt times out after 4000 ms, and Volley retries up to 3 more times with
        // the timeout grown by the default backoff multiplier before onErrorResponse runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(4000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(postRequest, "postRequest");
    }


    public void addTextListener() {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // The query and each id are both lowercased, so matching ignores case; "AB"
                // becomes "ab" and matches an id "xAbY", which is lowered to "xaby".
                query = query.toString().toLowerCase();

                final ArrayList<State> filteredList = new ArrayList<>();

                // Scans the full static list on every keystroke and keeps the original order; an
                // empty query matches every entry, because any string contains "".
                for (int i = 0; i < districts.size(); i++) {

                    final String text = districts.get(i).getId().toLowerCase();
                    if (text.contains(query)) {

                        filteredList.add(districts.get(i));
                    }
                }

                navRecycler.setLayoutManager(new LinearLayoutManager(District.this));
                // Because the new adapter holds filteredList, a tap indexes into the filtered
                // rows: position 0 returns the first match, not the first district.
                myAdapter = new ViewAdapter(District.this, filteredList);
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
        ViewAdapter myAdapter;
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

            // Non-recyclable holders keep each bound row and the position its click listener
            // captured tied together.
            customViewHolder.setIsRecyclable(false);

            // The row shows getId(), which is the same value the search filter matches on.
            customViewHolder.navText.setText(arrayList1.get(position).getId());

            // Only the last row hides its divider; with 3 items, position 2 hides it and positions
            // 0 and 1 show it.
            if (position == arrayList1.size() - 1)
                customViewHolder.vy.setVisibility(View.GONE);
            else
                customViewHolder.vy.setVisibility(View.VISIBLE);

            customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The launching activity gets the name under "coursename" and the id under
                    // "courseid" along with RESULT_OK.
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
         * Only navText and vy are looked up here; the other fields stay null.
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
