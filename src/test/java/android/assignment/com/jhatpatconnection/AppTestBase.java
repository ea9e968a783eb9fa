/*
 * Shared Robolectric base: before each test it builds a fresh server from the master-data file and
 * a PKCS12 keystore, resets the process-wide Snackbar queue, registers the picked-file provider
 * and grants location and storage permissions. Helpers start activities, type into and click
 * views, and poll the paused main looper, advancing its clock so delayed UI work completes.
 * Fixture methods put users, submitted applications and paid payments straight into the server's
 * maps, and signedIn writes the preferences a login leaves behind. After each test, settle runs
 * before the server is stopped.
 */
package android.assignment.com.jhatpatconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.assignment.com.jhatpatconnection.View.LoginUser;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utility.UtilityServer;

/**
 * Starts the backend stand-in for each test and points the JVM's proxies at it; helpers to drive
 * screens and wait for replies, which arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced in every startServer, so fixture data never carries over between tests; tests read
     * its users, otps, pictures, applications and payments maps directly.
     */
    protected UtilityServer server;

    @Before
    public void startServer() throws Exception {
        server = new UtilityServer(new File("stubs/backend/master-data.json"), new File("target/tls/server.p12"));
        // The ports actually bound are read back through httpPort() and httpsPort() for the proxy
        // settings below.
        server.start(0, 0);
        // Both schemes are proxied to localhost, so the app's requests to its configured base URL
        // reach this server without any change to the app.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.httpsPort()));
        // A Snackbar left current by the previous test would otherwise block new ones in this
        // process.
        clearSnackbars();
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        // Granted up front so screens that check these permissions go on without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Replies still in flight are answered before the stand-in stops, so none reaches the next test. */
    @After
    public void stopServer() throws IOException {
        settle();
        server.stop();
    }

    /** Material keeps one Snackbar queue per process; a Snackbar that is still current holds it. */
    static void clearSnackbars() {
        try {
            // Sets the manager's static instance field to null; a wrong class or field name
            // surfaces as IllegalStateException and fails the test.
            Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            queue.setAccessible(true);
            queue.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // 20 s of wall-clock time, not looper time; the condition is still checked once in the
        // round where the deadline passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The clock moves on too, so that timed UI work (Snackbar queue, animations) ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // The real sleep gives Volley's network threads time to post replies onto the main
                // looper; each round takes at least 20 ms, so there are at most about 1000 rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the requests in flight be answered. */
    protected static void settle() {
        // 15 rounds of 40 ms give at least 600 ms of real time; idle() runs only tasks already due
        // and does not move the clock forward.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen to start the expected one, and starts it with that intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // peek waits without consuming; the get below then removes the intent, so a later follow
        // sees the next one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Starting with the captured intent keeps every extra the previous screen put in it.
        return start(type, next);
    }

    /**
     * No key events are sent; setText is the whole input, and the view must be a TextView or
     * subclass.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a Snackbar with this text, then leaves the Snackbar queue free. */
    protected static void snackbar(Activity activity, String expected) {
        waitFor(() -> shows(activity.getWindow().getDecorView(), expected));
        // Clearing after the match lets the next expected Snackbar appear instead of waiting
        // behind this one.
        clearSnackbars();
    }

    /**
     * Depth-first search from the decor view for Material's snackbar text view; contentEquals
     * compares the characters even when the text is a Spanned.
     */
    static boolean shows(View view, String snackbarText) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text && snackbarText.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // For a leaf view, which is not a ViewGroup, the loop condition stops at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), snackbarText)) {
                return true;
            }
        }
        return false;
    }

    /** Lays the list out at full height and returns its row. */
    protected static View row(RecyclerView list, int position) {
        // position is zero-based, so row 2 needs at least 3 items in the adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Measuring and laying out at 1080 by 8000 px makes the list bind the rows that fit, which
        // findViewHolderForAdapterPosition needs.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Adds a user to the server with a fixed name, email and birth date; a second call with the
     * same id replaces the first.
     */
    protected UtilityServer.User user(String userId, String mobile, String password) {
        UtilityServer.User u = new UtilityServer.User();
        u.userId = userId;
        u.name = "Asha Verma";
        u.mobile = mobile;
        u.email = "asha@example.com";
        u.dob = "01/01/1990";
        u.password = password;
        server.users.put(userId, u);
        return u;
    }

    /** Saves the profile and login flag as a sign-in does. */
    protected static void signedIn(UtilityServer.User u) {
        // Written through the application context, which the screens read through the same
        // preference helper.
        android.content.Context app = RuntimeEnvironment.getApplication();
        // isLogin "1" marks the user as signed in.
        Utils.savePreferences(app, LoginUser.isLogin, "1");
        Utils.savePreferences(app, LoginUser.uid, u.userId);
        Utils.savePreferences(app, LoginUser.uname, u.name);
        Utils.savePreferences(app, LoginUser.mob, u.mobile);
        Utils.savePreferences(app, LoginUser.email, u.email);
        Utils.savePreferences(app, LoginUser.DOB, u.dob);
    }

    /** A file the host's picker hands back, as content://picked.files/NAME. */
    protected static Uri picked(String name, byte[] content) throws IOException {
        // Written under the cache dir with a picked- prefix; the provider finds it by the bare
        // name, the last URI segment.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked-" + name);
        Files.write(file.toPath(), content);
        PickedFiles.files.put(name, file);
        return Uri.parse("content://picked.files/" + name);
    }

    /** An application as the form submits it, moved on to a step. */
    protected UtilityServer.Application application(UtilityServer.User u, String type, int step) throws Exception {
        // Keys are the fields the form sends; two one-byte files fill the document uploads.
        Map<String, String> form = new HashMap<>();
        form.put("uid", u.userId);
        form.put("uname", u.name);
        form.put("apptypid", type);
        form.put("ps", "Domestic");
        form.put("LoadKVA", "5");
        form.put("reqEnhancementLoad", "3");
        form.put("accountid", "1234567890");
        form.put("DIVID", "101");
        Map<String, byte[]> files = new HashMap<>();
        files.put("IdProofFile", new byte[]{1});
        files.put("DocumentFile", new byte[]{2});
        server.save(form, files);
        // Takes the last value in the map's iteration order as the application just saved.
        UtilityServer.Application a = null;
        for (UtilityServer.Application each : server.applications.values()) {
            a = each;
        }
        // The step is set directly on the server's record; from step 3 on, three dates are
        // attached.
        a.step = step;
        if (step > 2) {
            a.dates = new String[]{"05/01/2027", "06/01/2027", "07/01/2027"};
        }
        return a;
    }

    /** A gateway payment, made paid by the test alone. */
    protected UtilityServer.Payment paid(UtilityServer.Application a, String type) {
        UtilityServer.Payment p = new UtilityServer.Payment();
        p.appId = a.id;
        p.type = type;
        // For type pf and application id 7 this gives challan CHTpf7 and request id PGTpf7; the
        // challan is also the payments key, so a second call for the same application and type
        // replaces the first.
        p.challan = "CHT" + type + a.id;
        p.pgrequestID = "PGT" + type + a.id;
        p.amount = 250;
        p.date = "01/01/2026";
        p.paid = true;
        server.payments.put(p.challan, p);
        return p;
    }

    /** The host's file provider: serves the files a test picked, with path, size and name. */
    public static class PickedFiles extends ContentProvider {
        /**
         * Static, so files picked in a test outlive provider instances; keys are the last URI
         * segment.
         */
        static final Map<String, File> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = files.get(uri.getLastPathSegment());
            // a "cloud-" file has neither path nor size, as a cloud photo's provider gives
            boolean cloud = uri.getLastPathSegment().startsWith("cloud-");
            // A single row with the path, size and display-name columns a file resolver reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_size", "_display_name"});
            // The display name is the last URI segment whether or not the file is a cloud one.
            cursor.addRow(new Object[]{cloud ? null : file.getPath(), cloud ? null : file.length(), uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(files.get(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing: null type and insert result, zero rows for
            // delete and update.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
