/*
 * Shows a fixed list of four document types and returns the one tapped to the launching activity.
 * onCreate builds the static list in code and installs the inner adapter straight away, so this
 * screen has no network request and no filter. Each row shows the entry's getName(). A tap sets
 * RESULT_OK with "coursename" and "courseid" and finishes the activity.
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

public class DocumetType extends Activity {

    /**
     * Static, and rebuilt from scratch on every onCreate, so it always holds exactly these four
     * entries after launch.
     */
    public static ArrayList<Supply> documentTypes;
    public RecyclerView navRecycler;
    public ViewAdapter myAdapter;
    EditText search;
    ProgressDialog pd;
    ConnectionDetector cd;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_purpose_supply);

        navRecycler = findViewById(R.id.navRecycler);
        navRecycler.setLayoutManager(new LinearLayoutManager(this));
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait..");
        pd.setCancelable(false);
        cd = new ConnectionDetector(this);

        documentTypes = new ArrayList<>();

        // Indices 0 to 3 are used in sequence, so this is the same as appending; the order here is
        // the order of the rows.
        documentTypes.add(0, new Supply("House Allotment Letter", "2"));
        documentTypes.add(1, new Supply("House Registry", "2"));
        documentTypes.add(2, new Supply("House Tax Receipt", "4"));
        documentTypes.add(3, new Supply("Rent Agreement", "3"));

        // The adapter is set synchronously, so the list appears as soon as the activity does.
        myAdapter = new ViewAdapter(this, documentTypes);
        navRecycler.setAdapter(myAdapter);
    }


    public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.CustomViewHolder> {

        public ArrayList<Supply> arrayList1;
        Activity activity;
        PurposeSupply.ViewAdapter myAdapter;
        View view;


        public ViewAdapter(Activity activity, ArrayList<Supply> arrayList1) {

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

            // Holders are not recycled, so each row keeps the click listener and position captured
            // at bind time.
            customViewHolder.setIsRecyclable(false);

            // Unlike the district and division lists, the row text here is getName().
            customViewHolder.navText.setText(arrayList1.get(position).getName());

            // The divider is hidden only under the last row; with these four entries, position 3.
            if (position == arrayList1.size() - 1)
                customViewHolder.vy.setVisibility(View.GONE);
            else
                customViewHolder.vy.setVisibility(View.VISIBLE);

            customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The caller receives getName() as "coursename" and getId() as "courseid" with
                    // RESULT_OK.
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
         * Only navText and vy are looked up; the other fields stay null.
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
