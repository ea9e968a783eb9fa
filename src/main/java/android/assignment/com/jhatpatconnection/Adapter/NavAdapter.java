/*
 * Shows the drawer menu: each string in the list becomes one row with its text and an icon picked
 * by position. RecyclerView calls onCreateViewHolder to inflate adapter_nav rows, then
 * onBindViewHolder to fill them. Row taps are handled by the screen that owns the list, not here.
 */
package android.assignment.com.jhatpatconnection.Adapter;

import android.app.Activity;
import android.assignment.com.jhatpatconnection.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class NavAdapter extends RecyclerView.Adapter<NavAdapter.CustomViewHolder> {
    /**
     * Backing list. Its order fixes both the row order and which icon each row gets, so entries
     * must stay in the order the switch below expects.
     */
    ArrayList<String> arrayList;
    Activity activity;

    public NavAdapter(ArrayList<String> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;

    }

    @Override
    public NavAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_nav, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NavAdapter.CustomViewHolder holder, int position) {
        final int pos = position;

        holder.navText.setText(arrayList.get(pos));
        // icon per menu entry position
        switch (pos) {
            case 0:
                holder.ivNavIcon.setImageResource(R.drawable.editprofile);
                break;
            case 1:
                holder.ivNavIcon.setImageResource(R.drawable.manual);
                break;
            case 2:
                holder.ivNavIcon.setImageResource(R.drawable.cp);
                break;
            case 3:
                holder.ivNavIcon.setImageResource(R.drawable.lg);
                break;
        }


    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView navText;
        ImageView ivNavIcon;

        /**
         * Looks up both views once per inflated row, so binding does not repeat findViewById
         * calls.
         */
        public CustomViewHolder(View itemView) {
            super(itemView);
            navText = itemView.findViewById(R.id.navText);
            ivNavIcon = itemView.findViewById(R.id._iv_nav_icon);


        }
    }
}
