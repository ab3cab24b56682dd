package com.zentazo.fskzhb.ui.activity.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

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

import java.util.Map;

import static com.zentazo.fskzhb.ui.activity.order.OrderServiceTimerActivityTest.w001;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BodyEvaluationActivityTest {
    private ActivityController<BodyEvaluationActivity> controller;

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInStaff("S002", "13900000002", 0);
        OrderServiceTimerActivityTest.inService(45);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        OrderServiceTimerActivityTest.inService(45);
        TestEnv.server().table("vitals").removeIf(v -> "C001".equals(v.get("clientId")));
    }

    /** Opened as the service timer opens it after a sign-out without this week's vitals. */
    private BodyEvaluationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BodyEvaluationActivity.class)
                .putExtra("KEY_SELECT_CODE", "P01,P03").putExtra("KEY_CLIENT_ID", "C001")
                .putExtra("KEY_WORK_ORDER_ID", "W001").putExtra("KEY_SERVIC_ATTITUDE", "4")
                .putExtra("KEY_SERVIC_QUALITY", "5");
        controller = Robolectric.buildActivity(BodyEvaluationActivity.class, intent).setup();
        return controller.get();
    }

    private static void submit(BodyEvaluationActivity a, String toast) {
        a.findViewById(R.id.submit_tv).performClick();
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vitalsThenSignOut() {
        OrderServiceTimerActivityTest.location(new double[]{39.92, 116.46});
        BodyEvaluationActivity a = open();
        TestEnv.waitFor(() -> a.latitude == 39.92);
        submit(a, "请填写高压");
        ((EditText) a.findViewById(R.id.high_pressure_et)).setText("140");
        submit(a, "请填写低压");
        ((EditText) a.findViewById(R.id.low_presssure_et)).setText("90");
        submit(a, "请选择面色");
        a.findViewById(R.id.face_color_badness_radio).performClick();
        submit(a, "请选择睡眠");
        a.findViewById(R.id.sleep_well_radio).performClick();
        submit(a, null);
        AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("今天老人身体不适，请注意今天的操作项目和操作过程中老人的情况", shadowOf(warn).getMessage().toString());
        warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> "3".equals(w001().get("workorderStatus")));
        Map<String, Object> v = TestEnv.server().table("vitals").stream()
                .filter(x -> "W001".equals(x.get("workorderId"))).findFirst().get();
        assertEquals(140.0, ((Number) v.get("highPressure")).doubleValue(), 0);
        assertEquals(90.0, ((Number) v.get("lowPressure")).doubleValue(), 0);
        assertEquals("0", v.get("facecolour"));
        assertEquals("2", v.get("sleep"));
        assertEquals("P01,P03", w001().get("nursingplanCode"));
        TestEnv.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSignOutWithoutAFix() {
        OrderServiceTimerActivityTest.location(null);
        BodyEvaluationActivity a = open();
        ((EditText) a.findViewById(R.id.high_pressure_et)).setText("140");
        ((EditText) a.findViewById(R.id.low_presssure_et)).setText("90");
        a.findViewById(R.id.face_color_well_radio).performClick();
        a.findViewById(R.id.sleep_well_radio).performClick();
        submit(a, "定位中，请稍后");
        TestEnv.waitFor(() -> true);
        assertEquals("2", w001().get("workorderStatus"));
    }
}
