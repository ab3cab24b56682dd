package com.zentazo.fskzhb;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.utils.PreferenceHelper;
import com.zentazo.fskzhb.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test ground: the server stand-in runs once per JVM on a free port, and the app's
 * settings point at it before any app class that reads them is loaded.
 */
public class TestEnv {
    private static StubServer server;

    public static synchronized StubServer server() {
        forgetFileProviderRoots();
        if (server == null) {
            server = StubServer.start(0);
            String base = "http://127.0.0.1:" + server.getPort();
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
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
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
}
