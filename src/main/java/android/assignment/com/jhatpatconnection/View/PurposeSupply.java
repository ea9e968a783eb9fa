/*
 * Lets the user pick a supply purpose from a fixed list and returns the choice to the screen that
 * opened it. onCreate builds five Supply entries in the static purposes list and hands that list
 * to the inner ViewAdapter. Tapping a row puts its name and id into the result intent under
 * "coursename" and "courseid", sets RESULT_OK and closes the screen. Tapping llparenth goes back
 * without setting a result.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PurposeSupply extends Activity {
    ConnectionDetector cd;
    public RecyclerView navRecycler;
    EditText search;
    ProgressDialog pd;
    public ViewAdapter myAdapter;
    /**
     * Static and rebuilt in every onCreate, so after this screen is created it holds exactly the
     * five entries added below.
     */
    public static ArrayList<Supply> purposes;
    LinearLayout llparenth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purpose_supply);
        navRecycler = findViewById(R.id.navRecycler);
        llparenth = findViewById(R.id.llparenth);
        navRecycler.setLayoutManager(new LinearLayoutManager(PurposeSupply.this));
        pd = new ProgressDialog(PurposeSupply.this);
        pd.setMessage("Please Wait..");
        pd.setCancelable(false);
        cd = new ConnectionDetector(PurposeSupply.this);
        purposes = new ArrayList<>();
        purposes.add(0, new Supply("Domestic", "1"));
        purposes.add(1, new Supply("Commercial", "2"));
        purposes.add(2, new Supply("Industrial", "3"));
        // add(2, ...) inserts before the current element 2 and pushes later ones down. After these
        // lines the order is Domestic, Commercial, Temporary, Private Institutional, Industrial,
        // while the ids stay 1, 2, 5, 4, 3.
        purposes.add(2, new Supply("Private Institutional", "4"));
        purposes.add(2, new Supply("Temporary", "5"));
        myAdapter = new ViewAdapter(PurposeSupply.this, purposes);
        navRecycler.setAdapter(myAdapter);


        llparenth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.CustomViewHolder> {

        Activity activity;
        public ArrayList<Supply> arrayList1;

        ViewAdapter myAdapter;
        View view;

        public ViewAdapter(Activity activity, ArrayList<Supply> arrayList1) {
            this.activity = activity;
            this.arrayList1 = arrayList1;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cir_new, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, final int position) {

            // Holders are never reused, so each row keeps the position captured by its click
            // listener.
            holder.setIsRecyclable(false);


            holder.navText.setText(arrayList1.get(position).getName());


            // Hides the divider under the last row only; with five entries only position 4 has vy
            // gone.
            if (position == arrayList1.size() - 1) {
                holder.vy.setVisibility(View.GONE);
            } else {
                holder.vy.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.putExtra("coursename", arrayList1.get(position).getName());
                    intent.putExtra("courseid", arrayList1.get(position).getId());
                    // The id returned is the Supply id, not the row position; tapping Temporary at
                    // position 2 returns id "5".
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }
            });
        }


        @Override
        public int getItemCount() {
            return arrayList1.size();
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {

            TextView navText, txtview, sno;
            ImageView ivNavIcon;
            View vy;

            /**
             * Only navText and vy are looked up here; the other fields stay null.
             */
            public CustomViewHolder(View itemView) {
                super(itemView);
                navText = itemView.findViewById(R.id.navText);
                vy = itemView.findViewById(R.id.vy);
            }
        }
    }
}
