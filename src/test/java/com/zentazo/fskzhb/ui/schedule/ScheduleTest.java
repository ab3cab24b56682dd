/*
 * Robolectric tests of the schedule page inside MainActivity, run against the stub server.
 * openSchedulePage builds MainActivity, opens the workspace tab and its second tab, finds
 * FSKScheduleFragment through nested fragment managers and returns its list. started waits for and
 * checks the next started intent, pickTime drives the time picker dialog, and slots renders a
 * client row's inner list as text. setUp signs in a staff user and snapshots the clients and
 * duties tables. tearDown destroys the activity and restores those tables, so each test starts
 * from the same three clients. Direct edits to server tables are made while holding the server's
 * monitor.
 */
package com.zentazo.fskzhb.ui.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.model.schedule.Schedule;
import com.zentazo.fskzhb.model.schedule.ScheduleMsg;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.activity.schedule.AddScheduleActivity;
import com.zentazo.fskzhb.ui.activity.schedule.EditScheduleActivity;
import com.zentazo.fskzhb.ui.fragment.schedule.FSKScheduleFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.zentazo.fskzhb.TestEnv.copyOf;
import static com.zentazo.fskzhb.TestEnv.count;
import static com.zentazo.fskzhb.TestEnv.item;
import static com.zentazo.fskzhb.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lead's workspace page 日程: clients with their duty slots; adding, editing and deleting a slot. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Produced by TestEnv.saveTables in setUp and run in tearDown to put the saved rows back.
     */
    private Runnable restoreTables;
    private StubServer server;
    /**
     * Set by openSchedulePage; it stays null if a test never opens the page, hence the check in
     * tearDown.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        server = TestEnv.server();
        TestEnv.signInStaff("S001", "13900000001", 1);
        // Taken after signing in and before any test edits, so tearDown undoes every change the
        // test makes to these two tables.
        restoreTables = TestEnv.saveTables(server, "clients", "duties");
    }

    @After
    public void tearDown() {
        // Takes the activity through the rest of its lifecycle, so the next test builds a fresh
        // one.
        if (main != null) main.pause().stop().destroy();
        restoreTables.run();
    }

    @Test
    public void pageListsEachClientsSlotsPagedAndReloads() {
        synchronized (server) {
            // Adds 20 copies of the third client with the ids CX0 to CX19, making 23 clients. The
            // first page then shows 20 and loading more adds the last 3.
            for (int i = 0; i < 20; i++) server.table("clients").add(copyOf(server.table("clients").get(2), "clientId", "CX" + i));
        }
        RecyclerView rv = openSchedulePage();
        TestEnv.waitFor(() -> count(rv) == 20);
        View c001 = item(rv, 0);
        assertEquals("陈国强", text(c001, R.id.name_tv));
        assertEquals("1101**********1234", text(c001, R.id.idcard_tv));
        assertEquals("二级", text(c001, R.id.grade_tv));
        // A client with two slots shows both, joined by a comma.
        assertEquals("周一 08:00-10:00,周四 08:00-10:00", slots(c001));
        assertEquals("周二 14:00-16:00", slots(item(rv, 1)));
        // The refresh layout is looked up from the list's parent view.
        SmartRefreshLayout refresh = (SmartRefreshLayout) ((View) rv.getParent()).findViewById(R.id.refreshLayout);
        // true means a load of the next page was started.
        assertTrue(refresh.autoLoadMore());
        TestEnv.waitFor(() -> count(rv) == 23);
        // The last page came back with 3 of 20 rows, so no further load starts.
        assertFalse(refresh.autoLoadMore());

        // a saved slot posts ScheduleMsg: page 1 again, with the new time, and more can be loaded again
        synchronized (server) {
            // Sets the third duty's start hour to 15; that duty belongs to the client in row 1, as
            // the next assert shows.
            server.table("duties").get(2).put("dutyStartTime", "15");
        }
        // Posting ScheduleMsg(true) makes the page reload from page 1, so the count drops back to
        // 20.
        EventBus.getDefault().post(new ScheduleMsg(true));
        TestEnv.waitFor(() -> count(rv) == 20);
        assertEquals("周二 15:00-16:00", slots(item(rv, 1)));
        assertTrue(refresh.autoLoadMore());
        TestEnv.waitFor(() -> count(rv) == 23);

        synchronized (server) {
            // Removes the 20 copies at indexes 3 to 22, leaving the original three clients.
            server.table("clients").subList(3, 23).clear();
        }
        // A pull-to-refresh reloads page 1, which now has only 3 rows.
        assertTrue(refresh.autoRefresh());
        TestEnv.waitFor(() -> count(rv) == 3);
    }

    @Test
    public void addOpensTheAddScreenWhoseSlotIsListedUnderTheClient() {
        RecyclerView rv = openSchedulePage();
        TestEnv.waitFor(() -> count(rv) == 3);
        // 孙有福 has no nursing plan: the server's answer is shown and nothing opens
        item(rv, 2).findViewById(R.id.add_schedule_lay).performClick();
        TestEnv.waitFor(() -> "孙有福还没有创建护理计划".equals(ShadowToast.getTextOfLatestToast()));
        // null means no activity was started for a client without a plan.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        item(rv, 0).findViewById(R.id.add_schedule_lay).performClick();
        Intent intent = started(AddScheduleActivity.class);
        assertEquals("C001", ((Schedule) intent.getSerializableExtra("KEY_SCHEDULE")).getClientId());
        AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class, intent).setup().get();
        ViewGroup weeks = (ViewGroup) add.findViewById(R.id.week_lay);
        // The seven weekday views are filled in asynchronously, so the test waits for all of them.
        TestEnv.waitFor(() -> weeks.getChildCount() == 7);
        assertEquals("周三", text(weeks.getChildAt(2), R.id.name_tv));
        add.findViewById(R.id.submit_tv).performClick();
        // Submitting checks the date before the start time, so the two toasts come in this order.
        assertEquals("请选择服务日期", ShadowToast.getTextOfLatestToast());
        weeks.getChildAt(2).performClick();
        add.findViewById(R.id.submit_tv).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        pickTime(add, R.id.start_time_tv, 9, 0);
        pickTime(add, R.id.end_time_tv, 11, 30);
        assertEquals("09:00", text(add.getWindow().getDecorView(), R.id.start_time_tv));
        add.findViewById(R.id.submit_tv).performClick();

        TestEnv.waitFor(add::isFinishing);
        // After the add screen finishes, the page reloads and the new Wednesday slot sits between
        // the two existing ones in weekday order.
        TestEnv.waitFor(() -> slots(item(rv, 0)).equals("周一 08:00-10:00,周三 09:00-11:30,周四 08:00-10:00"));
    }

    @Test
    public void tappingASlotEditsItsTimeOrDeletesIt() {
        RecyclerView rv = openSchedulePage();
        TestEnv.waitFor(() -> count(rv) == 3);
        EditScheduleActivity edit = openSlot(rv, 0);
        TestEnv.waitFor(() -> ((ViewGroup) edit.findViewById(R.id.week_lay)).getChildCount() == 7);
        View monday = ((ViewGroup) edit.findViewById(R.id.week_lay)).getChildAt(0).findViewById(R.id.name_tv);
        // The slot's weekday is marked with the green week background.
        assertEquals(R.drawable.fsk_green_week_bg, shadowOf(monday.getBackground()).getCreatedFromResId());
        assertEquals("08:00", text(edit.getWindow().getDecorView(), R.id.start_time_tv));
        assertEquals("10:00", text(edit.getWindow().getDecorView(), R.id.end_time_tv));
        // Only the end time changes; the start stays at 08:00.
        pickTime(edit, R.id.end_time_tv, 11, 30);
        edit.findViewById(R.id.submit_tv).performClick();
        TestEnv.waitFor(edit::isFinishing);
        TestEnv.waitFor(() -> slots(item(rv, 0)).equals("周一 08:00-11:30,周四 08:00-10:00"));

        EditScheduleActivity again = openSlot(rv, 0);
        // The title bar's right-hand view asks for confirmation before deleting.
        again.findViewById(R.id.ll_basetitle_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(again::isFinishing);
        TestEnv.waitFor(() -> slots(item(rv, 0)).equals("周四 08:00-10:00"));
        synchronized (server) {
            // Two rows left shows the delete reached the server's duties table, not only the list.
            assertEquals(2, server.table("duties").size());
        }
    }

    /** The lead opens the workspace tab and its page 日程. */
    private RecyclerView openSchedulePage() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        // The workspace tab loads its tab layout asynchronously, so the next line waits for it to
        // appear.
        a.findViewById(R.id.tab_consult_lay).performClick();
        TestEnv.waitFor(() -> a.findViewById(R.id.tablayout) != null);
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        TestEnv.waitFor(() -> find(a.getSupportFragmentManager()) != null);
        return (RecyclerView) find(a.getSupportFragmentManager()).getView().findViewById(R.id.recyclerView);
    }

    private static Fragment find(FragmentManager fm) {
        // Searches depth first through child fragment managers and skips an FSKScheduleFragment
        // whose view is not yet created.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof FSKScheduleFragment && f.getView() != null) return f;
            Fragment in = find(f.getChildFragmentManager());
            if (in != null) return in;
        }
        return null;
    }

    /** Taps the first duty slot of the client in row pos and opens the edit screen it asks for. */
    private EditScheduleActivity openSlot(RecyclerView rv, int pos) {
        RecyclerView sub = (RecyclerView) item(rv, pos).findViewById(R.id.recyclerView);
        // Child 0 of the inner list is the client's first slot.
        sub.getChildAt(0).performClick();
        Intent intent = started(EditScheduleActivity.class);
        assertEquals("C001", ((Schedule) intent.getSerializableExtra("KEY_SCHEDULE")).getClientId());
        return Robolectric.buildActivity(EditScheduleActivity.class, intent).setup().get();
    }

    private Intent started(Class<?> cls) {
        // Peeks first so that waiting does not use up the intent, then pops it.
        TestEnv.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the time picker of the field, turns its hour and minute wheels and confirms. */
    private static void pickTime(Activity a, int id, int hour, int minute) {
        a.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        collect(d.getWindow().getDecorView(), found);
        // The first NumberPicker found gets the hour and every later one gets the minute.
        int wheel = 0;
        for (View v : found) {
            if (v instanceof NumberPicker) {
                NumberPicker p = (NumberPicker) v;
                int old = p.getValue(), value = wheel++ == 0 ? hour : minute;
                p.setValue(value);
                // NumberPicker.setValue does not notify the listener, so the listener is called
                // here with the old and new values, as a user's scroll would do.
                shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
            }
        }
        // The 确定 press is made in a second pass, after every wheel has been set.
        for (View v : found) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        }
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        // Does not descend into a NumberPicker, so its inner views are not collected as separate
        // views.
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The slots of a client row as "周一 08:00-10:00,…". */
    private static String slots(View row) {
        RecyclerView sub = (RecyclerView) row.findViewById(R.id.recyclerView);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < sub.getChildCount(); i++) {
            View s = sub.getChildAt(i);
            b.append(i > 0 ? "," : "").append(text(s, R.id.week_name_tv)).append(' ').append(text(s, R.id.week_time_tv));
        }
        return b.toString();
    }
}
