/*
 * Lets the user pick one of three fixed area types and hands the choice back to the screen that
 * started it. onCreate fills the list and attaches ViewAdapter. A tap on a row puts that row's
 * text into the result intent under "coursename", sets RESULT_OK and finishes. Leaving with Back
 * instead gives the caller RESULT_CANCELED and no extra.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AreaType extends Activity {
    public ViewAdapter myAdapter;
    EditText search;
    /**
     * Static, so it outlives the activity. onCreate replaces it with a fresh list each time, which
     * keeps the three entries from being added twice when the activity is recreated.
     */
    public static ArrayList<String> areaTypes;
    ProgressDialog pd;
    ConnectionDetector cd;
    public RecyclerView navRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);
        areaTypes = new ArrayList<>();
        navRecycler = findViewById(R.id.navRecycler);
        navRecycler.setLayoutManager(new LinearLayoutManager(this));
        search = findViewById(R.id.search);
        pd = new ProgressDialog(AreaType.this);
        pd.setMessage("Please Wait..");
        pd.setCancelable(false);
        cd = new ConnectionDetector(this);


        areaTypes.add("Urban");
        areaTypes.add("Rural");
        areaTypes.add("Kesco");


        myAdapter = new ViewAdapter(this, areaTypes);
        navRecycler.setAdapter(myAdapter);
    }


    /**
     * Inner, non-static class, so its click listener can call setResult and finish on the
     * enclosing activity.
     */
    public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.CustomViewHolder> {

        Activity activity;
        District.ViewAdapter myAdapter;
        View view;
        public ArrayList<String> arrayList1;

        public ViewAdapter(Activity activity, ArrayList<String> arrayList) {
            this.activity = activity;
            this.arrayList1 = arrayList;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cir_new, parent, false);
            return new ViewAdapter.CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, final int position) {
            // Holders are never reused, so each row keeps the listener and divider state set for
            // its own position. With three rows the extra inflation costs little.
            holder.setIsRecyclable(false);
            holder.navText.setText(arrayList1.get(position));
            // no divider below the last entry
            if (position == arrayList1.size() - 1) {
                holder.vy.setVisibility(View.GONE);
            } else {
                holder.vy.setVisibility(View.VISIBLE);
            }

            // return the chosen area type to the caller
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The row text itself is the value returned to the caller, e.g. "Rural" for
                    // position 1.
                    intent.putExtra("coursename", arrayList1.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList1.size();
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {

            TextView navText;
            ImageView ivNavIcon;
            TextView sno, txtview;
            View vy;

            public CustomViewHolder(View itemView) {
                super(itemView);
                navText = itemView.findViewById(R.id.navText);
                vy = itemView.findViewById(R.id.vy);
            }
        }
    }
}
