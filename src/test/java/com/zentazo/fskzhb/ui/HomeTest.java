package com.zentazo.fskzhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.ui.activity.nurse.AppointmentNurseDetailActivity;
import com.zentazo.fskzhb.ui.activity.nurse.FSKAppointmentNurseListActivity;
import com.zentazo.fskzhb.ui.fragment.home.FSKHomeFragment;
import com.zentazo.fskzhb.ui.fragment.store.FSKStoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInCustomer();
        BaseApp.servicePhone = null;
    }

    @Test
    public void homeShowsBannersServicesAndHotline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> home.getAdapter().getItemCount() == 3 && BaseApp.servicePhone != null);
        View banner = home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner);
        assertEquals(2, ((ViewPager) ((ViewGroup) banner).getChildAt(0)).getAdapter().getCount());

        // 咨询: the dialog shows the hotline of dictionary type 196, 拨打 dials its number
        home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.consult_lay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("4008001234-服务时间8:00至20:00", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // four recommended services; a card opens its detail
        home.scrollToPosition(2);
        TestEnv.waitFor(() -> home.findViewHolderForAdapterPosition(2) != null);
        RecyclerView grid = home.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        View card = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("居家护理", ((TextView) card.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("￥120-260", ((TextView) card.findViewById(R.id.price_tv)).getText().toString());
        card.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AppointmentNurseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SP01", detail.getStringExtra("KEY_PRODUCT_ID"));

        // pull to refresh fetches again: a changed hotline arrives
        Map<String, Object> hotline = TestEnv.server().table("dictionary").get(0);
        hotline.put("name", "4008005678-全天");
        try {
            ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
            TestEnv.waitFor(() -> "4008005678-全天".equals(BaseApp.servicePhone));
        } finally {
            hotline.put("name", "4008001234-服务时间8:00至20:00");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storeTabPagesServicesByTwentyAsTheNurseListDoes() {
        List<Map<String, Object>> products = TestEnv.server().table("products");
        for (int i = 0; i < 20; i++) {
            Map<String, Object> p = (Map<String, Object>) ((HashMap<String, Object>) products.get(0)).clone();
            p.put("serviceProductId", "SPX" + i);
            products.add(p);
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.tab_store_lay).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View store = tab(main, FSKStoreFragment.class);
            RecyclerView list = store.findViewById(R.id.recyclerView);
            TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
            SmartRefreshLayout refresh = store.findViewById(R.id.refreshLayout);
            refresh.autoLoadMore();
            TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 25);
            assertEquals(false, refresh.autoLoadMore());   // last page reached
            refresh.autoRefresh();
            TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 20);

            // the home 预约护理 shortcut opens the same list
            RecyclerView home = tab(main, FSKHomeFragment.class).findViewById(R.id.recyclerView);
            TestEnv.waitFor(() -> home.findViewHolderForAdapterPosition(1) != null);
            home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nurse_lay).performClick();
            FSKAppointmentNurseListActivity nurses = Robolectric.buildActivity(FSKAppointmentNurseListActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView rows = nurses.findViewById(R.id.recyclerView);
            TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 20 && rows.findViewHolderForAdapterPosition(0) != null);
            assertEquals("居家护理", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv)).getText().toString());
        } finally {
            products.removeIf(p -> String.valueOf(p.get("serviceProductId")).startsWith("SPX"));
        }
    }

    private static View tab(MainActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }
}
