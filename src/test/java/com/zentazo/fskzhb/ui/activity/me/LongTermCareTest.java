/*
 * Robolectric tests for the customer's long-term-care screens. They run against the shared stub
 * server and cover four areas: the followed-client list with paging, refresh and its empty state;
 * binding a client by a name and ID-card lookup followed by an SMS code; the served and unserved
 * record tabs; and writing an evaluation, then viewing it. Each test seeds or edits server table
 * rows while holding the server's lock, opens activities only through open(), then polls with
 * TestEnv.waitFor until the screen shows the server's answer. setUp takes a Runnable from
 * TestEnv.saveTables for the four tables these tests change, and restore runs it after destroying
 * every opened activity.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.model.schedule.ScheduleMsg;
import com.zentazo.fskzhb.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.zentazo.fskzhb.TestEnv.copyOf;
import static com.zentazo.fskzhb.TestEnv.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's long-term care: followed clients, binding one, their records and evaluations. */
@RunWith(RobolectricTestRunner.class)
public class LongTermCareTest {
    /**
     * Returned by TestEnv.saveTables in setUp and run once in restore, after the opened activities
     * are gone.
     */
    private Runnable restoreTables;
    /**
     * Holds the controller of every activity built through open(), so restore can destroy each
     * one. Activities that only appear as started intents are not in this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
        TestEnv.signInCustomer();
        // These are the tables the tests add rows to or clear: clients, attentions, workorders and
        // evaluations.
        restoreTables = TestEnv.saveTables(server, "clients", "attentions", "workorders", "evaluations");
    }

    @After
    public void restore() {
        // Activities are destroyed before the tables are reset, so no screen is still open while
        // its rows change.
        for (ActivityController<?> c : opened) c.destroy();
        restoreTables.run();
    }

    @Test
    public void meRowOpensFollowedClientsPagedWithRefreshAndEmptyState() {
        addClients(21);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_me_lay).performClick();
        // The Me tab's row may not exist right after the tab tap, so the test polls for it instead
        // of looking it up once.
        TestEnv.waitFor(() -> main.findViewById(R.id.client_tv) != null);
        main.findViewById(R.id.client_tv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MeClientListActivity.class.getName(), intent.getComponent().getClassName());
        MeClientListActivity list = open(MeClientListActivity.class, intent);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(rv) == 20);
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        TestEnv.waitFor(() -> count(rv) == 22);
        assertFalse(refresh.autoLoadMore());
        // Every table change in these tests is made while holding the server object's lock.
        synchronized (server) {
            server.table("attentions").clear();
        }
        assertTrue(refresh.autoRefresh());
        TestEnv.waitFor(() -> list.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void addBindsClientWithLookupThenCode() {
        MeAddClientActivity add = openAddClient();
        lookUp(add, "刘桂芳", "110108194203054321");
        TestEnv.waitFor(() -> add.findViewById(R.id.code_lay).getVisibility() == View.VISIBLE);
        assertEquals("确定", ((TextView) add.findViewById(R.id.save_tv)).getText().toString());
        type(add, R.id.code_et, server.smsCode("13700000002"));
        add.findViewById(R.id.save_tv).performClick();
        TestEnv.waitFor(add::isFinishing);
        assertTrue(hasAttention("C002"));
    }

    @Test
    public void addMovesOnOnlyWhenServerAnswers200() {
        MeAddClientActivity add = openAddClient();
        lookUp(add, "刘桂芳", "110108194203050000");
        TestEnv.waitFor(() -> "未找到该老人信息，请核对姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, add.findViewById(R.id.code_lay).getVisibility());
        lookUp(add, "刘桂芳", "110108194203054321");
        TestEnv.waitFor(() -> add.findViewById(R.id.code_lay).getVisibility() == View.VISIBLE);
        String code = server.smsCode("13700000002");
        // Always types a code that differs from the issued one: 111111 if the server issued
        // 000000, otherwise 000000.
        type(add, R.id.code_et, "000000".equals(code) ? "111111" : "000000");
        add.findViewById(R.id.save_tv).performClick();
        TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertFalse(hasAttention("C002"));
    }

    @Test
    public void detailListsServedAndUnservedRecords() {
        MeLongTermProtectionRiskActivity risk = openRecords();
        RecyclerView served = (RecyclerView) page(risk, 0).findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(served) == 2);
        assertEquals("已服务", text(served, 0, R.id.tag_tv));
        assertEquals("立即评价", text(served, 0, R.id.evaluate_tv));
        assertEquals("查看评价", text(served, 1, R.id.evaluate_tv));
        assertEquals("服务内容:日常照护计划", text(served, 0, R.id.content_tv));
        TabLayout.Tab tab = ((TabLayout) risk.findViewById(R.id.tablayout)).getTabAt(1);
        assertEquals("未服务", tab.getText().toString());
        tab.select();
        RecyclerView unserved = (RecyclerView) page(risk, 1).findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(unserved) == 2);
        assertEquals("未服务", text(unserved, 0, R.id.tag_tv));
        assertEquals(View.GONE, item(unserved, 0).findViewById(R.id.evaluate_tv).getVisibility());
    }

    @Test
    public void evaluateServedRecordThenViewIt() {
        MeLongTermProtectionRiskActivity risk = openRecords();
        RecyclerView served = (RecyclerView) page(risk, 0).findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(served) == 2);
        item(served, 0).findViewById(R.id.evaluate_tv).performClick();
        Intent intent = shadowOf(risk).getNextStartedActivity();
        assertEquals("W003", intent.getStringExtra("KEY_WORK_ORDER_ID"));
        MeOrderEvaluateActivity form = open(MeOrderEvaluateActivity.class, intent);
        tapStar(form, R.id.servic_attitude_ratingbar, 4);
        tapStar(form, R.id.servic_home_ratingbar, 5);
        tapStar(form, R.id.servic_entirety_ratingbar, 3);
        type(form, R.id.content_et, "很准时");
        form.findViewById(R.id.submit_tv).performClick();
        TestEnv.waitFor(form::isFinishing);
        // The table holds one seeded evaluation at index 0, so the newly submitted one lands at
        // index 1.
        Map<String, Object> e = server.table("evaluations").get(1);
        assertEquals("W003", e.get("workorderId"));
        // Joining the three scores into one string lets a single assert check all of them in form
        // order, e.g. "4/5/3".
        assertEquals("4/5/3", e.get("serviceAttitude") + "/" + e.get("aging") + "/" + e.get("overallService"));
        TestEnv.waitFor(() -> "查看评价".equals(text(served, 0, R.id.evaluate_tv)));

        item(served, 0).findViewById(R.id.evaluate_tv).performClick();
        intent = shadowOf(risk).getNextStartedActivity();
        // 0 is the default when the extra is absent, so a positive value shows the record now
        // points at a saved evaluation.
        assertTrue(intent.getLongExtra("KEY_EVALUATE_ID", 0) > 0);
        MeOrderEvaluateActivity view = open(MeOrderEvaluateActivity.class, intent);
        TestEnv.waitFor(() -> "很准时".equals(((EditText) view.findViewById(R.id.content_et)).getText().toString()));
        assertEquals(View.GONE, view.findViewById(R.id.submit_tv).getVisibility());
        assertEquals(4, starsOn(view, R.id.servic_attitude_ratingbar));
        assertEquals(3, starsOn(view, R.id.servic_entirety_ratingbar));
    }

    @Test
    public void savedEvaluationWithAnUnsetScoreShows() {
        synchronized (server) {
            server.table("evaluations").add(copyOf(server.table("evaluations").get(0), "workorderEvaluationId", 9301L, "aging", ""));
        }
        MeOrderEvaluateActivity view = open(MeOrderEvaluateActivity.class, new Intent().putExtra("KEY_EVALUATE_ID", 9301L));
        // The attitude bar only fills once the server's answer has arrived, so it serves as the
        // signal that loading is done.
        TestEnv.waitFor(() -> starsOn(view, R.id.servic_attitude_ratingbar) == 5);
        assertEquals(0, starsOn(view, R.id.servic_home_ratingbar));
    }

    @Test
    public void recordsPageBy20AndShowEmptyState() {
        synchronized (server) {
            Map<String, Object> w003 = server.table("workorders").get(2);
            for (int i = 0; i < 21; i++) {
                Map<String, Object> w = copyOf(w003);
                w.put("workorderId", "WX" + i);
                w.remove("workorderEvaluationId");
                server.table("workorders").add(w);
            }
        }
        MeLongTermProtectionRiskActivity risk = openRecords();
        RecyclerView served = (RecyclerView) page(risk, 0).findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(served) == 20);
        SmartRefreshLayout refresh = (SmartRefreshLayout) page(risk, 0).findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        TestEnv.waitFor(() -> count(served) == 23);
        assertFalse(refresh.autoLoadMore());
        // the message an evaluation posts reloads page 1, and later pages can be loaded again
        EventBus.getDefault().post(new ScheduleMsg(true));
        TestEnv.waitFor(() -> count(served) == 20);
        assertTrue(refresh.autoLoadMore());
        TestEnv.waitFor(() -> count(served) == 23);

        // C003 has no records, so its served tab must show the empty layout and hide the list.
        Intent intent = new Intent().putExtra("KEY_CLIENT_ID", "C003");
        MeLongTermProtectionRiskActivity none = open(MeLongTermProtectionRiskActivity.class, intent);
        View empty = page(none, 0);
        TestEnv.waitFor(() -> empty.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerView).getVisibility());
    }

    // ---- steps ----

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Reaches the add screen the way a user does: tap add on the client list, then open the intent
     * that tap started.
     */
    private MeAddClientActivity openAddClient() {
        MeClientListActivity list = open(MeClientListActivity.class, null);
        list.findViewById(R.id.add_tv).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return open(MeAddClientActivity.class, intent);
    }

    /**
     * The same save button first runs the lookup and, once the code row is shown, submits the
     * code.
     */
    private void lookUp(Activity a, String name, String card) {
        type(a, R.id.name_et, name);
        type(a, R.id.card_et, card);
        a.findViewById(R.id.save_tv).performClick();
    }

    /** Opens the client list and taps 详情 on the seeded client C001. */
    private MeLongTermProtectionRiskActivity openRecords() {
        MeClientListActivity list = open(MeClientListActivity.class, null);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> count(rv) == 1);
        assertEquals("陈国强", text(rv, 0, R.id.name_tv));
        item(rv, 0).findViewById(R.id.detail_tv).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("C001", intent.getStringExtra("KEY_CLIENT_ID"));
        return open(MeLongTermProtectionRiskActivity.class, intent);
    }

    /** The view of tab page 0 (已服务) or 1 (未服务). */
    private static View page(FragmentActivity a, int index) {
        TestEnv.waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2);
        return a.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Each copy of C003 (clients index 2) gets id CX0 to CX(n-1) and is paired with a copy of the
     * first attention row pointing at it. That pairing is what makes the added clients appear in
     * the followed list the first test counts.
     */
    private void addClients(int n) {
        synchronized (server) {
            Map<String, Object> c003 = server.table("clients").get(2);
            Map<String, Object> att = server.table("attentions").get(0);
            for (int i = 0; i < n; i++) {
                Map<String, Object> c = copyOf(c003);
                c.put("clientId", "CX" + i);
                server.table("clients").add(c);
                Map<String, Object> a = copyOf(att);
                a.put("clientId", "CX" + i);
                server.table("attentions").add(a);
            }
        }
    }

    private boolean hasAttention(String clientId) {
        for (Map<String, Object> a : server.table("attentions")) {
            // userId goes through String.valueOf so the check matches whether the row stores a
            // number or a string.
            if (clientId.equals(a.get("clientId")) && "1".equals(String.valueOf(a.get("userId")))) return true;
        }
        return false;
    }

    /**
     * Stars are 1-based: star 4 taps child index 3 of the bar.
     */
    private static void tapStar(Activity a, int barId, int star) {
        ((ViewGroup) a.findViewById(barId)).getChildAt(star - 1).performClick();
    }

    /**
     * The shown score is the number of selected children, e.g. 3 for a bar whose first three stars
     * are selected.
     */
    private static int starsOn(Activity a, int barId) {
        ViewGroup bar = (ViewGroup) a.findViewById(barId);
        int on = 0;
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i).isSelected()) on++;
        return on;
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Laid out only 5000 high. */
    private static View item(RecyclerView rv, int pos) {
        return TestEnv.item(rv, pos, 5000);
    }

    /**
     * Text of the view with this id inside the row at pos, using the same 5000-high layout as
     * item().
     */
    private static String text(RecyclerView rv, int pos, int id) {
        return TestEnv.text(item(rv, pos), id);
    }
}
