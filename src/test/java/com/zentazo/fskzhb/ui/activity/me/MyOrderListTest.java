/*
 * Robolectric tests for the order list reached from the Me tab's order rows. They cover the status
 * filter, paging, cancelling and refunding with a reason, and paying. Each test clones seeded
 * serviceOrders rows under fresh numbers, so it can find its own orders by number among rows left
 * by other tests. Lists are opened through controller(), which waits for the first rows, and every
 * opened controller is recorded so closeLists can tear down those still alive. Row lookups scroll
 * position by position, and the cancel, refund and pay actions are driven through the
 * application's latest popup window.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.activity.nurse.MyAppointmentActivity;
import com.zentazo.fskzhb.ui.activity.nurse.PaySuccessActivity;
import com.zentazo.fskzhb.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zentazo.fskzhb.TestEnv.count;
import static com.zentazo.fskzhb.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListTest {
    /**
     * A static counter shared by every test in the class; newOrder combines it with
     * System.nanoTime to build order numbers.
     */
    private static int seq;
    private final List<ActivityController<MyOrderListActivity>> lists = new ArrayList<>();

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInCustomer();
    }

    /** Closes the lists this test opened (they take pay results while open). */
    @After
    public void closeLists() {
        for (ActivityController<MyOrderListActivity> c : lists) {
            // Skips lists that are already destroyed; payFailsThenSucceedsOnce destroys its first
            // list itself.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    @Test
    public void meRowsOpenListsByStatus() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View me = ProfileTest.meTab(main);
        List<String> statuses = new ArrayList<>();
        // Each click's intent is read immediately, so the collected statuses follow the order of
        // the ids.
        for (int id : new int[]{R.id.order_booked_tv, R.id.order_unpaid_tv, R.id.order_refund_tv, R.id.order_all_tv}) {
            me.findViewById(id).performClick();
            statuses.add(shadowOf(main).getNextStartedActivity().getStringExtra("KEY_ORDER_STATUS"));
        }
        assertEquals(Arrays.asList("0", "1", "6", ""), statuses);

        String booked = newOrder("SO1001", 1L);
        MyOrderListActivity list = open("0");
        assertEquals("已预约服务", title(list));
        View row = row(list, booked);
        assertEquals("取消预约", text(row, R.id.cancel_tv));
        assertEquals(View.GONE, row.findViewById(R.id.pay_tv).getVisibility());
        row.findViewById(R.id.detail_tv).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MyAppointmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(booked, detail.getStringExtra("KEY_SERVICE_ORDER_NO"));
        assertTrue(detail.getBooleanExtra("KEY_FROM_LIST", false));
    }

    @Test
    public void pagesByTwentyWithRefreshAndLoadMore() {
        // A customer of their own with 25 orders.
        List<Map<String, Object>> users = TestEnv.server().table("users");
        Map<String, Object> user = copy(users.get(0));
        user.put("userInfoId", 9401L);
        users.add(user);
        for (int i = 0; i < 25; i++) {
            newOrder("SO1005", 9401L);
        }
        // Switches the stored KEY_USER_ID to the new user before the list is opened.
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), "preferenceHelper", "KEY_USER_ID", 9401L);
        MyOrderListActivity list = open("");
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // controller() already waited for rows, and the assertion expects the full first page of
        // 20 to have arrived at once.
        assertEquals(20, count(rv));
        loadMore(rv);
        TestEnv.waitFor(() -> count(rv) == 25);
        // A pull down at the top starts again from page 1, and the next page can be loaded again.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        TestEnv.waitFor(() -> count(rv) == 20);
        loadMore(rv);
        TestEnv.waitFor(() -> count(rv) == 25);
    }

    @Test
    public void cancelAndRefundWithReason() {
        String unpaid = newOrder("SO1002", 1L), paid = newOrder("SO1003", 1L);
        MyOrderListActivity list = open("");
        row(list, unpaid).findViewById(R.id.cancel_tv).performClick();
        View pop = popup().getContentView();
        assertEquals("取消订单", ((TextView) pop.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView reasons = (RecyclerView) pop.findViewById(R.id.recyclerView);
        // The reason list has exactly two entries; index 1 is the reason later asserted on the
        // order.
        TestEnv.waitFor(() -> reasons.getChildCount() == 2);
        reasons.getChildAt(1).performClick();
        pop.findViewById(R.id.submit_tv).performClick();
        TestEnv.waitFor(() -> "已取消".equals(text(row(list, unpaid), R.id.other_status_tv)));
        assertEquals(View.GONE, row(list, unpaid).findViewById(R.id.cancel_tv).getVisibility());
        assertEquals("其他原因", order(unpaid).get("reason"));

        row(list, paid).findViewById(R.id.apply_tv).performClick();
        pop = popup().getContentView();
        assertEquals("申请退款", ((TextView) pop.findViewById(R.id.title_tv)).getText().toString());
        pop.findViewById(R.id.submit_tv).performClick();
        TestEnv.waitFor(() -> "退款审核中".equals(text(row(list, paid), R.id.other_status_tv)));
        assertEquals("6", order(paid).get("orderStatus"));
    }

    @Test
    public void payFailsThenSucceedsOnce() {
        String first = newOrder("SO1002", 1L), second = newOrder("SO1002", 1L);
        ActivityController<MyOrderListActivity> unpaid = controller("1");
        assertEquals("待支付", title(unpaid.get()));
        assertEquals("取消订单", text(row(unpaid.get(), first), R.id.cancel_tv));
        // Resetting first means shownToastCount counts only the toast from this attempt.
        ShadowToast.reset();
        pay(unpaid.get(), first, R.id.ali_lay);          // the Alipay stand-in answers unpaid
        TestEnv.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("支付失败了", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pay(unpaid.get(), first, R.id.wechat_lay);       // no WeChat app here
        TestEnv.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("支付失败了", ShadowToast.getTextOfLatestToast());

        // Called before the pay tap; the assertions that follow expect this Alipay payment to
        // succeed.
        PayTask.payNextOrder();
        pay(unpaid.get(), first, R.id.ali_lay);
        TestEnv.waitFor(() -> unpaid.get().isFinishing());
        // Collects every started intent application-wide and keeps only the PaySuccessActivity
        // starts.
        List<Intent> started = drainStarted();
        assertEquals(1, started.size());
        unpaid.pause().stop().destroy();   // the system closes the finished list
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, started.get(0)).setup().get();
        success.findViewById(R.id.done_tv).performClick();
        Intent back = shadowOf(success).getNextStartedActivity();
        MyOrderListActivity all = controller(back).get();
        assertEquals("全部订单", title(all));

        // A later payment opens one success screen, not one per list ever opened.
        PayTask.payNextOrder();
        pay(all, second, R.id.ali_lay);
        TestEnv.waitFor(all::isFinishing);
        // Idling the main looper lets any late starts be queued before the count, so duplicates
        // would be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, drainStarted().size());
    }

    /**
     * The popup has its own pay_tv, distinct from the row's button with the same id; the chosen
     * channel is tapped before it.
     */
    private static void pay(MyOrderListActivity list, String no, int channel) {
        row(list, no).findViewById(R.id.pay_tv).performClick();
        View pop = popup().getContentView();
        pop.findViewById(channel).performClick();
        pop.findViewById(R.id.pay_tv).performClick();
    }

    private static List<Intent> drainStarted() {
        List<Intent> l = new ArrayList<>();
        // Loops until getNextStartedActivity returns null. Intents without a component are
        // skipped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && PaySuccessActivity.class.getName().equals(i.getComponent().getClassName())) {
                l.add(i);
            }
        }
        return l;
    }

    private ActivityController<MyOrderListActivity> controller(String status) {
        return controller(new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)
                .putExtra("KEY_ORDER_STATUS", status));
    }

    /**
     * Waits until at least one row exists, so callers can read rows at once. This means a list
     * with no orders would never satisfy the wait.
     */
    private ActivityController<MyOrderListActivity> controller(Intent intent) {
        ActivityController<MyOrderListActivity> c = Robolectric.buildActivity(MyOrderListActivity.class, intent).setup();
        lists.add(c);
        RecyclerView rv = (RecyclerView) c.get().findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(rv) > 0);
        return c;
    }

    private MyOrderListActivity open(String status) {
        return controller(status).get();
    }

    /** Scrolls to the end of the list, which asks for the next page. */
    private static void loadMore(RecyclerView rv) {
        // Jumps to the last position, count minus 1. Idling then lets the scroll reach the list's
        // load-more trigger.
        rv.scrollToPosition(count(rv) - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the order with this number, scrolled into view. */
    private static View row(MyOrderListActivity list, String no) {
        // A RecyclerView binds only rows in view, so each position is scrolled to and awaited
        // before its number label is compared with "订单编号:" plus the number. Fails if no row
        // matches.
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        for (int i = 0; i < count(rv); i++) {
            final int pos = i;
            rv.scrollToPosition(pos);
            TestEnv.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
            View v = rv.findViewHolderForAdapterPosition(pos).itemView;
            if (("订单编号:" + no).equals(text(v, R.id.order_num_tv))) {
                return v;
            }
        }
        throw new AssertionError("no row " + no);
    }

    private static String title(MyOrderListActivity list) {
        return ((TextView) list.findViewById(R.id.tv_basetitle_title)).getText().toString();
    }

    /**
     * Returns whichever popup was shown last, so it must be called right after the click that
     * opens the wanted popup.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copy(Map<String, Object> row) {
        // HashMap.clone gives a shallow copy; the cast fails if the stored row is another Map
        // type.
        return (Map<String, Object>) ((HashMap<String, Object>) row).clone();
    }

    /** A new order like the seeded one, for this user; answers its number. */
    private static String newOrder(String like, long userId) {
        // The number is "SOI4", the counter, "_" and nanoTime mod 100000. For example, counter 3
        // with a nanoTime ending in 12345 gives SOI43_12345.
        Map<String, Object> o = copy(order(like));
        String no = "SOI4" + (++seq) + "_" + System.nanoTime() % 100000;
        o.put("serviceOrderNo", no);
        o.put("userId", userId);
        TestEnv.server().table("serviceOrders").add(o);
        return no;
    }

    private static Map<String, Object> order(String no) {
        // Returns the first row with this number and throws AssertionError if there is none.
        for (Map<String, Object> o : TestEnv.server().table("serviceOrders")) {
            if (no.equals(o.get("serviceOrderNo"))) return o;
        }
        throw new AssertionError("no order " + no);
    }
}
