/*
 * Robolectric tests for LoginBackDoorActivity, a staff sign-in reached from its own launcher
 * entry. A valid staff phone saves the staff id, lead flag and phone through SPUtils, sets
 * BaseApp.token from the server's staff row, opens MainActivity and finishes. A malformed number
 * and a customer's number are each refused with a toast and leave the activity open.
 */
package com.zentazo.fskzhb.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginBackDoorTest {
    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        server = TestEnv.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the staff sign-in from its own launcher entry, 登录测试. */
    private LoginBackDoorActivity openFromLauncher() {
        // Asks the package manager for this app's MAIN/LAUNCHER activities; the sign-in must be
        // one of them, labelled 登录测试.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(LoginBackDoorActivity.class.getName())) {
                assertEquals("登录测试", entry.loadLabel(app.getPackageManager()).toString());
                // Keeps the launcher action and category and targets the matching activity class.
                Intent it = new Intent(main).setClassName(app, entry.activityInfo.name);
                return Robolectric.buildActivity(LoginBackDoorActivity.class, it).setup().get();
            }
        }
        // Fails when no launcher entry names LoginBackDoorActivity.
        throw new AssertionError("no launcher entry 登录测试");
    }

    private static void signIn(LoginBackDoorActivity a, String phone) {
        ((EditText) a.findViewById(R.id.phone_et)).setText(phone);
        a.findViewById(R.id.login_btn).performClick();
        // Idles the main looper so the work the click posted runs before signIn returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void staffSignInStoresTheStaffAndOpensMain() {
        LoginBackDoorActivity door = openFromLauncher();
        signIn(door, "13900000001");
        TestEnv.waitFor(door::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(door).getNextStartedActivity().getComponent().getClassName());
        // The first staff row is S001, which the app stores as a lead (isLead 1).
        Map<String, Object> lead = server.table("staff").get(0);
        assertEquals("S001", SPUtils.getUserId(app));
        assertEquals(1, SPUtils.getIsLead(app));
        assertEquals("13900000001", SPUtils.getUserPhone(app));
        assertEquals(lead.get("token"), BaseApp.token);
    }

    @Test
    public void refusedStaffSignInStays() {
        LoginBackDoorActivity door = openFromLauncher();
        signIn(door, "1390000");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // Counts the toasts shown so far, so the wait below holds until a new toast appears.
        int toasts = ShadowToast.shownToastCount();
        signIn(door, "13800000001");   // a customer, not staff: the answer carries no user
        TestEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(door).getNextStartedActivity());
        assertFalse(door.isFinishing());
        // Nothing was stored, so the saved user id is still the empty string.
        assertEquals("", SPUtils.getUserId(app));
    }
}
