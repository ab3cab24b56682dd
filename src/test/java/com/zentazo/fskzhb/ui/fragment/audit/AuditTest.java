/*
 * Tests the lead's 审核 page. Its first tab lists time-change requests from editAudits and its
 * second lists completed orders to review from workorders. Each test adds its own rows by copying
 * seeded ones with copy() and removes them in a finally block, as the class has no tearDown.
 * openAuditTab signs in lead S001 and opens MainActivity, then goes through the workspace tab, the
 * 审核 tab of FSKConsultFragment and the chosen tab of FSKAuditMainFragment. It keeps the activity
 * in main so the intents it starts can be read. row() finds rows by their text, scrolling each
 * position into view.
 */
package com.zentazo.fskzhb.ui.fragment.audit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.activity.order.OrderEditTimeActivity;
import com.zentazo.fskzhb.ui.fragment.consult.FSKConsultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.zentazo.fskzhb.TestEnv.copyOf;
import static com.zentazo.fskzhb.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuditTest {
    private StubServer server;
    /**
     * Set by openAuditTab; null until a test opens the page.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestEnv.server();
    }

    @Test
    public void timeChangeRequestIsListedAndApproved() {
        // a pending order of nurse S002 of its own, so no other test's request is in the way
        Map<String, Object> order = copy("workorders", "workorderId", "W007", "workorderId", "W910");
        // A second pending request, copied from A001 with its own id and reason, for the rejection
        // part.
        Map<String, Object> other = copy("editAudits", "id", "A001", "id", "A910", "auditStatus", "0", "auditRemark", "老人下午要去医院复查");
        try {
            TestEnv.signInStaff("S002", "13900000002", 0);
            // Reading through String.valueOf works whether the start is stored as a number or as
            // text.
            long start = Long.parseLong(String.valueOf(order.get("workorderStartTime")));
            OrderEditTimeActivity edit = Robolectric.buildActivity(OrderEditTimeActivity.class, new Intent()
                    .putExtra("KEY_WORK_ORDER_ID", "W910").putExtra("KEY_CLIENT_ID", "C001")
                    .putExtra("KEY_START_TIME", start).putExtra("KEY_OFFSET_TIME", 2 * 3600000L)).setup().get();
            edit.findViewById(R.id.start_time_tv).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            // The first NumberPicker is the hour wheel; the minute is left alone, so 08:00 becomes
            // 09:00.
            NumberPicker hour = find(picker.getWindow().getDecorView(), NumberPicker.class, null);
            hour.setValue(9);
            // setValue does not notify the listener, so the change is passed to it by hand.
            shadowOf(hour).getOnValueChangeListener().onValueChange(hour, 8, 9);
            find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
            find(edit.findViewById(R.id.num_edit_text), EditText.class, null).setText("老人上午要做检查");
            edit.findViewById(R.id.ll_basetitle_right).performClick();
            TestEnv.waitFor(edit::isFinishing);

            View page = openAuditTab(0);
            RecyclerView rv = (RecyclerView) page.findViewById(R.id.recyclerView);
            // The list fills asynchronously, so the test polls until the new request's row
            // appears.
            TestEnv.waitFor(() -> row(rv, R.id.reason_tv, "老人上午要做检查") != null);
            View row = row(rv, R.id.reason_tv, "老人上午要做检查");
            assertEquals("王建华", text(row, R.id.staff_name_tv));
            assertEquals("08:00-10:00", text(row, R.id.time_tv));
            // One hour later, with the end still two hours after the start.
            assertEquals("09:00-11:00", text(row, R.id.new_time_tv));
            assertEquals("调整原因", text(row, R.id.reason_lable_tv));

            row.findViewById(R.id.staff_phone_tv).performClick();
            // The phone field starts a dial intent with a tel: URI of the nurse's number.
            assertEquals("tel:13900000002", shadowOf(main).getNextStartedActivity().getDataString());

            row.findViewById(R.id.pass).performClick();
            TestEnv.waitFor(() -> row(rv, R.id.reason_tv, "老人上午要做检查") == null);
            // order is the live row, so it shows the server moved the start by 3,600,000 ms, the
            // hour requested.
            assertEquals(start + 3600000L, Long.parseLong(String.valueOf(order.get("workorderStartTime"))));

            // another request is rejected with a typed reason
            row(rv, R.id.reason_tv, "老人下午要去医院复查").findViewById(R.id.no_pass).performClick();
            // The reject dialog has a text field for the reason, and the positive button sends it.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), EditText.class, null).setText("当天没有护理员可以调换");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Status "2" marks the rejection, and auditReason holds the typed text.
            TestEnv.waitFor(() -> "2".equals(other.get("auditStatus")));
            assertEquals("当天没有护理员可以调换", other.get("auditReason"));
            TestEnv.waitFor(() -> row(rv, R.id.reason_tv, "老人下午要去医院复查") == null);
        } finally {
            server.table("workorders").remove(order);
            // The other request is matched by identity, and the request the edit screen created is
            // matched by its workorderId W910.
            server.table("editAudits").removeIf(a -> a == other || "W910".equals(a.get("workorderId")));
        }
    }

    @Test
    public void completedOrderIsPassedOrRejected() {
        // two completed orders like the seeded W005 of nurse S003
        Map<String, Object> passed = copy("workorders", "workorderId", "W005", "workorderId", "W911", "auditReasons", "服务时长不足");
        Map<String, Object> rejected = copy("workorders", "workorderId", "W005", "workorderId", "W912", "auditReasons", "签出距离超出范围");
        try {
            View page = openAuditTab(1);
            RecyclerView rv = (RecyclerView) page.findViewById(R.id.recyclerView);
            // Polls on the later-added row; both copies are then expected in the list.
            TestEnv.waitFor(() -> row(rv, R.id.audit_reason_tv, "签出距离超出范围") != null);
            View row = row(rv, R.id.audit_reason_tv, "服务时长不足");
            assertEquals("赵丽", text(row, R.id.staff_name_tv));
            assertEquals("刘桂芳", text(row, R.id.client_name_tv));
            // The check-out address carries the distance in metres in brackets.
            assertEquals("北京市海淀区中关村大街1号(2600米)", text(row, R.id.check_out_address_tv));
            row.findViewById(R.id.contact_client_tv).performClick();
            assertEquals("tel:13700000002", shadowOf(main).getNextStartedActivity().getDataString());

            row.findViewById(R.id.pass).performClick();
            TestEnv.waitFor(() -> row(rv, R.id.audit_reason_tv, "服务时长不足") == null);
            // reviewStatus "1" marks a pass; below, "2" marks a rejection, with the typed text as
            // remark.
            assertEquals("1", passed.get("reviewStatus"));

            row(rv, R.id.audit_reason_tv, "签出距离超出范围").findViewById(R.id.no_pass).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), EditText.class, null).setText("签出地点不在老人家中");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestEnv.waitFor(() -> row(rv, R.id.audit_reason_tv, "签出距离超出范围") == null);
            assertEquals("2", rejected.get("reviewStatus"));
            assertEquals("签出地点不在老人家中", rejected.get("remark"));
        } finally {
            server.table("workorders").remove(passed);
            server.table("workorders").remove(rejected);
        }
    }

    @Test
    public void adjustSearchByStaffNameLoadsMoreAfterALastPage() {
        List<Map<String, Object>> added = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            // 21 pending copies of A001, with ids A920 to A9220, push the list past one page of
            // 20.
            added.add(copy("editAudits", "id", "A001", "id", "A92" + i, "auditStatus", "0"));
        }
        try {
            // Counted after the copies are added, so the totals include them.
            int total = pending(null), wang = pending("S002");
            View page = openAuditTab(0);
            RecyclerView rv = (RecyclerView) page.findViewById(R.id.recyclerView);
            RefreshLayout refresh = (RefreshLayout) page.findViewById(R.id.refreshLayout);
            TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 20);
            assertTrue(refresh.autoLoadMore());
            TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == total);
            // After the last page, loading more is refused.
            assertTrue(!refresh.autoLoadMore());

            EditText key = (EditText) page.findViewById(R.id.search_key_et);
            key.setText("赵");
            page.findViewById(R.id.search_lay).performClick();
            // No pending request is expected for a staff name containing 赵, so the empty layout
            // shows.
            TestEnv.waitFor(() -> page.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);

            key.setText("王建");
            page.findViewById(R.id.search_lay).performClick();
            TestEnv.waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 20);
            // the search is a reload from page 1, so the earlier last page no longer stops load-more
            assertTrue(refresh.autoLoadMore());
            TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == wang);
        } finally {
            server.table("editAudits").removeAll(added);
        }
    }

    /** The lead (S001) opens the workspace page 审核 and the given tab; returns that tab's view. */
    private View openAuditTab(int tab) {
        TestEnv.signInStaff("S001", "13900000001", 1);
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_consult_lay).performClick();
        TestEnv.waitFor(() -> fragment(main.getSupportFragmentManager(), FSKConsultFragment.class) != null);
        Fragment consult = fragment(main.getSupportFragmentManager(), FSKConsultFragment.class);
        TabLayout tabs = (TabLayout) consult.getView().findViewById(R.id.tablayout);
        assertEquals("审核", tabs.getTabAt(3).getText());
        tabs.getTabAt(3).select();
        TestEnv.waitFor(() -> fragment(consult.getChildFragmentManager(), FSKAuditMainFragment.class) != null);
        Fragment audit = fragment(consult.getChildFragmentManager(), FSKAuditMainFragment.class);
        TabLayout auditTabs = (TabLayout) audit.getView().findViewById(R.id.tablayout);
        assertEquals(tab == 0 ? "工单调整" : "工单审核", auditTabs.getTabAt(tab).getText());
        auditTabs.getTabAt(tab).select();
        Class<? extends Fragment> cls = tab == 0 ? FSKOrderAdjustListFragment.class : FSKAuditListFragment.class;
        TestEnv.waitFor(() -> fragment(audit.getChildFragmentManager(), cls) != null);
        return fragment(audit.getChildFragmentManager(), cls).getView();
    }

    /** Pending time-change requests (of one staff member, or all). */
    private int pending(String staffId) {
        int n = 0;
        // Counts rows with auditStatus "0"; a null staffId counts every staff member's rows.
        for (Map<String, Object> a : server.table("editAudits")) {
            if ("0".equals(a.get("auditStatus")) && (staffId == null || staffId.equals(a.get("staffId")))) {
                n++;
            }
        }
        return n;
    }

    /** A copy of a seeded row with some values changed, added to the server's table. */
    private Map<String, Object> copy(String table, String key, String from, Object... changes) {
        // The first row whose key equals from is copied; the changes are given as key, value
        // pairs.
        for (Map<String, Object> r : server.table(table)) {
            if (from.equals(r.get(key))) {
                Map<String, Object> c = copyOf(r, changes);
                server.table(table).add(c);
                return c;
            }
        }
        // With no such seeded row, the assertion error carries the value looked for.
        throw new AssertionError(from);
    }

    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        // Only fragments held directly by fm are searched, not nested ones, so callers step down
        // one manager at a time.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The row whose view with the given id reads text, scrolled into sight. */
    private static View row(RecyclerView rv, int id, String text) {
        // A hidden list, as with the empty state, answers null at once.
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            // Idling the main looper lets the scroll lay out the row, so its view holder can be
            // found.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            // Holders are null for positions not laid out; those are skipped.
            if (holder != null && text.equals(text(holder.itemView, id))) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The first view of the class under root (with the given text, if any). */
    private static <T extends View> T find(View root, Class<T> cls, String text) {
        // With text given, a match is read as a TextView, so that form suits TextView classes
        // only; with null, the first instance found matches, parents before children.
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
