/*
 * Robolectric tests of the login and registration screen against the stub server from TestEnv. The
 * helpers open LoginActivity with its type extra, type into fields, tap and then drain the main
 * looper, and request an SMS code and read it back from the server. The agree helper accepts the
 * agreement dialog, spacing its presses with the static lastAgree. The tests check the code
 * button's countdown and that a good login stores the token and user id in preferences and BaseApp
 * and starts MainActivity. They also check that registration stores the new user's token and
 * phone, and that a missing or wrong code keeps the screen open with no token saved.
 */
package com.zentazo.fskzhb.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The login test expects this phone to belong to the first row of the server's users table,
     * which it checks gets user id 1.
     */
    private static final String CUSTOMER = "13800000001";
    /** The agreement's 同意 takes one press a second (ClickUtil), so each press waits for that. */
    private static long lastAgree;
    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        // The helpers use this same server object to read texted codes and table rows.
        server = TestEnv.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the login screen as the start screen does: 1 login, 2 registration. */
    private LoginActivity open(int type) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found as soon as get() returns.
        Intent it = new Intent(app, LoginActivity.class).putExtra("KEY_LOGIN_TYPE", type);
        return Robolectric.buildActivity(LoginActivity.class, it).setup().get();
    }

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap, then the main looper runs (ButterKnife takes the next click only after that). */
    private static void tap(LoginActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * During the countdown the button shows the seconds left as plain digits and otherwise a
     * label; requestCode and the countdown test rely on this.
     */
    private static String codeBtn(LoginActivity a) {
        return ((TextView) a.findViewById(R.id.login_code_btn)).getText().toString();
    }

    /** Taps 获取验证码 and waits for the countdown; returns the code the server texted. */
    private String requestCode(LoginActivity a, String phone) {
        type(a, R.id.login_phone, phone);
        tap(a, R.id.login_code_btn);
        // Digits on the button show that the request succeeded and the countdown began, so the
        // code is read from the server only after that; waitFor polls because the answer comes
        // asynchronously.
        TestEnv.waitFor(() -> codeBtn(a).matches("\\d+"));
        return server.smsCode(phone);
    }

    /** Taps the login button and 同意 in the agreement dialog. */
    private static void agree(LoginActivity a) {
        tap(a, R.id.login_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the message makes sure the latest dialog is the agreement and not a leftover
        // one.
        assertEquals(a.getString(R.string.user_agreement), shadowOf(dialog).getMessage().toString());
        // Waits until more than 1000 ms have passed since the previous 同意 press, so ClickUtil does
        // not swallow this one.
        TestEnv.waitFor(() -> System.currentTimeMillis() - lastAgree > 1000);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog hands the press to its listener on the main looper: ClickUtil takes its time
        // there, so the wait counts from after it.
        shadowOf(Looper.getMainLooper()).idle();
        lastAgree = System.currentTimeMillis();
    }

    /** Whether MainActivity was opened (the permission request is a started activity too). */
    private static boolean openedMain(Activity a) {
        // getNextStartedActivity removes intents in the order they were started, so this loop
        // drains the queue and a second call sees only later starts. An intent without a
        // component, such as the permission request, compares as null and is skipped.
        for (Intent it; (it = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (MainActivity.class.getName().equals(it.getComponent() == null ? null : it.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private String pref(String key) {
        // The refused-login test relies on this giving null for a key that was never written.
        return PreferenceHelper.readString(app, "preferenceHelper", key);
    }

    @Test
    public void smsCodeButtonCountsDown60s() {
        LoginActivity login = open(1);
        // Tapped with the phone field still empty, so the wrong-number toast is expected.
        tap(login, R.id.login_code_btn);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        String code = requestCode(login, CUSTOMER);
        int first = Integer.parseInt(codeBtn(login));
        // At least 59 rather than exactly 60, because time can pass while waitFor polls.
        assertTrue(first >= 59);
        // idleFor advances the main looper's clock and runs the countdown's delayed ticks, so the
        // shown number drops by exactly 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(String.valueOf(first - 30), codeBtn(login));
        tap(login, R.id.login_code_btn);   // ignored while counting
        // 31 more seconds carry the count past zero: with first at 60, 30 are left and the
        // countdown ends within this span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The stored code is unchanged, so the tap made while counting sent no new request.
        assertEquals(code, server.smsCode(CUSTOMER));
        assertEquals("重新发送", codeBtn(login));
    }

    @Test
    public void loginStoresUserOpensMainAndPrefillsPhoneNextTime() {
        LoginActivity login = open(1);
        assertEquals("登录", ((TextView) login.findViewById(R.id.title_tv)).getText().toString());
        type(login, R.id.login_code_txt, requestCode(login, CUSTOMER));
        agree(login);
        TestEnv.waitFor(login::isFinishing);

        assertTrue(openedMain(login));
        Map<String, Object> user = server.table("users").get(0);
        assertEquals(user.get("token"), pref("KEY_TOKEN"));
        assertEquals(user.get("token"), BaseApp.token);
        // The user id is stored as a long; the 0 default would make the assert fail if nothing was
        // written.
        assertEquals(1L, PreferenceHelper.readLong(app, "preferenceHelper", "KEY_USER_ID", 0));
        // A fresh login screen opened afterwards shows the phone saved by this login.
        assertEquals(CUSTOMER, ((EditText) open(1).findViewById(R.id.login_phone)).getText().toString());
    }

    @Test
    public void registrationAddsTheUserAndOpensMain() {
        LoginActivity reg = open(2);
        assertEquals("注册", ((TextView) reg.findViewById(R.id.title_tv)).getText().toString());
        String phone = "13812340001";
        type(reg, R.id.login_code_txt, requestCode(reg, phone));
        agree(reg);
        TestEnv.waitFor(reg::isFinishing);

        assertTrue(openedMain(reg));
        Map<String, Object> row = null;
        for (Map<String, Object> u : server.table("users")) {
            // Keeps the last matching row; if none matches, row stays null and the next line fails
            // the test.
            if (phone.equals(u.get("userTel"))) row = u;
        }
        assertEquals(row.get("token"), pref("KEY_TOKEN"));
        assertEquals(phone, pref("KEY_PHONE"));
    }

    @Test
    public void refusedPhoneCodeOrLoginStaysOnTheScreen() {
        LoginActivity login = open(1);
        // Five digits is not a valid phone, so no code is requested.
        type(login, R.id.login_phone, "12345");
        tap(login, R.id.login_code_btn);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_phone, CUSTOMER);
        // With a valid phone but an empty code field, the login is refused on the screen itself
        // with the enter-code toast.
        agree(login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String code = requestCode(login, CUSTOMER);
        // Types a code that surely differs from the real one: 111111 only when the real code is
        // 000000.
        type(login, R.id.login_code_txt, "000000".equals(code) ? "111111" : "000000");
        // The count taken before the press lets waitFor notice the new toast rather than read an
        // older one.
        int toasts = ShadowToast.shownToastCount();
        agree(login);
        // The refused answer carries no user, so the request ends on the error path with a plain toast.
        TestEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(openedMain(login));
        assertFalse(login.isFinishing());
        assertNull(pref("KEY_TOKEN"));
    }
}
