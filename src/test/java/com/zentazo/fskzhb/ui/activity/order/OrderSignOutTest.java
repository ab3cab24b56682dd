/*
 * Exercises OrderServiceTimerActivity and BodyEvaluationActivity, the two screens that sign out
 * work order W001 of client C001, against the stub server's workorders and vitals tables. Before
 * and after each test, W001 is put back in service (status "2", checked in 45 minutes ago), opened
 * activities are destroyed and C001's vitals are removed. This gives every test the same starting
 * state. The tests tap the sign-out button repeatedly and check the toast for each missing input
 * in turn, then the branch taken on a complete form. Latitude 39.92 is the value awaited once
 * TestEnv.location() has been called.
 */
package com.zentazo.fskzhb.ui.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service timer and the body evaluation: the two ways a work order signs out. */
@RunWith(RobolectricTestRunner.class)
public class OrderSignOutTest {
    /**
     * Kept so tearDown can destroy whichever screen a test opened; null when the test opened none.
     */
    private ActivityController<OrderServiceTimerActivity> controller;
    private ActivityController<BodyEvaluationActivity> body;

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInStaff("S002", "13900000002", 0);
        // Runs the reset at the start too, so W001 and the vitals are in the expected state even
        // if an earlier run left them otherwise; the controllers are still null here, so only the
        // reset happens.
        tearDown();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        if (body != null) body.destroy();
        inService(45);
        TestEnv.server().table("vitals").removeIf(v -> "C001".equals(v.get("clientId")));
    }

    private static Map<String, Object> w001() {
        // Answers the live row, so a put on it changes what the server holds; get() throws if W001
        // is absent.
        return TestEnv.server().table("workorders").stream().filter(w -> "W001".equals(w.get("workorderId"))).findFirst().get();
    }

    /** W001 in service, checked in the given minutes ago. */
    private static void inService(int minutes) {
        w001().put("workorderStatus", "2");
        // The long literal keeps the product in long arithmetic; 45 minutes gives a check-in
        // 2,700,000 ms before now.
        w001().put("checkinStartTime", System.currentTimeMillis() - minutes * 60000L);
    }

    /** Opened as the 工单 page opens the order in service. */
    private OrderServiceTimerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderServiceTimerActivity.class)
                .putExtra("KEY_WORK_ORDER_ID", "W001").putExtra("KEY_CLIENT_ID", "C001");
        controller = Robolectric.buildActivity(OrderServiceTimerActivity.class, intent).setup();
        OrderServiceTimerActivity a = controller.get();
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.service_names);
        TextView time = (TextView) a.findViewById(R.id.chronometer);
        // The regex matches 0:00 to 0:09 and 00:00 to 00:09, so the wait ends once service tags
        // exist and the timer shows a later time, such as 45:xx or 10:xx.
        TestEnv.waitFor(() -> tags.getChildCount() > 0 && !time.getText().toString().matches("0?0:0\\d"));
        return a;
    }

    /** Opened as the service timer opens it after a sign-out without this week's vitals. */
    private BodyEvaluationActivity openBody() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BodyEvaluationActivity.class)
                .putExtra("KEY_SELECT_CODE", "P01,P03").putExtra("KEY_CLIENT_ID", "C001")
                .putExtra("KEY_WORK_ORDER_ID", "W001").putExtra("KEY_SERVIC_ATTITUDE", "4")
                .putExtra("KEY_SERVIC_QUALITY", "5");
        body = Robolectric.buildActivity(BodyEvaluationActivity.class, intent).setup();
        return body.get();
    }

    /** Taps 签出 (the timer) or 提交 (the body evaluation); the toast it should give, if any. */
    private static void signOut(Activity a, String toast) {
        // One helper serves both screens by picking the button from the activity's type.
        a.findViewById(a instanceof BodyEvaluationActivity ? R.id.submit_tv : R.id.timer_layout).performClick();
        // Null skips the toast check, for taps followed by a dialog, a started screen or a
        // request.
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutChecksInOrderThenBodyEvaluationOrSignOut() {
        TestEnv.location();
        OrderServiceTimerActivity a = open();
        TestEnv.waitFor(() -> a.latitude == 39.92);
        // Checked in 45 minutes ago, so the elapsed time starts with 45.
        assertTrue(((TextView) a.findViewById(R.id.chronometer)).getText().toString().startsWith("45:"));
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.service_names);

        signOut(a, "请选择服务项目");
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        // Tags 0 and 2 are now selected, so the next refusal is about the attitude rating.
        signOut(a, "请评价服务态度");
        ((ViewGroup) a.findViewById(R.id.servic_attitude_ratingbar)).getChildAt(3).performClick();
        // Tapping child 3 of the attitude bar, the fourth star, sets this label.
        assertEquals("满意", ((TextView) a.findViewById(R.id.servic_attitude_tv)).getText().toString());
        signOut(a, "请评价服务质量");
        ((ViewGroup) a.findViewById(R.id.servic_quality_ratingbar)).getChildAt(4).performClick();

        // no vitals this week: on to the body evaluation
        signOut(a, null);
        // The next screen is started only after the sign-out work, so the test polls for it.
        TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent body = shadowOf(a).getNextStartedActivity();
        assertEquals(BodyEvaluationActivity.class.getName(), body.getComponent().getClassName());
        // The selected tags 0 and 2 arrive as P01,P03, and the fourth and fifth stars as 4 and 5.
        assertEquals("P01,P03 4 5 W001", body.getStringExtra("KEY_SELECT_CODE") + " " + body.getStringExtra("KEY_SERVIC_ATTITUDE")
                + " " + body.getStringExtra("KEY_SERVIC_QUALITY") + " " + body.getStringExtra("KEY_WORK_ORDER_ID"));

        // vitals taken this week: 立即签出 signs out here
        @SuppressWarnings("unchecked")
        Map<String, Object> v = (Map<String, Object>) ((HashMap<String, Object>) w001()).clone();
        // A copy of W001's row with createdAt set to now serves as a vitals row taken this week;
        // the cast assumes the table's rows are HashMaps.
        v.put("createdAt", System.currentTimeMillis());
        TestEnv.server().table("vitals").add(v);
        w001().put("workorderStatus", "1");   // withdrawn elsewhere meanwhile: refused, the screen stays
        signOut(a, null);
        // The negative button of this prompt skips the vitals and signs out at once.
        TestEnv.dialog("是否要去录入该老人的体征数据？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestEnv.waitFor(() -> "该工单不在服务中".equals(ShadowToast.getTextOfLatestToast()));
        // Refused by the server, the screen stays open.
        assertFalse(a.isFinishing());
        // Clears Robolectric's record of the earlier prompt before the same prompt is asked for
        // again.
        ShadowAlertDialog.reset();
        inService(45);
        signOut(a, null);
        TestEnv.dialog("是否要去录入该老人的体征数据？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Status "3" is the signed-out state this test expects.
        TestEnv.waitFor(() -> "3".equals(w001().get("workorderStatus")) && a.isFinishing());
        assertEquals("P01,P03", w001().get("nursingplanCode"));
        // The checkout latitude is the one from the location fix awaited above.
        assertEquals(39.92, ((Number) w001().get("checkoutLatitude")).doubleValue(), 1e-9);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSignOutWithinHalfHour() {
        // Ten minutes in service is under the half hour.
        inService(10);
        TestEnv.location();
        signOut(open(), "半小时内不能签出");
    }

    @Test
    public void withdrawTheCheckIn() {
        TestEnv.location();
        OrderServiceTimerActivity a = open();
        a.findViewById(R.id.ll_basetitle_right).performClick();
        TestEnv.dialog("确定要撤回该次签入吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The withdrawal puts the order back to status "1" and clears the check-in time.
        TestEnv.waitFor(() -> "1".equals(w001().get("workorderStatus")) && a.isFinishing());
        assertNull(w001().get("checkinStartTime"));
        // closed, it asks no more for the elapsed time, so no error follows
        long end = System.currentTimeMillis() + 500;
        // Half a second passes with no toast, showing that the closed screen raised no error in
        // the meantime.
        TestEnv.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Opened with location off: the user turns it on in the settings and comes back. */
    private static void turnOnLocationAndReturn(ActivityController<?> c) {
        // Pause and stop, then restart and resume, is the lifecycle of leaving for the settings
        // and coming back; location is enabled only while the screen is away.
        c.pause().stop();
        TestEnv.location();
        c.restart().resume();
    }

    @Test
    public void timerLocatesAgainOnReturn() {
        // No TestEnv.location() call precedes the opening here; the fix is awaited only after the
        // return.
        OrderServiceTimerActivity a = open();
        turnOnLocationAndReturn(controller);
        TestEnv.waitFor(() -> a.latitude == 39.92);
    }

    @Test
    public void bodyLocatesAgainOnReturnAndStaysOnBadInputOrRefusal() {
        BodyEvaluationActivity a = openBody();
        turnOnLocationAndReturn(body);
        TestEnv.waitFor(() -> a.latitude == 39.92);
        ((EditText) a.findViewById(R.id.high_pressure_et)).setText(".");
        ((EditText) a.findViewById(R.id.low_presssure_et)).setText("90");
        a.findViewById(R.id.face_color_well_radio).performClick();
        a.findViewById(R.id.sleep_well_radio).performClick();
        // A lone dot is no number, so with every other input given the check fails on blood
        // pressure.
        signOut(a, "请填写正确的血压");
        ((EditText) a.findViewById(R.id.high_pressure_et)).setText("140");
        w001().put("workorderStatus", "1");   // withdrawn elsewhere meanwhile: refused, the screen stays
        signOut(a, null);
        TestEnv.waitFor(() -> "该工单不在服务中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void vitalsThenSignOut() {
        TestEnv.location();
        BodyEvaluationActivity a = openBody();
        TestEnv.waitFor(() -> a.latitude == 39.92);
        // With nothing filled in, each tap names the first missing input: high pressure, low
        // pressure, face colour, then sleep.
        signOut(a, "请填写高压");
        ((EditText) a.findViewById(R.id.high_pressure_et)).setText("140");
        signOut(a, "请填写低压");
        ((EditText) a.findViewById(R.id.low_presssure_et)).setText("90");
        signOut(a, "请选择面色");
        a.findViewById(R.id.face_color_badness_radio).performClick();
        signOut(a, "请选择睡眠");
        a.findViewById(R.id.sleep_well_radio).performClick();
        signOut(a, null);
        // With the poor face colour chosen, a warning dialog must be confirmed before the vitals
        // are saved and the order signed out.
        TestEnv.dialog("今天老人身体不适，请注意今天的操作项目和操作过程中老人的情况").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> "3".equals(w001().get("workorderStatus")));
        Map<String, Object> v = TestEnv.server().table("vitals").stream()
                .filter(x -> "W001".equals(x.get("workorderId"))).findFirst().get();
        // The pressures come back as doubles, and the chosen radios as the codes 0 and 2 asserted
        // here.
        assertEquals("140.0/90.0 面色0 睡眠2", v.get("highPressure") + "/" + v.get("lowPressure")
                + " 面色" + v.get("facecolour") + " 睡眠" + v.get("sleep"));
        TestEnv.waitFor(a::isFinishing);
    }
}
