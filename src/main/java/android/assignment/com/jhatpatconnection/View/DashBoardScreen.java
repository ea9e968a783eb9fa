/*
 * Main screen after login: it shows the saved user name, mobile, email and picture, hosts the
 * dashboard fragment and drives a four-entry drawer menu. onCreate fills the header from saved
 * preferences, builds the menu rows through NavAdapter and routes taps by row position. onResume
 * refreshes the name and picture each time the screen comes back. onCreate also starts
 * GetVersionCode, which reads the published version from the store page in the background and,
 * through isNewer, offers an update dialog when that version is higher.
 */
package android.assignment.com.jhatpatconnection.View;

import android.app.AlertDialog;
import android.assignment.com.jhatpatconnection.Adapter.ItemClickSupport;
import android.assignment.com.jhatpatconnection.Adapter.NavAdapter;
import android.assignment.com.jhatpatconnection.ConnectionDetector;
import android.assignment.com.jhatpatconnection.FragmentUtil;
import android.assignment.com.jhatpatconnection.R;
import android.assignment.com.jhatpatconnection.Utils;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import org.jsoup.Jsoup;

public class DashBoardScreen extends FragmentActivity implements NavigationView.OnNavigationItemSelectedListener {
    ConnectionDetector cd;
    public static Fragment home;
    RecyclerView navRecycler;
    DrawerLayout drawer;
    NavigationView navigationView;
    TextView name, add, mob;
    ImageView imgpic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_screen);

        name = findViewById(R.id.name);
        add = findViewById(R.id.add);
        mob = findViewById(R.id.mob);
        imgpic = findViewById(R.id.imgpic);

        // Mobile and email are set only here. onResume refreshes only the name and picture, so
        // only those two pick up changes made while this screen was hidden.
        name.setText("Name: " + Utils.getSavedPreferences(DashBoardScreen.this, LoginUser.uname, ""));
        mob.setText("Mobile No.: " + Utils.getSavedPreferences(DashBoardScreen.this, LoginUser.mob, ""));
        add.setText("Email Id: " + Utils.getSavedPreferences(DashBoardScreen.this, LoginUser.email, ""));


        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer. syncState, called after the
        // toggle is registered, sets the button icon to match whether the drawer is currently open
        // or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        navRecycler = findViewById(R.id.navRecycler);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);
        navRecycler.setLayoutManager(layoutManager1);

        // Row order matters: NavAdapter picks icons by position and the click handler below
        // switches on the same positions, so a new entry has to be placed consistently in all
        // three.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("Edit Profile/प्रोफाइल सम्पादित करें");
        arrayList.add("User Manual/उपयोगकर्ता पुस्तिका");
        arrayList.add("Change Password/पासवर्ड बदलें");
        arrayList.add("Logout/लॉग आउट");

        //setting fragment; a recreated screen gets its fragment back from the fragment manager
        if (savedInstanceState == null)
            defaultFragment();

        NavAdapter navAdapter = new NavAdapter(arrayList, DashBoardScreen.this);
        navRecycler.setAdapter(navAdapter);

        // ItemClickSupport reports taps with the row position; cases 0 to 3 match the list order
        // above.
        ItemClickSupport.addTo(navRecycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                switch (position) {
                    case 0:
                        Intent i = new Intent(DashBoardScreen.this, EditProfile.class);
                        startActivity(i);

                        break;

                    case 2:
                        Intent j = new Intent(DashBoardScreen.this, ResetPassword.class);
                        startActivity(j);

                        break;


                    case 3:

                        // Logout only happens after confirmation. On yes, the login flag is
                        // cleared, the login screen is started and this screen finishes, so Back
                        // does not return to it.
                        new AlertDialog.Builder(DashBoardScreen.this)
                                .setTitle("Logout?")
                                .setMessage("Are you sure you want to logout?")
                                .setNegativeButton(android.R.string.no, null) // dismisses by default
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Utils.clearSavedPreferences(DashBoardScreen.this, LoginUser.isLogin);
                                        Intent i = new Intent(DashBoardScreen.this, LoginUser.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);
                                        finish();
                                    }
                                })
                                .create()
                                .show();

                        break;
                    case 1:

                        // Hands the manual's address to whatever app handles ACTION_VIEW for it.
                        // If no such app exists, startActivity throws ActivityNotFoundException.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://demo.portal.example/Document/NewConnManualConsumer.pdf"));
                        startActivity(browserIntent);
                        break;
                }
                // Runs after every case, including logout, so the drawer closes even while the
                // confirmation dialog is showing.
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // The installed versionName is the baseline for the update check. If the package lookup
        // fails, the check is skipped and only the stack trace is logged.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currentVersion = pInfo.versionName;
            // versionName is compared later number by number, for example "1.2" against a store
            // value of "1.3", which offers the update.
            Utils.write("currentVersion==" + currentVersion);

            // Started from the main thread, as AsyncTask requires; its result arrives in
            // onPostExecute after onCreate has returned.
            new GetVersionCode(currentVersion).execute();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    //setting fragment
    void defaultFragment() {
        // Adds the fragment into mContainer under the tag "Fragment One". commit only schedules
        // the transaction, so the list printed right after may not yet include the new fragment.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DashboardFragment myFirstFragment = new DashboardFragment();
        ft.add(R.id.mContainer, myFirstFragment, "Fragment One");
        ft.commit();
        FragmentUtil.printActivityFragmentList(fm);
    }

    public void clearBackStackInclusive(String tag) {
        // Pops every back stack entry down to and including the one with this name. With a null
        // name, the inclusive flag pops the whole stack.
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats on every resume, so a name or picture saved from another screen, such as
        // EditProfile, shows on return.
        name.setText("Name: " + Utils.getSavedPreferences(DashBoardScreen.this, LoginUser.uname, ""));


        // Glide shows the placeholder drawable while loading; the saved value is passed to load as
        // it is.
        Glide.with(DashBoardScreen.this).load(Utils.getSavedPreferences(DashBoardScreen.this, LoginUser.upic, "")).placeholder(R.drawable.us).into(imgpic);


    }


    // reads the published version from the store page and offers an update when it is newer
    class GetVersionCode extends AsyncTask<Void, String, String> {
        /**
         * Installed version to compare against, set before execute.
         */
        String currentVersion="";
        public GetVersionCode(String currentVersion) {
            this.currentVersion=currentVersion;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return Jsoup.connect("https://play.google.com/store/apps/details?id=com.example.jhatpat&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                if (isNewer(onlineVersion, currentVersion)) {
                    // The dialog cannot be cancelled, so the user must choose. The negative button
                    // finishes this screen, while Update opens the store listing and leaves this
                    // screen in place.
                    new AlertDialog.Builder(DashBoardScreen.this)
                            .setTitle("Logout?")
                            .setMessage("Update to the new version")
                            .setCancelable(false)
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            })


                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.jhatpat"));
                                    startActivity(intent);
                                }
                            })
                            .create()
                            .show();

                }
            }
        }
    }

    // compares dotted versions number by number, so "1.10" is newer than "1.9" and "1.0.1" than "1.0";
    // a version that is not made of numbers offers no update
    static boolean isNewer(String online, String current) {
        // split takes a regex, so the dot is escaped. trim drops surrounding spaces, as in "1.3 ".
        String[] a = online.trim().split("\\."), b = current.trim().split("\\.");
        try {
            // Missing parts count as zero, so "1.0" against "1.0.0" is equal and gives false.
            // Trace for "2.0" against "1.9.5": at k=0, 2 differs from 1, so the result is true.
            for (int k = 0; k < Math.max(a.length, b.length); k++) {
                int x = k < a.length ? Integer.parseInt(a[k]) : 0, y = k < b.length ? Integer.parseInt(b[k]) : 0;
                // The first differing part decides, and later parts are never parsed. For example,
                // "2.x" against "1.0" returns true at k=0, before "x" could throw.
                if (x != y)
                    return x > y;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }
}
