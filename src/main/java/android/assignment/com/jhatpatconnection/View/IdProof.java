/*
 * Lets the user pick one identity-proof type from a fixed list and returns the choice to the
 * calling activity. onCreate puts six Supply entries into the public static idProofs list and
 * binds them to a RecyclerView through the inner ViewAdapter. Tapping a row places that entry's
 * name and id in the result Intent as coursename and courseid, sets RESULT_OK and closes the
 * screen. The caller must therefore start this screen for a result to receive them.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.Model.Supply;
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

public class IdProof extends Activity {
    public RecyclerView navRecycler;

    ProgressDialog pd;


    /**
     * Static, and replaced by a new list on every onCreate, so it holds the entries of the most
     * recently created instance.
     */
    public static ArrayList<Supply> idProofs;
    public ViewAdapter    myAdapter;

    EditText search;
    ConnectionDetector cd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_purpose_supply layout, which must contain a view with id
        // navRecycler.
        setContentView(R.layout.activity_purpose_supply);

        navRecycler = findViewById(R.id.navRecycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        navRecycler.setLayoutManager(layoutManager);

        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait..");
        pd.setCancelable(false);
        cd=new ConnectionDetector(this);

        // The explicit indexes follow the add order, so list order is display order. Each Supply
        // pairs a label shown through getName() with an id string returned through getId().
        idProofs = new ArrayList<>();
        idProofs.add(0, new Supply("Aadhar Card", "8"));
        idProofs.add(1, new Supply("Driving License", "2"));
        idProofs.add(2, new Supply("Pan Card","9"));
        idProofs.add(3, new Supply("Passport", "5"));
        idProofs.add(4, new Supply("Ration Card", "6"));
        idProofs.add(5, new Supply("Voter ID Card", "7"));
        myAdapter = new ViewAdapter(IdProof.this, idProofs);
        navRecycler.setAdapter(myAdapter);

    }

    public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.CustomViewHolder>{
        View view;
        PurposeSupply.ViewAdapter myAdapter;
        public ArrayList<Supply> arrayList1;
        Activity activity;

        public ViewAdapter(Activity activity, ArrayList<Supply> components) {
            this.activity=activity;
            // Stores a reference to the caller's list, not a copy, so the adapter reads the same
            // idProofs object.
            arrayList1=components;
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {


            public ImageView ivNavIcon;
            TextView  txtview;
            public TextView navText,sno;
            View vy;

            /**
             * Only navText and vy are looked up. The other holder fields stay null.
             */
            public CustomViewHolder(View itemView) {
                super(itemView);

                navText = itemView.findViewById(R.id.navText);
                vy=itemView.findViewById(R.id.vy);

            }
        }

        @Override
        public ViewAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cir_new, parent, false);
            ViewAdapter.CustomViewHolder viewHolder = new ViewAdapter.CustomViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewAdapter.CustomViewHolder holder, final int position) {
            // Marking the holder non-recyclable stops RecyclerView from reusing its view for
            // another position.
            holder.setIsRecyclable(false);


            holder.navText.setText(arrayList1.get(position).getName());
            // The divider vy is hidden only on the last row, position 5 of six. Both branches set
            // the visibility explicitly.
            if (position==arrayList1.size()-1)
            {
                holder.vy.setVisibility(View.GONE);
            }else
            {
                holder.vy.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The result Intent has no target. It only carries the extras that the caller
                    // reads back after finish().
                    Intent in = new Intent();
                    in.putExtra("coursename", arrayList1.get(position).getName());
                    in.putExtra("courseid", arrayList1.get(position).getId());
                    // For example, tapping position 2 returns coursename "Pan Card" with that
                    // entry's id as courseid.
                    setResult(RESULT_OK, in);
                    finish();

                }});

        }

        @Override
        public int getItemCount() {
            // One row per list entry, which is six here.
            return arrayList1.size();
        }


    }
}
