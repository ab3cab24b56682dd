/*
 * Robolectric tests for the work-order list page under MainActivity, working directly on the stub
 * server's "workorders" rows. setUp and tearDown share one reset. It puts W001, W007 and W002 back
 * to their statuses, strips the check-in fields from W002, and drops the WT copies, so every test
 * starts from the same rows. Each test signs in a staff member, calls openList to wait for the
 * expected row count, and clicks rows. It then checks started intents, dialogs, toasts and the row
 * fields on the server. Two events make the list reload: an OrderMsg posted on EventBus, and a
 * refresh.
 */
package com.zentazo.fskzhb.ui.fragment.order;

import android.app.AlertDialog;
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

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FSKWorkOrderListFragmentTest {
    /**
     * This is the server's own list, so a change made here changes what the page loads next.
     */
    private List<Map<String, Object>> orders;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        orders = TestEnv.server().table("workorders");
        // Runs the reset before each test as well. controller is still null at that point, so only
        // the data is reset.
        tearDown();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        order("W001").put("workorderStatus", "2");
        order("W007").put("workorderStatus", "1");
        order("W002").put("workorderStatus", "1");
        // Removes every key whose lower-cased name starts with "checkin", such as checkinLatitude
        // and checkinStartTime, which the check-in test writes.
        order("W002").keySet().removeIf(k -> k.toLowerCase().startsWith("checkin"));
        // Removes WT0 to WT24, which the paging test adds.
        orders.removeIf(w -> String.valueOf(w.get("workorderId")).startsWith("WT"));
    }

    private Map<String, Object> order(String id) {
        // get() throws NoSuchElementException if no row has that id.
        return orders.stream().filter(w -> id.equals(w.get("workorderId"))).findFirst().get();
    }

    /** MainActivity, tab 咨询, page 工单: its list once it holds the given rows. */
    private RecyclerView openList(int rows) {
        // The search below looks only one level into the child fragment managers. It waits until
        // the adapter holds exactly the number of rows given.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_consult_lay).performClick();
        RecyclerView[] rv = new RecyclerView[1];
        TestEnv.waitFor(() -> {
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p instanceof FSKWorkOrderListFragment && p.getView() != null) rv[0] = p.getView().findViewById(R.id.recyclerView);
                }
            }
            return rv[0] != null && rv[0].getAdapter().getItemCount() == rows;
        });
        // Lays the list out 20000 pixels tall so every row gets a child view; getChildAt(i) then
        // matches adapter position i.
        rv[0].measure(0, 0);
        rv[0].layout(0, 0, 1080, 20000);
        return rv[0];
    }

    @Test
    public void myOrdersOpenTimerOrTimeChangeCallAndReload() {
        TestEnv.signInStaff("S002", "13900000002", 0);
        // S002's pending and in-service orders by start time: W001 (in service) first
        List<Object> mine = orders.stream().filter(w -> "S002".equals(w.get("staffId")) && Arrays.asList("1", "2").contains(w.get("workorderStatus")))
                .sorted(Comparator.comparing(w -> ((Number) w.get("workorderStartTime")).longValue()))
                .map(w -> w.get("workorderId")).collect(Collectors.toList());
        // openList waits for the count worked out above, so the list and mine hold the same
        // orders.
        RecyclerView rv = openList(mine.size());
        MainActivity main = controller.get();
        // Joins the name and the status label so both are checked at once.
        assertEquals("陈国强 服务中", ((TextView) rv.getChildAt(0).findViewById(R.id.name_tv)).getText() + " "
                + ((TextView) rv.getChildAt(0).findViewById(R.id.order_statuls_tv)).getText());

        // Tapping the order in service opens the service timer with its work order and client ids.
        rv.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent timer = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderServiceTimerActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals("W001", timer.getStringExtra("KEY_WORK_ORDER_ID"));
        assertEquals("C001", timer.getStringExtra("KEY_CLIENT_ID"));

        // Finds W007's row through its place in the start-time ordering.
        rv.getChildAt(mine.indexOf("W007")).findViewById(R.id.item_layout).performClick();
        // The negative button of the dialog chooses to change the service time.
        TestEnv.dialog("签入该工单，或修改服务时间").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Waits because the activity is started after the dialog click, not within it.
        TestEnv.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderEditTimeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("W007", edit.getStringExtra("KEY_WORK_ORDER_ID"));
        assertEquals(((Number) order("W007").get("workorderStartTime")).longValue(), edit.getLongExtra("KEY_START_TIME", 0));
        // The offset is 2 hours: 2 × 3600000 = 7200000 ms.
        assertEquals(2 * 3600000L, edit.getLongExtra("KEY_OFFSET_TIME", 0));

        // The call action on W001's row dials its client's number as a tel: URI.
        rv.getChildAt(0).findViewById(R.id.call_phone_lay).performClick();
        assertEquals("tel:13700000001", shadowOf(main).getNextStartedActivity().getDataString());

        // Status "4" is not 1 or 2, so W007 drops out of the mine set. Posting OrderMsg(true)
        // reloads the list, which then shows one row fewer.
        order("W007").put("workorderStatus", "4");
        EventBus.getDefault().post(new OrderMsg(true));
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == mine.size() - 1);
    }

    @Test
    public void checkInPendingOrderOpensTimerOnceNoOtherIsInService() {
        TestEnv.signInStaff("S002", "13900000002", 0);
        // Called before the check-in, whose stored checkinLatitude is checked below.
        TestEnv.location();
        RecyclerView rv = openList(3);   // W001 in service, W002 and W007 pending
        MainActivity main = controller.get();
        // Row 1 is W002, which is pending; the positive button checks it in.
        rv.getChildAt(1).findViewById(R.id.item_layout).performClick();
        TestEnv.dialog("签入该工单，或修改服务时间").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Refused while W001 is in service, so W002 stays "1".
        TestEnv.waitFor(() -> "您还有服务中的工单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", order("W002").get("workorderStatus"));

        // Marks W001 as "3" on the server only, with no reload, so row 1 is still W002 when it is
        // clicked again.
        order("W001").put("workorderStatus", "3");
        rv.getChildAt(1).findViewById(R.id.item_layout).performClick();
        TestEnv.dialog("签入该工单，或修改服务时间").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent timer = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderServiceTimerActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals("W002 C002", timer.getStringExtra("KEY_WORK_ORDER_ID") + " " + timer.getStringExtra("KEY_CLIENT_ID"));
        // The check-in sets KEY_SIGN_IN and writes status "2", the latitude and a start time taken
        // within the last 10 seconds.
        assertTrue(timer.getBooleanExtra("KEY_SIGN_IN", false));
        assertEquals("2", order("W002").get("workorderStatus"));
        assertEquals(39.92, ((Number) order("W002").get("checkinLatitude")).doubleValue(), 1e-9);
        assertTrue(System.currentTimeMillis() - ((Number) order("W002").get("checkinStartTime")).longValue() < 10000);
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 2);   // reloaded: W002 in service, W007
    }

    @Test
    public void pagesOfTwentyWithLoadMoreAndRefresh() {
        // Adds 25 copies of W007 for S003, with ids WT0 to WT24. The cast needs the table rows to
        // be HashMaps, and clone() copies only the top-level map.
        for (int i = 0; i < 25; i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> w = (Map<String, Object>) ((HashMap<String, Object>) order("W007")).clone();
            w.put("workorderId", "WT" + i);
            w.put("staffId", "S003");
            orders.add(w);
        }
        TestEnv.signInStaff("S003", "13900000003", 0);
        // S003's first page holds 20 of the 25 copies, load more adds the last 5, and a further
        // call returns false.
        RecyclerView rv = openList(20);
        // The list's direct parent is the SmartRefreshLayout.
        SmartRefreshLayout refresh = (SmartRefreshLayout) rv.getParent();
        refresh.autoLoadMore();
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 25);
        assertFalse(refresh.autoLoadMore());
        refresh.autoRefresh();
        // A refresh goes back to page 1, so the count drops to 20.
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 20);
    }
}
