/*
 * Robolectric tests that open MainActivity, reach the workspace tab's medical page, and check its
 * order list against a StubServer. setUp signs in staff S002 and saves the "medicOrders" table,
 * and tearDown restores it, so each test may change rows freely. A test that needs special data
 * changes the table before openMedicPage, so the page's first load already sees that data. Each
 * test then waits for the RecyclerView to fill, clicks a row or a refresh action, and checks two
 * things: the row text on screen, and the checkStatus stored on the server, which status() reads
 * back.
 */
package com.zentazo.fskzhb.ui.fragment.medic;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.activity.medic.MyMedicServerDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static com.zentazo.fskzhb.TestEnv.copyOf;
import static com.zentazo.fskzhb.TestEnv.count;
import static com.zentazo.fskzhb.TestEnv.item;
import static com.zentazo.fskzhb.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nurse's workspace page 医疗: pending medical orders, start of service, paging. */
@RunWith(RobolectricTestRunner.class)
public class FSKMedicFragmentTest {
    /**
     * Every read or write of this server's tables in this class holds the server's monitor.
     */
    private StubServer server;
    /**
     * Comes from saveTables, and tearDown runs it, so rows added or changed by one test never
     * reach the next.
     */
    private Runnable restoreTables;
    /**
     * Stays null until openMedicPage runs, which is why tearDown checks it before winding the
     * activity down.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set inside the waitFor condition in openMedicPage once the fragment has a view.
     */
    private FSKMedicFragment page;

    @Before
    public void setUp() {
        server = TestEnv.server();
        // Runs before any activity is built, so MainActivity starts already signed in as S002.
        TestEnv.signInStaff("S002", "13900000002", 0);
        restoreTables = TestEnv.saveTables(server, "medicOrders");
    }

    @After
    public void tearDown() {
        // Steps the activity through pause, stop and destroy in lifecycle order before the table
        // is restored.
        if (main != null) main.pause().stop().destroy();
        restoreTables.run();
    }

    @Test
    public void pendingOrderStartsServiceAndOpensDetail() {
        RecyclerView rv = openMedicPage();
        TestEnv.waitFor(() -> count(rv) == 2);
        View row = item(rv, 0);
        assertEquals("MO2001", text(row, R.id.order_num_tv));
        assertEquals("伤口换药", text(row, R.id.server_type_tv));
        assertEquals("陈国强", text(row, R.id.name_tv));
        assertEquals("北京市北京市朝阳区幸福路1号", text(row, R.id.address_tv));
        assertEquals("开始服务", text(row, R.id.server_status_tv));

        // Tapping the status label of a pending row starts service. The next wait holds until the
        // row rebinds to 服务中, and after that the server's checkStatus for MO2001 is "1".
        row.findViewById(R.id.server_status_tv).performClick();
        TestEnv.waitFor(() -> "服务中".equals(text(item(rv, 0), R.id.server_status_tv)));
        assertEquals("1", status("MO2001"));

        // Looks the row up again instead of reusing row, because the list may have rebound its
        // views after the status change.
        item(rv, 0).findViewById(R.id.item_layout).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MyMedicServerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("MO2001", intent.getStringExtra("KEY_ORDER_NUM"));
        // An order in service opens its detail in edit mode.
        assertTrue(intent.getBooleanExtra("KEY_IS_EDIT", false));
    }

    /** One order in service at a time: every other row greys out, wherever it stands, and is refused. */
    @Test
    public void otherRowsGreyWhileOneIsInService() {
        RecyclerView rv = openMedicPage();
        TestEnv.waitFor(() -> count(rv) == 2);
        // Starts service on the second row, so the first row's refusal shows the rule does not
        // depend on list position.
        item(rv, 1).findViewById(R.id.server_status_tv).performClick();
        TestEnv.waitFor(() -> "服务中".equals(text(item(rv, 1), R.id.server_status_tv)));
        View first = item(rv, 0).findViewById(R.id.server_status_tv);
        // getCreatedFromResId tells which drawable resource the label's background was built from.
        assertEquals(R.drawable.fsk_circle_grey_bg, shadowOf(first.getBackground()).getCreatedFromResId());

        first.performClick();
        TestEnv.waitFor(() -> "请先完成服务中的订单".equals(ShadowToast.getTextOfLatestToast()));
        // The refused click left the server untouched, and the row still offers 开始服务.
        assertEquals("0", status("MO2001"));
        assertEquals("开始服务", text(item(rv, 0), R.id.server_status_tv));
    }

    /** A row without a check status still binds its clicks. */
    @Test
    public void rowWithoutCheckStatusOpensItsDetail() {
        synchronized (server) {
            // Clears checkStatus on the table's second row, which the list shows as row 1, MO2002.
            server.table("medicOrders").get(1).put("checkStatus", null);
        }
        RecyclerView rv = openMedicPage();
        TestEnv.waitFor(() -> count(rv) == 2);
        item(rv, 1).findViewById(R.id.item_layout).performClick();
        assertEquals("MO2002", shadowOf(main.get()).getNextStartedActivity().getStringExtra("KEY_ORDER_NUM"));
    }

    /** Pages of 20; a pull-down starts again from page 1 and allows loading more again. */
    @Test
    public void pagesRefreshAndLoadMore() {
        synchronized (server) {
            // Adds 22 copies of the first order, for 24 rows in all, with orderNo running from
            // "MO3"+100 = MO3100 up to MO3121.
            for (int i = 0; i < 22; i++) {
                server.table("medicOrders").add(copyOf(server.table("medicOrders").get(0), "orderNo", "MO3" + (100 + i), "docImages", null));
            }
        }
        RecyclerView rv = openMedicPage();
        // The first load shows one page of 20 rows.
        TestEnv.waitFor(() -> count(rv) == 20);
        SmartRefreshLayout refresh = (SmartRefreshLayout) page.getView().findViewById(R.id.refreshLayout);
        // Load more starts (true) and adds the remaining 4 rows; the second call returns false
        // because nothing is left to load.
        assertTrue(refresh.autoLoadMore());
        TestEnv.waitFor(() -> count(rv) == 24);
        assertFalse(refresh.autoLoadMore());

        // Setting checkStatus "2" takes MO2001 and MO2002 out of the list, which leaves 22 rows.
        synchronized (server) {
            for (Map<String, Object> r : server.table("medicOrders")) {
                if ("MO2001".equals(r.get("orderNo")) || "MO2002".equals(r.get("orderNo"))) r.put("checkStatus", "2");
            }
        }
        assertTrue(refresh.autoRefresh());
        // A refresh reloads page 1: 20 rows, now led by MO3100.
        TestEnv.waitFor(() -> count(rv) == 20 && "MO3100".equals(text(item(rv, 0), R.id.order_num_tv)));
        // Retries autoLoadMore until it is accepted, which shows the refresh cleared the no-more
        // state; the second page then brings the count to 22.
        TestEnv.waitFor(refresh::autoLoadMore);
        TestEnv.waitFor(() -> count(rv) == 22);
    }

    /** The staff member opens the workspace tab and its page 医疗. */
    private RecyclerView openMedicPage() {
        // setup() takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        a.findViewById(R.id.tab_consult_lay).performClick();
        TestEnv.waitFor(() -> a.findViewById(R.id.tablayout) != null);
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(4).select();
        // Also stores the found fragment in page as a side effect of the check.
        TestEnv.waitFor(() -> (page = find(a.getSupportFragmentManager())) != null);
        return (RecyclerView) page.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Searches depth first through every fragment and its child managers. It returns the first
     * FSKMedicFragment that has a view, or null if none does, so fragments that exist without a
     * view are passed over.
     */
    private static FSKMedicFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof FSKMedicFragment && f.getView() != null) return (FSKMedicFragment) f;
            FSKMedicFragment in = find(f.getChildFragmentManager());
            if (in != null) return in;
        }
        return null;
    }

    /**
     * Returns String.valueOf of checkStatus, so a null value comes back as "null"; the method
     * returns null only when no row has that orderNo.
     */
    private String status(String orderNo) {
        synchronized (server) {
            for (Map<String, Object> r : server.table("medicOrders")) {
                if (orderNo.equals(r.get("orderNo"))) return String.valueOf(r.get("checkStatus"));
            }
        }
        return null;
    }
}
