package com.zentazo.fskzhb.ui.activity.order;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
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
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTimerActivityTest {
    private ActivityController<OrderServiceTimerActivity> controller;

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInStaff("S002", "13900000002", 0);
        inService(45);
        TestEnv.server().table("vitals").removeIf(v -> "C001".equals(v.get("clientId")));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        inService(45);
        TestEnv.server().table("vitals").removeIf(v -> "C001".equals(v.get("clientId")));
    }

    static Map<String, Object> w001() {
        for (Map<String, Object> w : TestEnv.server().table("workorders")) if ("W001".equals(w.get("workorderId"))) return w;
        throw new AssertionError();
    }

    /** Puts W001 back in service, checked in the given minutes ago. */
    static void inService(int minutes) {
        Map<String, Object> w = w001();
        w.put("workorderStatus", "2");
        w.put("checkinStartTime", System.currentTimeMillis() - minutes * 60000L);
    }

    /** Location on with permission; with a fix at the given place unless null. */
    static void location(double[] latLng) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (latLng != null) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(latLng[0]);
            l.setLongitude(latLng[1]);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        }
    }

    private OrderServiceTimerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderServiceTimerActivity.class)
                .putExtra("KEY_WORK_ORDER_ID", "W001").putExtra("KEY_CLIENT_ID", "C001");
        controller = Robolectric.buildActivity(OrderServiceTimerActivity.class, intent).setup();
        OrderServiceTimerActivity a = controller.get();
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.service_names);
        TextView time = (TextView) a.findViewById(R.id.chronometer);
        TestEnv.waitFor(() -> tags.getChildCount() == 3 && !time.getText().toString().matches("0?0:0\\d"));
        return a;
    }

    private static void signOut(OrderServiceTimerActivity a, String toast) {
        a.findViewById(R.id.timer_layout).performClick();
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void rate(OrderServiceTimerActivity a, int bar, int stars) {
        ((ViewGroup) a.findViewById(bar)).getChildAt(stars - 1).performClick();
    }

    @Test
    public void signOutChecksInOrderThenBodyEvaluationOrSignOut() {
        location(new double[]{39.92, 116.46});
        OrderServiceTimerActivity a = open();
        TestEnv.waitFor(() -> a.latitude == 39.92);
        assertTrue(((TextView) a.findViewById(R.id.chronometer)).getText().toString().startsWith("45:"));
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.service_names);
        assertEquals("协助洗浴", ((TextView) tags.getChildAt(0)).getText().toString());

        signOut(a, "请选择服务项目");
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        signOut(a, "请评价服务态度");
        rate(a, R.id.servic_attitude_ratingbar, 4);
        assertEquals("满意", ((TextView) a.findViewById(R.id.servic_attitude_tv)).getText().toString());
        signOut(a, "请评价服务质量");
        rate(a, R.id.servic_quality_ratingbar, 5);

        // no vitals this week: straight to the body evaluation
        signOut(a, null);
        TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent body = shadowOf(a).getNextStartedActivity();
        assertEquals(BodyEvaluationActivity.class.getName(), body.getComponent().getClassName());
        assertEquals("P01,P03", body.getStringExtra("KEY_SELECT_CODE"));
        assertEquals("4", body.getStringExtra("KEY_SERVIC_ATTITUDE"));
        assertEquals("5", body.getStringExtra("KEY_SERVIC_QUALITY"));
        assertEquals("W001", body.getStringExtra("KEY_WORK_ORDER_ID"));

        // vitals taken this week: offered, and 立即签出 signs out here
        @SuppressWarnings("unchecked")
        Map<String, Object> v = (Map<String, Object>) ((HashMap<String, Object>) w001()).clone();
        v.put("createdAt", System.currentTimeMillis());
        TestEnv.server().table("vitals").add(v);
        signOut(a, null);
        TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要去录入该老人的体征数据？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestEnv.waitFor(() -> "3".equals(w001().get("workorderStatus")));
        assertEquals("P01,P03", w001().get("nursingplanCode"));
        assertEquals(39.92, ((Number) w001().get("checkoutLatitude")).doubleValue(), 1e-9);
        TestEnv.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSignOutWithinHalfHourWithLocationOffOrBeforeAFix() {
        inService(10);
        location(new double[]{39.92, 116.46});
        OrderServiceTimerActivity a = open();
        signOut(a, "半小时内不能签出");
        controller.destroy();

        inService(45);
        location(null);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        a = open();
        signOut(a, null);
        assertEquals("定位未开启，去开启定位", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("2", w001().get("workorderStatus"));
    }

    @Test
    public void withdrawTheCheckIn() {
        location(new double[]{39.92, 116.46});
        OrderServiceTimerActivity a = open();
        a.findViewById(R.id.ll_basetitle_right).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要撤回该次签入吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> "1".equals(w001().get("workorderStatus")));
        assertNull(w001().get("checkinStartTime"));
        TestEnv.waitFor(a::isFinishing);
    }
}
