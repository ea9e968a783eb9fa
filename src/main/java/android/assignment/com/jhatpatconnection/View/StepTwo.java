/*
 * Loads the tentative dates and the processing amount for one application, shows the dates as
 * checkboxes, and lets the user go on only when exactly three are checked. Control runs from
 * onCreate to makeJsonObjReq, whose response fills the shared dates list and the adapter. Each
 * checkbox click updates selectedDates, date and dateno. The next button then calls SelectDate,
 * and a succ001 reply from it chains to PayProcessingFeeOnline, which opens WebViewActivity for
 * the payment. The application id comes from the "appid" intent extra in every request, and it is
 * also saved in preferences for the payment screen.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.AppController;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.Model.State;
import android.assignment.com.jhatpatconnection.MultipartRequest;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.assignment.com.jhatpatconnection.WebViewActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public class StepTwo extends Activity {
    /**
     * Names of the checked dates in click order. A check adds a name and an uncheck removes one,
     * so its size is always what dateno mirrors.
     */
    public ArrayList<String> selectedDates;
    public RecyclerView navRecycler;
    public ViewAdapter myAdapter;
    ConnectionDetector cd;
    EditText search;
    /**
     * Rows built from the server's Table array. The adapter holds this same list and flips each
     * row's selected flag in place.
     */
    public ArrayList<State> dates;
    String amt = "";
    TextView txtamt, appname, appno;
    Button btnnext;
    ImageView arrw;
    /**
     * Comma-separated form of selectedDates with no spaces, rebuilt after every toggle and sent as
     * the Tentativedates field.
     */
    String date = "";
    /**
     * Count of checked dates. The next button goes ahead only when it is exactly 3.
     */
    int dateno = 0;
    ProgressDialog pd;
    /**
     * Preference keys. ApplicantId is written in onCreate and read back in PayProcessingFeeOnline
     * to fill the payment intent.
     */
    public static String ApplicantId = "ApplicantId", PgrequestID = "pgrequestID", challanNo = "challanNo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_two);

        dates = new ArrayList<>();
        selectedDates = new ArrayList<String>();
        navRecycler = findViewById(R.id.navRecycler);
        navRecycler.setLayoutManager(new LinearLayoutManager(StepTwo.this));
        search = findViewById(R.id.search);
        txtamt = findViewById(R.id.txtamt);
        appname = findViewById(R.id.appname);
        appno = findViewById(R.id.appno);

        btnnext = findViewById(R.id.btnnext);
        arrw = findViewById(R.id.arrw);
        pd = new ProgressDialog(StepTwo.this);
        pd.setMessage("Please Wait..");
        pd.setCancelable(false);

        // The id is stored here so PayProcessingFeeOnline can read it from preferences instead of
        // from this intent.
        Utils.savePreferences(StepTwo.this, ApplicantId, getIntent().getStringExtra("appid"));

        Utils.write("appid===" + getIntent().getStringExtra("appid"));


        // The name saved at login, or an empty string if none was saved.
        appname.setText(Utils.getSavedPreferences(StepTwo.this, LoginUser.uname, ""));
        appno.setText(getIntent().getStringExtra("appno"));

        cd = new ConnectionDetector(StepTwo.this);
        // Without a connection no request is made, so the list stays empty and no date can ever be
        // checked.
        if (cd.isConnectingToInternet()) {
            makeJsonObjReq();
        } else

        {
            Toast.makeText(StepTwo.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        arrw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two or four checked dates both fall to the toast; only a count of exactly 3
                // sends the request.
                if (dateno == 3) {
                    SelectDate();
                } else {

                    Toast.makeText(StepTwo.this, "Select Only Three Tentative Dates", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Binds each State to one checkbox row and keeps the activity's selectedDates, date and dateno
     * in step with the clicks.
     */
    public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.CustomViewHolder> {
        protected Activity activity;
        View view;
        ViewAdapter myAdapter;
        public ArrayList<State> arrayList1;


        public ViewAdapter(Activity activity, ArrayList<State> arrayList1) {
            super();
            this.activity = activity;
            this.arrayList1 = arrayList1;

        }

        @Override
        public ViewAdapter.CustomViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_select, parent, false);
            return new CustomViewHolder(view);

        }


        @Override
        public void onBindViewHolder(final CustomViewHolder holder, final int position) {
            // Each holder is marked non-recyclable, so a row's checkbox and listener are never
            // reused for another date while scrolling.
            holder.setIsRecyclable(false);

            // The row shows getId. Rows are built with Tdate for both id and name, so the text and
            // the name added to selectedDates are the same value.
            holder.navText.setText(arrayList1.get(position).getId());
            // The divider view is hidden only under the last row.
            if (position == arrayList1.size() - 1) {
                holder.vy.setVisibility(View.GONE);
            } else {
                holder.vy.setVisibility(View.VISIBLE);

            }

            // toggles the date's selection and rebuilds the comma separated date list
            holder.navText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bound position
                    // parameter.
                    int adapterPosition = holder.getAdapterPosition();

                    Utils.write("pos==" + adapterPosition);
                    Utils.write("xxx===" + arrayList1.get(adapterPosition).getSelected());
                    // A checked row is unchecked and its name removed, and an unchecked row is
                    // checked and its name added. ArrayList.remove(Object) removes only the first
                    // equal entry.
                    if (arrayList1.get(adapterPosition).getSelected()) {
                        arrayList1.get(adapterPosition).setSelected(false);
                        selectedDates.remove(arrayList1.get(adapterPosition).getName());
                        Utils.write("array==" + selectedDates);
                        Utils.write("pos1==" + adapterPosition);
                    } else {
                        arrayList1.get(adapterPosition).setSelected(true);
                        selectedDates.add(arrayList1.get(adapterPosition).getName());
                        Utils.write("array==" + selectedDates);
                        Utils.write("pos2==" + adapterPosition);
                    }
                    // The list's toString is stripped of brackets and spaces, e.g. [d1, d2, d3]
                    // becomes "[d1, d2, d3]" and then "d1,d2,d3".
                    date = selectedDates.toString();
                    date = date.replace("[", "");
                    date = date.replace("]", "");
                    date = date.replace(" ", "");

                    Utils.write("asize==" + selectedDates.size());
                    // dateno is kept equal to the list size, and the next button reads it.
                    dateno = selectedDates.size();

                }


            });
            // Each bind also rebuilds date by joining selectedDates with commas. For [d1, d2], j=0
            // gives "d1" and j=1 gives "d1,d2", the same form as the click handler.
            if (selectedDates.size() > 0) {
                for (int j = 0; j < selectedDates.size(); j++) {
                    date = (j == 0 ? "" : date + ",") + selectedDates.get(j);
                    Utils.write("date==" + selectedDates.get(j));

                }
            }

        }


        @Override
        public int getItemCount() {
            return arrayList1.size();
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            CheckBox navText, txtview, sno;
            ImageView ivNavIcon;
            View vy;

            public CustomViewHolder(View view) {
                super(view);

                this.navText = view.findViewById(R.id.navText);
                vy = view.findViewById(R.id.vy);
            }
        }
    }


    /**
     * Fetches the dates with a GET request (flag=1, count=7) for this application. Data.Table rows
     * become dates, and the first Data.Table1 row supplies the ProcessingAmount shown in txtamt.
     */
    private void makeJsonObjReq() {
        final ProgressDialog pdialog = new ProgressDialog(StepTwo.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();

        String URL = Utils.URLDEMO + "ApplicantDisplay/GetTentativeDate?flag=1&count=7&ApplicationId=" + getIntent().getStringExtra("appid") + "&Passkey=" + Utils.Passkey;

        final JSONObject jsonBody = new JSONObject();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                URL, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("responce==" + response);

                try {
                    JSONObject data = response.getJSONObject("Data");
                    JSONArray jsonArray = data.getJSONArray("Table");
                    JSONArray jsonArray1 = data.getJSONArray("Table1");
                    // Only the first Table1 row is read. An empty Table1 leaves amt and txtamt
                    // unchanged.
                    if (jsonArray1.length() > 0) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(0);
                        amt = jsonObject.getString("ProcessingAmount");
                        txtamt.setText(amt);
                        Utils.write("amt==" + amt);
                    }


                    Utils.write("json==" + data);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each row has its own catch, so a row without Tdate is skipped and
                            // the other rows still load.
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                State state = new State(jsonObject.getString("Tdate"), jsonObject.getString("Tdate"));
                                dates.add(state);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        pd.dismiss();
                        Utils.write("to===" + dates.size());
                        // The adapter is set only after all rows are parsed. When Table is empty,
                        // no adapter is set and the list stays blank.
                        myAdapter = new ViewAdapter(StepTwo.this, dates);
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
                Toast.makeText(StepTwo.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });
        // Adding request to request queue
        jsonObjReq.setShouldCache(false);
        // Sets a 4000 ms timeout and up to 3 retries with the default backoff, so the GET can be
        // sent as many as four times.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }

    /**
     * Sends the application id, the date string and the passkey as multipart string fields. The
     * server's message is always shown, and payment starts only on a success type.
     */
    private void SelectDate() {
        final ProgressDialog pdialog = new ProgressDialog(StepTwo.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        String url = Utils.URLDEMO + "Applicant/ProceedToPayAndSelectTentativedates";

        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                pdialog.dismiss();
                Utils.write("dateres==" + response);


                try {
                    JSONObject body_displayMessage = response.getJSONObject("displayMessage");
                    String queryResult = body_displayMessage.getString("Type");
                    String resMsg = body_displayMessage.getString("Message");
                    Toast.makeText(StepTwo.this, resMsg, Toast.LENGTH_LONG).show();

                    // Only the type succ001, in any letter case, goes on to payment. Any other
                    // type just leaves its message on screen.
                    if (queryResult.equalsIgnoreCase("succ001"))
                        PayProcessingFeeOnline();
                } catch (JSONException e) {
                    pdialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(StepTwo.this, "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                Toast.makeText(StepTwo.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        multipartRequest.addStringParam("ApplicationId", getIntent().getStringExtra("appid"));
        // date is read when this request is built, so it holds the value from the last toggle, the
        // three checked names joined by commas.
        multipartRequest.addStringParam("Tentativedates", date);
        multipartRequest.addStringParam("Passkey", Utils.Passkey);


        AppController.getInstance().addToRequestQueue(multipartRequest);


    }

    /**
     * Starts the fee payment with a POST whose parameters travel in the query string and whose
     * body is an empty JSON object. The reply's challan and pgrequestID are saved and then passed
     * to WebViewActivity along with the saved applicant id and the ptype "pf".
     */
    private void PayProcessingFeeOnline() {
        final ProgressDialog pdialog = new ProgressDialog(StepTwo.this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        pdialog.show();
        String URL = Utils.URLDEMO + "Applicant/PayProcessingFeeOnline?ApplicantId=" + getIntent().getStringExtra("appid") + "&Passkey=" + Utils.Passkey;
        Utils.write("url==" + URL);
        final JSONObject jsonBody = new JSONObject();


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URL, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pdialog.dismiss();
                System.out.println("resmsg==" + response);

                try {
                    JSONObject body_displayMessage = response.getJSONObject("displayMessage");
                    String Type = body_displayMessage.getString("Type");
                    String msg = body_displayMessage.getString("Message");
                    String challan = response.getString("challan");
                    String pgreqid = response.getString("pgrequestID");
                    // Both values are saved before the web view starts, so they can be read back
                    // from preferences after this screen.
                    Utils.savePreferences(StepTwo.this, PgrequestID, pgreqid);
                    Utils.savePreferences(StepTwo.this, challanNo, challan);
                    Utils.write("PgrequestID==" + Utils.getSavedPreferences(StepTwo.this, PgrequestID, "") + " " +
                            Utils.getSavedPreferences(StepTwo.this, challanNo, "") + " " + Utils.getSavedPreferences(StepTwo.this, ApplicantId, ""));

                    Intent intent = new Intent(StepTwo.this, WebViewActivity.class);
                    // The payment page address takes the request id as its pgrequestID query
                    // value.
                    intent.putExtra("pg", "http://apps.utility.example/nscpg/frmPayRequest.aspx?pgrequestID=" + pgreqid);
                    intent.putExtra("appid", Utils.getSavedPreferences(StepTwo.this, ApplicantId, ""));
                    intent.putExtra("ptype", "pf");
                    intent.putExtra("challan", challan);
                    intent.putExtra("pgrequestID", pgreqid);
                    startActivity(intent);

                } catch (JSONException e) {
                    pdialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(StepTwo.this, "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                System.out.println("post==" + error);
                Toast.makeText(StepTwo.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                4000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "postRequest");
    }


}
