/*
 * Robolectric tests of MainActivity's tabs, driven by a signed-in customer against the shared
 * StubServer. They cover the home list (banners, hotline dialog, service grid and
 * pull-to-refresh), the store list's paging, the staff workspace tabs, and the Me tab. Because the
 * StubServer lives for the whole JVM, every test that edits a table restores it in a finally
 * block. The tab helper clicks a tab and idles the looper before reading the fragment's view.
 */
package com.zentazo.fskzhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.ui.activity.me.AboutActivity;
import com.zentazo.fskzhb.ui.activity.me.MeAddressActivity;
import com.zentazo.fskzhb.ui.activity.me.MeSettingActivity;
import com.zentazo.fskzhb.ui.activity.nurse.FSKAppointmentNurseListActivity;
import com.zentazo.fskzhb.ui.login.LoginStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zentazo.fskzhb.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInCustomer();
        // Cleared so that the test can tell when loading the home data has filled the hotline
        // again.
        BaseApp.servicePhone = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeShowsBannersServicesAndHotline() {
        RecyclerView home = main.findViewById(R.id.recyclerView);
        // The home list has three rows: row 0 holds the banner, row 1 the entry buttons and row 2
        // the service grid.
        TestEnv.waitFor(() -> home.getAdapter().getItemCount() == 3 && BaseApp.servicePhone != null);
        Banner banner = home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner);
        // The Banner's first child is its ViewPager, and the pager count should equal the two
        // seeded banners.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.consult_lay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("4008001234-服务时间8:00至20:00", shadowOf(dialog).getMessage().toString());
        // The dial intent carries only the part before the hyphen: "4008001234-服务时间8:00至20:00"
        // becomes tel:4008001234.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4008001234", dial.getAction() + " " + dial.getDataString());

        // Row 2 may lie below the visible area, so scrolling there makes its view holder get
        // bound.
        home.scrollToPosition(2);
        TestEnv.waitFor(() -> home.findViewHolderForAdapterPosition(2) != null);
        RecyclerView grid = home.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        View card = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("居家护理 ￥120-260", text(card, R.id.name_tv) + " " + text(card, R.id.price_tv));
        card.performClick();
        // Tapping a card opens the product page and passes the card's serviceProductId as
        // KEY_PRODUCT_ID.
        assertEquals("SP01", shadowOf(main).getNextStartedActivity().getStringExtra("KEY_PRODUCT_ID"));

        // The row is changed in place, so a refresh has to fetch the hotline again for
        // servicePhone to change.
        Map<String, Object> hotline = TestEnv.server().table("dictionary").get(0);
        hotline.put("name", "4008005678-全天");
        try {
            ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
            TestEnv.waitFor(() -> "4008005678-全天".equals(BaseApp.servicePhone));
        } finally {
            // Restored because later tests in the same JVM expect the seeded hotline.
            hotline.put("name", "4008001234-服务时间8:00至20:00");
        }
    }

    @Test
    public void failedRefreshLetsTheNextOneStart() {
        RecyclerView home = main.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> home.getAdapter().getItemCount() == 3);
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        List<Map<String, Object>> banners = TestEnv.server().table("banners");
        // A copy of a banner whose relationImageUrl is a map, which makes the reply one the app
        // cannot read, so the refresh fails with a toast.
        banners.add(TestEnv.copyOf(banners.get(0), "relationImageUrl", new HashMap<>()));   // an answer the app cannot read
        try {
            int toasts = ShadowToast.shownToastCount();
            assertTrue(refresh.autoRefresh());
            TestEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            banners.remove(banners.size() - 1);
        }
        // A second autoRefresh returns true only if the failed refresh finished and the layout is
        // ready to start another.
        assertTrue(refresh.autoRefresh());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storePagesServicesByTwentyLikeTheNurseList() {
        RecyclerView home = main.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> home.findViewHolderForAdapterPosition(1) != null);
        home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nurse_lay).performClick();
        assertEquals(FSKAppointmentNurseListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, Object>> products = TestEnv.server().table("products");
        // Twenty clones of the first product, each with its own SPX id, give the store enough rows
        // for a second page.
        for (int i = 0; i < 20; i++) {
            Map<String, Object> p = (Map<String, Object>) ((HashMap<String, Object>) products.get(0)).clone();
            p.put("serviceProductId", "SPX" + i);
            products.add(p);
        }
        try {
            View store = tab(R.id.tab_store_lay);
            RecyclerView list = store.findViewById(R.id.recyclerView);
            SmartRefreshLayout refresh = store.findViewById(R.id.refreshLayout);
            TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 20 && list.findViewHolderForAdapterPosition(0) != null);
            assertEquals("居家护理", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.name_tv));
            refresh.autoLoadMore();
            // The first page holds 20 rows and the load-more page brings the total to 25.
            TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 25);
            // After a short page no further load-more is allowed, so autoLoadMore returns false.
            assertFalse(refresh.autoLoadMore());
            refresh.autoRefresh();
            // A refresh starts again from page one, dropping the rows loaded by load-more.
            TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 20);
        } finally {
            products.removeIf(p -> String.valueOf(p.get("serviceProductId")).startsWith("SPX"));
        }
    }

    @Test
    public void consultTabIsTheStaffWorkspace() {
        // Signs in as lead staff; the consult tab then shows the staff workspace tabs.
        TestEnv.signInStaff("S001", "13900000001", 1);
        View workspace = tab(R.id.tab_consult_lay);
        TabLayout tabs = workspace.findViewById(R.id.tablayout);
        String shown = "";
        // Joins the tab titles in order, so a single assertion checks both their text and their
        // order.
        for (int i = 0; i < tabs.getTabCount(); i++) shown += tabs.getTabAt(i).getText();
        assertEquals("工单日程指派审核医疗培训", shown);
        tabs.getTabAt(3).select();
        assertEquals(3, ((ViewPager) workspace.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void meTabShowsNameMessagesAndRows() {
        View me = tab(R.id.tab_me_lay);
        RecyclerView messages = me.findViewById(R.id.recyclerView);
        // The wait covers the user's name and at least two messages, with the last message row
        // already laid out.
        TestEnv.waitFor(() -> "张小花".equals(text(me, R.id.name_tv)) && messages.getAdapter().getItemCount() >= 2
                && messages.findViewHolderForAdapterPosition(messages.getAdapter().getItemCount() - 1) != null);
        // The test expects the oldest message in the last position.
        View oldest = messages.findViewHolderForAdapterPosition(messages.getAdapter().getItemCount() - 1).itemView;
        assertEquals("您的订单SO1006退款申请已提交", text(oldest, R.id.name_tv));

        me.findViewById(R.id.address_tv).performClick();
        assertEquals(MeAddressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        me.findViewById(R.id.setting_tv).performClick();
        // Settings and About are built from the intents their parents started, the same path a
        // real tap takes.
        MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.about_tv).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.tv_basetitle_title));

        settings.findViewById(R.id.login_out_tv).performClick();
        Intent start = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginStartActivity.class.getName(), start.getComponent().getClassName());
        // Logging out starts the login screen in a new task and clears the old one, so back cannot
        // return to the main screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags());
        assertFalse(settings.getSharedPreferences("preferenceHelper", 0).getBoolean("KEY_IS_LOGIN", true));
        assertEquals("", BaseApp.token);
    }

    /** Opens a tab and gives the view of the fragment it shows. */
    private View tab(int tabId) {
        // Idling after the click lets the fragment transaction run before the container's fragment
        // is looked up.
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }
}
