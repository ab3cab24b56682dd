/*
 * Robolectric tests for the staff screens reached from the Me tab of the main screen, run against
 * the stub server from TestEnv: the order history tabs, the team and elder lists with search and
 * paging, a member's week and the vital-signs form. Tests that need more rows than the seed data
 * copy seeded rows under new ids into the server's tables, then remove exactly those copies in a
 * finally block so later tests see the seed again. openFromMe signs a staff member in, opens the
 * Me fragment and builds the screen from the Intent it started, so the screen gets the same extras
 * as in the app. row scrolls a RecyclerView one position at a time so rows off screen get bound
 * before their text is read, and TestEnv.waitFor covers results that do not appear on the click
 * itself.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.fragment.FSKMeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.zentazo.fskzhb.TestEnv.copyOf;
import static com.zentazo.fskzhb.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaffMeTest {
    /**
     * Taken afresh in each setUp; its tables are mutable lists of row maps that tests add to, read
     * from and remove from.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
    }

    @Test
    public void historyTabsShowOrdersByTypeUnderDateHeaders() {
        // Holds every copy this test adds, so the finally block can remove exactly these rows even
        // when an assertion fails midway.
        List<Map<String, Object>> added = new ArrayList<>();
        // one completed order of nurse S002 awaiting review, and 22 invalid ones with W006
        added.add(copy("workorders", "workorderId", "W005", "workorderId", "W940", "staffId", "S002", "clientId", "C001"));
        // The seeded W006 plus 21 copies makes 22 invalid orders: 20 on the first page and 2 more
        // after one load-more.
        for (int i = 0; i < 21; i++) {
            // Each copy keeps every other field of W006; only the id changes, giving W950 to
            // W9520, all distinct.
            added.add(copy("workorders", "workorderId", "W006", "workorderId", "W95" + i));
        }
        try {
            // isLead 0 signs in a plain staff member, whose Me row opens the history list.
            MyHistoryOrderListActivity a = openFromMe("S002", "13900000002", 0, R.id.history_tv, MyHistoryOrderListActivity.class);
            RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
            RefreshLayout refresh = (RefreshLayout) a.findViewById(R.id.refreshLayout);
            TabLayout tabs = (TabLayout) a.findViewById(R.id.tablayout);
            assertEquals("审核中", tabs.getTabAt(0).getText());
            // The first tab's list comes from the server, so this waits until the copied W940 row
            // is bound; row returns null until then.
            TestEnv.waitFor(() -> row(rv, R.id.time_tv, "14:03-15:20") != null);
            assertEquals("陈国强", text(row(rv, R.id.time_tv, "14:03-15:20"), R.id.name_tv));

            // Each selected tab loads its own list; each wait checks one row known to belong to
            // that tab's status.
            tabs.getTabAt(1).select();
            TestEnv.waitFor(() -> row(rv, R.id.time_tv, "08:02-10:01") != null);
            tabs.getTabAt(2).select();
            TestEnv.waitFor(() -> row(rv, R.id.time_tv, "08:05-10:00") != null);

            tabs.getTabAt(3).select();
            assertEquals("无效", tabs.getTabAt(3).getText());
            // Exactly 20 after the switch is the first page of the 22 invalid orders, not the
            // count left from the previous tab.
            TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 20);
            View first = row(rv, R.id.name_tv, "刘桂芳");
            assertEquals("无效", text(first, R.id.order_statuls_tv));
            assertEquals("老人住院，服务取消", text(first, R.id.reason_tv));
            // the first row of a date sits below its date header, the next row of that date does not
            assertTrue(rv.getLayoutManager().getTopDecorationHeight(first) > 0);
            assertEquals(0, rv.getLayoutManager().getTopDecorationHeight(rv.getChildAt(1)));
            // The call icon starts an activity whose data is a tel: URI built from the client's
            // phone.
            first.findViewById(R.id.call_phone_lay).performClick();
            assertEquals("tel:13700000002", shadowOf(a).getNextStartedActivity().getDataString());

            // the first tab reached its last page; the new tab still loads more
            assertTrue(refresh.autoLoadMore());
            // One load-more appends the last 2 rows: 20 + 2 = 22.
            TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 22);
            // A refresh reloads from the first page instead of appending, so the count drops back
            // to 20.
            assertTrue(refresh.autoRefresh());
            TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 20);
        } finally {
            // removeAll matches by map equality; every copy has a new workorderId, so no seeded
            // row equals one and only the copies go.
            server.table("workorders").removeAll(added);
        }
    }

    @Test
    public void leadSearchesTeamAndOpensMembersWeek() {
        // isLead 1 makes this staff member a lead, whose Me fragment offers the member list row.
        MyMemberListActivity a = openFromMe("S001", "13900000001", 1, R.id.member_tv, MyMemberListActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> row(rv, R.id.name_tv, "赵丽") != null);
        assertEquals("三星护理员", text(row(rv, R.id.name_tv, "王建华"), R.id.grade_tv));
        ((EditText) a.findViewById(R.id.search_key_et)).setText("赵");
        // The typed key takes effect only when the search button is clicked.
        a.findViewById(R.id.search_lay).performClick();
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, R.id.name_tv, "赵丽");
        assertEquals("二星护理员", text(row, R.id.grade_tv));
        // The row opens the week screen with the member's id and name as extras, the same extras
        // membersWeekShowsEachDaysClients passes by hand.
        row.findViewById(R.id.root_view).performClick();
        Intent week = shadowOf(a).getNextStartedActivity();
        assertEquals(MyCrewSchedulingActivity.class.getName(), week.getComponent().getClassName());
        assertEquals("S003", week.getStringExtra("KEY_STAFF_ID"));
        assertEquals("赵丽", week.getStringExtra("KEY_STAFF_NAME"));
    }

    @Test
    public void searchesPageAfreshAndKeepToTheLastSearch() {
        List<Map<String, Object>> added = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            // 22 team-member copies of S002 and 22 elder copies of C003, so each list runs past
            // one page; only copy 0 carries the unrated grade value.
            added.add(copy("staff", "staffId", "S002", "staffId", "SX" + i, "staffName", "组员" + i, "staffGrade", i == 0 ? "未评级" : "1"));
            added.add(copy("clients", "clientId", "C003", "clientId", "CX" + i));
        }
        try {
            // Signs in as a lead and starts both lists directly, without going through the Me tab.
            TestEnv.signInStaff("S001", "13900000001", 1);
            MyMemberListActivity team = Robolectric.setupActivity(MyMemberListActivity.class);
            // 24 is the 2 team members seeded for this lead plus the 22 copies.
            searchTwiceThenLoadMore(team, "赵", 24);
            // A member with the unrated grade value shows a fallback label instead of a star
            // grade.
            assertEquals("暂无星级", text(row((RecyclerView) team.findViewById(R.id.recyclerView), R.id.name_tv, "组员0"), R.id.grade_tv));
            // 25 is the 3 elders seeded for this lead plus the 22 copies.
            searchTwiceThenLoadMore(Robolectric.setupActivity(MyOldManListActivity.class), "刘", 25);
        } finally {
            // added mixes staff and client copies; each removeAll drops only those equal to rows
            // of its own table.
            server.table("staff").removeAll(added);
            server.table("clients").removeAll(added);
        }
    }

    /** A search to its last page, then one with more pages; text typed but not searched leaves the next page alone. */
    private static void searchTwiceThenLoadMore(Activity a, String name, int total) {
        // Waits follow each click because the list reloads from the server.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        // 20 is the first page of the unfiltered list, which callers make longer than one page.
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 20);
        set(a, R.id.search_key_et, name);
        a.findViewById(R.id.search_lay).performClick();
        // The first search matches a single row, so it is already on its last page.
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        set(a, R.id.search_key_et, "");
        // Searching with an empty key brings back the full list from its first page.
        a.findViewById(R.id.search_lay).performClick();
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 20);
        set(a, R.id.search_key_et, name);
        // The name is typed again but not searched, so load-more must page the last search made,
        // the empty one, not the typed text.
        assertTrue(((RefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore());
        // Reaching total means the second page came from the unfiltered query; a search for the
        // typed name would have stayed at one row.
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == total);
    }

    @Test
    public void membersWeekShowsEachDaysClients() {
        // Built directly with the extras a member row sends, so no sign-in or list is needed.
        MyCrewSchedulingActivity a = Robolectric.buildActivity(MyCrewSchedulingActivity.class, new Intent()
                .putExtra("KEY_STAFF_ID", "S002").putExtra("KEY_STAFF_NAME", "王建华")).setup().get();
        // The title combines the member's name from the extras with a fixed suffix.
        assertEquals("王建华的排班", ((TextView) a.findViewById(R.id.name_tv)).getText().toString());
        ViewGroup monday = (ViewGroup) a.findViewById(R.id.monday_lay);
        // Each weekday layout gets one TextView per visit once the schedule loads; this member has
        // one visit on Monday.
        TestEnv.waitFor(() -> monday.getChildCount() == 1);
        assertEquals("陈国强 08:00", ((TextView) monday.getChildAt(0)).getText().toString());
        // Thursday holds a visit to the same client at the same time; Tuesday has none.
        assertEquals("陈国强 08:00", ((TextView) ((ViewGroup) a.findViewById(R.id.thursday_lay)).getChildAt(0)).getText().toString());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.tuesday_lay)).getChildCount());
    }

    @Test
    public void leadSearchesEldersAndOpensVitalSigns() {
        MyOldManListActivity a = openFromMe("S001", "13900000001", 1, R.id.oldman_tv, MyOldManListActivity.class);
        // The list receives the lead flag as an int extra from the Me row.
        assertEquals(1, a.getIntent().getIntExtra("KEY_IS_LEAD", 0));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> row(rv, R.id.name_tv, "孙有福") != null);
        ((EditText) a.findViewById(R.id.search_key_et)).setText("刘");
        a.findViewById(R.id.search_lay).performClick();
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, R.id.name_tv, "刘桂芳");
        assertEquals("女", text(row, R.id.gender_tv));
        assertEquals("3级", text(row, R.id.grade_tv));
        // The row opens the vital-signs screen with the client's id and gender as extras.
        row.findViewById(R.id.root_view).performClick();
        Intent sign = shadowOf(a).getNextStartedActivity();
        assertEquals(MyClientSignInfoActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("C002", sign.getStringExtra("KEY_CLIENT_ID"));
        assertEquals("女", sign.getStringExtra("KEY_CLIENT_GENDER"));
    }

    @Test
    public void vitalSignsNeedOneValueAndAreStored() {
        // S001 must be signed in because its id is the staffId stored with the vitals.
        TestEnv.signInStaff("S001", "13900000001", 1);
        MyClientSignInfoActivity a = Robolectric.buildActivity(MyClientSignInfoActivity.class, new Intent()
                .putExtra("KEY_CLIENT_ID", "C003").putExtra("KEY_CLIENT_NAME", "孙有福").putExtra("KEY_CLIENT_GENDER", "男"))
                .setup().get();
        assertEquals("孙有福", ((TextView) a.findViewById(R.id.name_tv)).getText().toString());
        // With every box empty, the form refuses at once with a toast and stays open.
        a.findViewById(R.id.submit_tv).performClick();
        assertEquals("请填写老人体征数据", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // "." is no number; a box filled for that try and cleared after is not sent later
        set(a, R.id.low_presssure_et, "70");
        set(a, R.id.water_num_et, ".");
        // A box holding text that is not a number gets a different toast from an empty form.
        a.findViewById(R.id.submit_tv).performClick();
        assertEquals("请填写正确的老人体征数据", ShadowToast.getTextOfLatestToast());
        set(a, R.id.low_presssure_et, "");
        set(a, R.id.water_num_et, "0");    // the server refuses it: the form stays
        a.findViewById(R.id.submit_tv).performClick();
        // The server's refusal arrives later, so this waits for the toast; the activity must not
        // finish.
        TestEnv.waitFor(() -> "请填写老人体征数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        set(a, R.id.water_num_et, "");
        set(a, R.id.heart_beat_et, "72");
        set(a, R.id.hign_presssure_et, "135.5");
        // Only heart beat and high pressure are filled; low pressure was filled once and then
        // cleared.
        a.findViewById(R.id.submit_tv).performClick();
        TestEnv.waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The newest vitals row is the last one in the table.
        Map<String, Object> v = server.table("vitals").get(server.table("vitals").size() - 1);
        assertEquals("C003", v.get("clientId"));
        assertEquals("S001", v.get("staffId"));
        // Values are stored as doubles, so the typed 72 reads back as 72.0 and 135.5 unchanged.
        assertEquals(72.0, v.get("clientHeartBeat"));
        assertEquals(135.5, v.get("highPressure"));
        // A cleared box leaves its key out of the stored row instead of storing an empty value.
        assertFalse(v.containsKey("lowPressure"));
    }

    private static void set(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Signs the staff member in, taps the Me-tab row and starts the screen it asks for. */
    private <T extends Activity> T openFromMe(String staffId, String phone, int isLead, int rowId, Class<T> cls) {
        // isLead decides which rows the Me fragment shows.
        TestEnv.signInStaff(staffId, phone, isLead);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_me_lay).performClick();
        // The Me fragment is added after the tab click, so its view can be missing at first.
        TestEnv.waitFor(() -> me(main) != null);
        me(main).findViewById(rowId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails at once if the row started a different screen than the test expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured Intent passes the screen the same extras the Me row set.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Returns the view of the first FSKMeFragment among the support fragments, or null while none
     * is added or its view is not yet created.
     */
    private static View me(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FSKMeFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** A copy of a seeded row with some values changed, added to the server's table. */
    private Map<String, Object> copy(String table, String key, String from, Object... changes) {
        for (Map<String, Object> r : server.table(table)) {
            if (from.equals(r.get(key))) {
                Map<String, Object> c = copyOf(r, changes);
                server.table(table).add(c);
                return c;
            }
        }
        throw new AssertionError(from);
    }

    /** The row whose view with the given id reads text, scrolled into sight. */
    private static View row(RecyclerView rv, int id, String text) {
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            // Scrolling only requests a layout; idling the main looper runs it so the holder at i
            // is bound.
            shadowOf(Looper.getMainLooper()).idle();
            // The holder can still be null when position i was not laid out; that position is
            // skipped.
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder != null && text.equals(text(holder.itemView, id))) {
                return holder.itemView;
            }
        }
        return null;
    }
}
