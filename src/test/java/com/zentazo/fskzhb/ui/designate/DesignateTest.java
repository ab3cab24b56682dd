/*
 * Tests the lead's 指派 page, reached as staff S001 through MainActivity's workspace tab, and the
 * screens it opens. Its three tabs list clients by assignment, with a search key, pages of 20,
 * pull-to-refresh and an empty state. A row's buttons either claim the client after a confirm or
 * open DesignateActivity, which shows the client's week chips and nurses and leads to
 * DesignateSelectStaffActivity to add a team member. Tests edit the stub server's tables while
 * holding the server's lock. A snapshot taken in setUp puts clients, staff, privileges and duties
 * back after each test, and every opened controller is kept in opened so tearDown can close them
 * all.
 */
package com.zentazo.fskzhb.ui.designate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.activity.designate.DesignateActivity;
import com.zentazo.fskzhb.ui.activity.designate.DesignateSelectStaffActivity;
import com.zentazo.fskzhb.ui.fragment.designate.FSKDesignateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

import static com.zentazo.fskzhb.TestEnv.copyOf;
import static com.zentazo.fskzhb.TestEnv.count;
import static com.zentazo.fskzhb.TestEnv.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lead's workspace page 指派: clients by assignment, claiming one, and a client's nurses. */
@RunWith(RobolectricTestRunner.class)
public class DesignateTest {
    /**
     * When run, restores the four tables to their state at setUp.
     */
    private Runnable restoreTables;
    /**
     * Index 0 is the MainActivity, since every test here opens the 指派 page first; screens it
     * starts follow in order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
        TestEnv.signInStaff("S001", "13900000001", 1);
        restoreTables = TestEnv.saveTables(server, "clients", "staff", "privileges", "duties");
    }

    @After
    public void tearDown() {
        // Newest first, so screens started from MainActivity are closed before it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        restoreTables.run();
    }

    @Test
    public void tabsListTheGroupsClientsByAssignmentWithSearchPagingAndEmptyState() {
        synchronized (server) {
            // The 21 copies are expected to be unassigned: with the one seeded unassigned client
            // that makes 22, a full page of 20 and a last page of 2.
            for (int i = 0; i < 21; i++) server.table("clients").add(copyOf(server.table("clients").get(2), "clientId", "CX" + i, "clientName", "新客户" + i));
        }
        Fragment designate = openDesignatePage();
        View unassigned = page(designate, 0);
        RecyclerView rv = rv(unassigned);
        TestEnv.waitFor(() -> count(rv) == 20);
        // row() joins the fields in its fixed order: name, age, masked ID card, status and three
        // counts.
        assertEquals("孙有福 70 4401**********7890 未指派 2 0 2", row(item(rv, 0)));
        SmartRefreshLayout refresh = (SmartRefreshLayout) unassigned.findViewById(R.id.refreshLayout);
        // True while a further page may be loaded; after the 2-row page it is false, as that page
        // was the last.
        assertTrue(refresh.autoLoadMore());
        TestEnv.waitFor(() -> count(rv) == 22);
        assertFalse(refresh.autoLoadMore());

        search(unassigned, "孙有福");
        TestEnv.waitFor(() -> count(rv) == 1);
        search(unassigned, "无此人");
        // A key that matches nobody shows the empty layout and hides the list.
        TestEnv.waitFor(() -> unassigned.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
        // An empty key reloads from page 1, so 20 rows come back and loading more works again.
        search(unassigned, "");
        TestEnv.waitFor(() -> count(rv) == 20 && rv.getVisibility() == View.VISIBLE);
        assertTrue(refresh.autoLoadMore());
        TestEnv.waitFor(() -> count(rv) == 22);
        synchronized (server) {
            // Removes indexes 3 to 23, the 21 copies appended after the three seeded rows.
            server.table("clients").subList(3, 24).clear();
        }
        // A refresh reloads page 1 and finds only the seeded unassigned client.
        assertTrue(refresh.autoRefresh());
        TestEnv.waitFor(() -> count(rv) == 1);

        RecyclerView assigned = rv(page(designate, 1));
        TestEnv.waitFor(() -> count(assigned) == 2);
        // In each row checked here the last count is the first minus the second, as 3 - 1 = 2.
        assertEquals("陈国强 78 1101**********1234 已指派 3 1 2", row(item(assigned, 0)));
        RecyclerView all = rv(page(designate, 2));
        TestEnv.waitFor(() -> count(all) == 3);
    }

    @Test
    public void aRecreatedPageKeepsItsAssignmentFilter() {
        page(openDesignatePage(), 0);
        // Recreating destroys and rebuilds MainActivity, with its fragments restored from saved
        // state.
        opened.get(0).recreate();
        MainActivity a = (MainActivity) opened.get(0).get();
        TestEnv.waitFor(() -> find(a.getSupportFragmentManager()) != null);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds the restored first page.
        Fragment unassigned = find(a.getSupportFragmentManager()).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        // One row, not the three of all clients, shows that the restored page still lists only
        // unassigned ones.
        TestEnv.waitFor(() -> unassigned.getView() != null && count(rv(unassigned.getView())) == 1);
        assertEquals("孙有福", ((TextView) item(rv(unassigned.getView()), 0).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void claimingAClientNeedsAPlanAndAConfirmThenTheListReloads() {
        synchronized (server) {
            server.table("privileges").remove(0);   // 陈国强 is unassigned now
        }
        View unassigned = page(openDesignatePage(), 0);
        RecyclerView rv = rv(unassigned);
        TestEnv.waitFor(() -> count(rv) == 2);
        // The second row's client has no nursing plan, so opening its assignment only gives a
        // toast.
        item(rv, 1).findViewById(R.id.send_order_lay).performClick();
        assertEquals("孙有福还没有创建护理计划", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(opened.get(0).get()).getNextStartedActivity());
        item(rv, 1).findViewById(R.id.send_self_lay).performClick();
        // Claiming that client is refused too: no confirm dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        item(rv, 0).findViewById(R.id.send_self_lay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要自领陈国强吗？自领后将由您为其提供服务。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> "自领成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the claim the list reloads and the claimed client leaves it, so one row remains.
        TestEnv.waitFor(() -> count(rv) == 1);
        assertEquals("孙有福", ((TextView) item(rv, 0).findViewById(R.id.name_tv)).getText().toString());
        synchronized (server) {
            assertEquals("S001", server.table("privileges").get(2).get("staffId"));
        }
    }

    @Test
    public void sendOrderShowsTheWeekChipsAndTheNursesPagedBy20() {
        synchronized (server) {
            // The copied nurses and their privileges rows are expected to add 21 nurses to C002,
            // 23 with its two seeded ones.
            for (int i = 0; i < 21; i++) {
                server.table("staff").add(copyOf(server.table("staff").get(2), "staffId", "SX" + i, "staffName", "护理员" + i));
                server.table("privileges").add(copyOf(server.table("privileges").get(2), "staffId", "SX" + i));
            }
        }
        RecyclerView assigned = rv(page(openDesignatePage(), 1));
        TestEnv.waitFor(() -> count(assigned) == 2);
        DesignateActivity d = openAssignment(assigned, 1, "C002");
        RecyclerView weeks = (RecyclerView) d.findViewById(R.id.week_recyclerview);
        // There is one chip per weekday; Tuesday, the day a nurse below is scheduled, has the
        // green background, and Monday has the grey one.
        TestEnv.waitFor(() -> count(weeks) == 7);
        TextView tuesday = (TextView) item(weeks, 1).findViewById(R.id.name_tv);
        assertEquals("周二", tuesday.getText().toString());
        // getCreatedFromResId names the drawable resource the background was loaded from.
        assertEquals(R.drawable.fsk_green_week_bg, shadowOf(tuesday.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.fsk_grey_week_bg, shadowOf(item(weeks, 0).findViewById(R.id.name_tv).getBackground()).getCreatedFromResId());

        RecyclerView nurses = (RecyclerView) d.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(nurses) == 20);
        assertEquals("王建华 护理员 暂无排班", nurse(item(nurses, 0)));
        assertEquals("赵丽 护理员 周二", nurse(item(nurses, 1)));
        assertTrue(((SmartRefreshLayout) d.findViewById(R.id.refreshLayout)).autoLoadMore());
        // The second page brings the last 3 of 23; the set shows that no nurse appears twice
        // across the pages.
        TestEnv.waitFor(() -> count(nurses) == 23);
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 23; i++) names.add(nurse(item(nurses, i)));
        assertEquals(23, names.size());
    }

    @Test
    public void removingANurseReloadsHerListAndLeavingReloadsTheClients() {
        RecyclerView assigned = rv(page(openDesignatePage(), 1));
        TestEnv.waitFor(() -> count(assigned) == 2);
        DesignateActivity d = openAssignment(assigned, 1, "C002");
        RecyclerView nurses = (RecyclerView) d.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(nurses) == 2);
        // Deletes the second nurse, leaving the one with no schedule.
        item(nurses, 1).findViewById(R.id.delete_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除该护理员吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        TestEnv.waitFor(() -> count(nurses) == 1);
        assertEquals("王建华 护理员 暂无排班", nurse(item(nurses, 0)));

        // The title's left button leaves the screen, and the assigned list reloads with the lower
        // counts.
        d.findViewById(R.id.ll_basetitle_left).performClick();
        TestEnv.waitFor(() -> row(item(assigned, 1)).equals("刘桂芳 82 1101**********4321 已指派 2 1 1"));
    }

    @Test
    public void assigningATeamMemberListsHerAndLeavingReloadsTheClients() {
        synchronized (server) {
            server.table("staff").get(0).put("staffGrade", "五星");   // not a number: no rating shown
        }
        RecyclerView assigned = rv(page(openDesignatePage(), 1));
        TestEnv.waitFor(() -> count(assigned) == 2);
        DesignateActivity d = openAssignment(assigned, 0, "C001");
        RecyclerView nurses = (RecyclerView) d.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(nurses) == 1);
        // Only records the start of the team picker; open() then builds that intent into a running
        // screen.
        d.findViewById(R.id.designate_tv).performClick();
        Intent intent = shadowOf(d).getNextStartedActivity();
        assertEquals(DesignateSelectStaffActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("C001", intent.getStringExtra("KEY_CLIENT_ID"));
        DesignateSelectStaffActivity select = open(DesignateSelectStaffActivity.class, intent);
        RecyclerView team = (RecyclerView) select.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(team) == 2);
        // A grade that is no number shows the no-rating text.
        assertEquals("李秀兰 暂无星级 0", member(item(team, 0)));
        assertEquals("赵丽 二星护理员 1", member(item(team, 1)));
        ((EditText) select.findViewById(R.id.search_key_et)).setText("赵");
        select.findViewById(R.id.search_lay).performClick();
        // The key 赵 narrows the team to one member.
        TestEnv.waitFor(() -> count(team) == 1);
        item(team, 0).performClick();
        select.findViewById(R.id.submit_tv).performClick();
        TestEnv.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Submitting shows the success toast and finishes the picker.
        assertTrue(select.isFinishing());

        // The nurse list behind the picker reloads with the added member, who has no schedule yet.
        TestEnv.waitFor(() -> count(nurses) == 2);
        assertEquals("赵丽 护理员 暂无排班", nurse(item(nurses, 1)));
        d.findViewById(R.id.ll_basetitle_left).performClick();
        // The counts become 3 2 1: one more assigned nurse, one fewer left.
        TestEnv.waitFor(() -> row(item(assigned, 0)).equals("陈国强 78 1101**********1234 已指派 3 2 1"));
    }

    /** The lead opens the workspace tab and its page 指派. */
    private Fragment openDesignatePage() {
        // setup() runs create, start and resume; the controller is recorded for tearDown.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        MainActivity a = c.get();
        // The tablayout exists only once the workspace page is shown, hence the wait; tab 2 is the
        // 指派 page.
        a.findViewById(R.id.tab_consult_lay).performClick();
        TestEnv.waitFor(() -> a.findViewById(R.id.tablayout) != null);
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(2).select();
        TestEnv.waitFor(() -> find(a.getSupportFragmentManager()) != null);
        return find(a.getSupportFragmentManager());
    }

    private static Fragment find(FragmentManager fm) {
        // Searches depth-first through child fragment managers and answers the first
        // FSKDesignateFragment that has a view, or null.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof FSKDesignateFragment && f.getView() != null) return f;
            Fragment in = find(f.getChildFragmentManager());
            if (in != null) return in;
        }
        return null;
    }

    /** Taps the tab of the page and answers the page's view. */
    private static View page(Fragment designate, int index) {
        ((TabLayout) designate.getView().findViewById(R.id.tablayout)).getTabAt(index).select();
        ViewPager pager = (ViewPager) designate.getView().findViewById(R.id.mViewPager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        TestEnv.waitFor(() -> page.getView() != null);
        return page.getView();
    }

    private DesignateActivity openAssignment(RecyclerView clients, int pos, String clientId) {
        item(clients, pos).findViewById(R.id.send_order_lay).performClick();
        // The client list lives in MainActivity's fragments, so the started intent is read from
        // that activity.
        Intent intent = shadowOf(opened.get(0).get()).getNextStartedActivity();
        assertEquals(DesignateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clientId, intent.getStringExtra("KEY_CLIENT_ID"));
        return open(DesignateActivity.class, intent);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void search(View page, String key) {
        ((EditText) page.findViewById(R.id.search_key_et)).setText(key);
        page.findViewById(R.id.search_lay).performClick();
    }

    private static RecyclerView rv(View page) {
        return (RecyclerView) page.findViewById(R.id.recyclerView);
    }

    private static String row(View v) {
        return texts(v, R.id.name_tv, R.id.age_tv, R.id.idcard_tv, R.id.status_tv, R.id.server_num_tv,
                R.id.already_designate_num_tv, R.id.surplus_designate_num_tv);
    }

    private static String nurse(View v) {
        return texts(v, R.id.name_tv, R.id.position_name_tv, R.id.week_tv);
    }

    private static String member(View v) {
        return texts(v, R.id.name_tv, R.id.grade_tv, R.id.num_tv);
    }

    /**
     * Texts are joined with single spaces in the order of ids; a missing view throws.
     */
    private static String texts(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        return b.toString();
    }
}
