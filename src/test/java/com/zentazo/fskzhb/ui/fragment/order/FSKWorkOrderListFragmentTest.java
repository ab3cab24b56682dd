package com.zentazo.fskzhb.ui.fragment.order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.model.order.OrderMsg;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.activity.order.OrderEditTimeActivity;
import com.zentazo.fskzhb.ui.activity.order.OrderServiceTimerActivity;
import com.zentazo.fskzhb.ui.fragment.consult.FSKConsultFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FSKWorkOrderListFragmentTest {
    private List<Map<String, Object>> orders;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        orders = TestEnv.server().table("workorders");
        order("W001").put("workorderStatus", "2");
        order("W007").put("workorderStatus", "1");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        order("W007").put("workorderStatus", "1");
        orders.removeIf(w -> String.valueOf(w.get("workorderId")).startsWith("WT"));
    }

    private Map<String, Object> order(String id) {
        for (Map<String, Object> w : orders) if (id.equals(w.get("workorderId"))) return w;
        throw new AssertionError(id);
    }

    /** Opens 咨询 in MainActivity and answers the 工单 page's list once it has the given rows. */
    private RecyclerView openList(MainActivity main, int rows) {
        main.findViewById(R.id.tab_consult_lay).performClick();
        TestEnv.waitFor(() -> list(main) != null && list(main).getAdapter().getItemCount() == rows);
        RecyclerView rv = list(main);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static RecyclerView list(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof FSKConsultFragment)) continue;
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof FSKWorkOrderListFragment && page.getView() != null) {
                    return (RecyclerView) page.getView().findViewById(R.id.recyclerView);
                }
            }
        }
        return null;
    }

    @Test
    public void myOrdersOpenTimerOrTimeChangeCallAndReload() {
        TestEnv.signInStaff("S002", "13900000002", 0);
        MainActivity main = open();
        RecyclerView rv = openList(main, 3);
        // 服务中的 W001 first, then W002 and W007 by start time
        assertEquals("陈国强", ((TextView) rv.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("服务中", ((TextView) rv.getChildAt(0).findViewById(R.id.order_statuls_tv)).getText().toString());

        rv.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent timer = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderServiceTimerActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals("W001", timer.getStringExtra("KEY_WORK_ORDER_ID"));
        assertEquals("C001", timer.getStringExtra("KEY_CLIENT_ID"));

        rv.getChildAt(2).findViewById(R.id.item_layout).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderEditTimeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("W007", edit.getStringExtra("KEY_WORK_ORDER_ID"));
        assertEquals(((Number) order("W007").get("workorderStartTime")).longValue(), edit.getLongExtra("KEY_START_TIME", 0));
        assertEquals(2 * 3600000L, edit.getLongExtra("KEY_OFFSET_TIME", 0));

        rv.getChildAt(0).findViewById(R.id.call_phone_lay).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());

        order("W007").put("workorderStatus", "4");
        EventBus.getDefault().post(new OrderMsg(true));
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void pagesOfTwentyWithLoadMoreAndRefresh() {
        long start = ((Number) order("W007").get("workorderStartTime")).longValue();
        for (int i = 0; i < 25; i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> w = (Map<String, Object>) ((HashMap<String, Object>) order("W007")).clone();
            w.put("workorderId", "WT" + i);
            w.put("staffId", "S003");
            w.put("workorderStartTime", start + i * 60000L);
            orders.add(w);
        }
        TestEnv.signInStaff("S003", "13900000003", 0);
        MainActivity main = open();
        RecyclerView rv = openList(main, 20);
        SmartRefreshLayout refresh = (SmartRefreshLayout) ((android.view.View) rv.getParent());
        refresh.autoLoadMore();
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 25);
        assertFalse(refresh.autoLoadMore());
        refresh.autoRefresh();
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 20);
        refresh.autoLoadMore();
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 25);
    }
}
