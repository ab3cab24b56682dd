package com.zentazo.fskzhb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.utils.PreferenceHelper;
import com.zentazo.fskzhb.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test ground: the server stand-in runs once per JVM on a free port, and the app's
 * settings point at it before any app class that reads them is loaded.
 */
public class TestEnv {
    private static StubServer server;

    /**
     * Called at the start of each test. The root reset runs on every call, before the null check,
     * so it happens even when the server is already up.
     */
    public static synchronized StubServer server() {
        forgetFileProviderRoots();
        if (server == null) {
            // Port 0 lets the system pick a free port, so parallel JVMs do not clash.
            server = StubServer.start(0);
            String base = "http://127.0.0.1:" + server.getPort();
            // Set once per JVM with the server. These must be set before any app class reading
            // them loads, or that class keeps its built-in address.
            System.setProperty("fsk.baseUrl", base + "/appuser/");
            System.setProperty("fsk.h5Url", base + "/h5/index.html");
        }
        return server;
    }

    /**
     * FileProvider caches its roots in a static map, while each test gets a new storage folder:
     * forget the previous test's roots, as a fresh process would.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores the seeded customer (userInfoId 1) as LoginActivity.doLogin does. */
    public static void signInCustomer() {
        Context c = RuntimeEnvironment.getApplication();
        PreferenceHelper.write(c, "preferenceHelper", "KEY_USER_ID", 1L);
        PreferenceHelper.write(c, "preferenceHelper", "KEY_PHONE", "13800000001");
        PreferenceHelper.write(c, "preferenceHelper", "KEY_IS_LOGIN", true);
        PreferenceHelper.write(c, "preferenceHelper", "KEY_TOKEN", "customer-token");
        BaseApp.token = "customer-token";
    }

    /** Stores a seeded staff member as LoginBackDoorActivity does (S001 is the lead). */
    public static void signInStaff(String staffId, String phone, int isLead) {
        Context c = RuntimeEnvironment.getApplication();
        SPUtils.setUserInfo(c, phone, staffId, "staff-token", "", staffId, isLead, "1", "");
        SPUtils.setUserPhone(c, phone);
        SPUtils.setIsLogin(c, true);
        SPUtils.setIsLead(c, isLead);
        BaseApp.token = "staff-token";
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads first). */
    public static void waitFor(Callable<Boolean> condition) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idles first, so main-thread work already queued runs before each check. The
                // condition is always checked at least once before the deadline test.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the rows of the named tables of the server stand-in; the returned Runnable puts
     * them back, so a test may change those tables freely.
     */
    public static Runnable saveTables(StubServer server, String... tables) {
        Map<String, List<Map<String, Object>>> saved = new HashMap<>();
        // Holds the server's monitor so the copy does not interleave with other code that locks
        // the same object.
        synchronized (server) {
            for (String table : tables) {
                List<Map<String, Object>> rows = new ArrayList<>();
                // Rows are copied so later edits to the live rows leave the snapshot alone. The
                // copy is shallow; nested values are shared.
                for (Map<String, Object> row : server.table(table)) rows.add(copyOf(row));
                saved.put(table, rows);
            }
        }
        return () -> {
            synchronized (server) {
                for (String table : tables) {
                    // Refills the same list objects, so references a test holds to
                    // server.table(...) stay valid. The saved row maps themselves go back in.
                    server.table(table).clear();
                    server.table(table).addAll(saved.get(table));
                }
            }
        };
    }

    /**
     * A copy of a table row with the given key/value pairs changed. A row of the stand-in is a
     * LinkedHashMap subclass; clone keeps its class.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> copyOf(Map<String, Object> row, Object... changes) {
        // The row must be a HashMap or a subclass, or the cast fails. The clone is shallow.
        Map<String, Object> copy = (Map<String, Object>) ((HashMap<String, Object>) row).clone();
        // changes alternate key, value. For example, copyOf(row, "a", 1, "b", 2) sets two keys. An
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < changes.length; i += 2) copy.put((String) changes[i], changes[i + 1]);
        return copy;
    }

    public static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The row view at the position, with the list laid out 1080 wide and 20000 high. */
    public static View item(RecyclerView list, int position) {
        return item(list, position, 20000);
    }

    public static View item(RecyclerView list, int position, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Location on and allowed, with a GPS fix at 39.92,116.46. */
    public static void location() {
        Context app = RuntimeEnvironment.getApplication();
        // Grants both location permissions before the provider is enabled and the fix is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.92);
        l.setLongitude(116.46);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The dialog now showing, checked by its message. */
    public static AlertDialog dialog(String message) {
        // Waits for any alert dialog and then checks its message. A dialog left over from earlier
        // in the same test would be the one checked.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
