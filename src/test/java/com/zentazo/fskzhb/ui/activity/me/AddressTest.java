package com.zentazo.fskzhb.ui.activity.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.model.db.CityArea;
import com.zentazo.fskzhb.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInCustomer();
    }

    @Test
    public void addEditAndDeleteAnAddressFromMyAddresses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.waitFor(() -> ((BaseApp) main.getApplication()).getDaoSession().loadAll(CityArea.class).size() == 9);
        main.findViewById(R.id.tab_me_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.address_tv).performClick();
        MeAddressActivity list = Robolectric.buildActivity(MeAddressActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 1);

        list.findViewById(R.id.add_tv).performClick();
        MeEditAddressActivity add = open(list);
        type(add, R.id.consignee_et, "李大山");
        type(add, R.id.phone_et, "13800000009");
        choose(add, R.id.province_tv, "广东省");
        choose(add, R.id.city_tv, "广州市");
        choose(add, R.id.area_tv, "天河区");
        type(add, R.id.detail_et, "体育西路8号");
        add.findViewById(R.id.submit_tv).performClick();
        TestEnv.waitFor(() -> add.isFinishing() && rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("广东省广州市天河区体育西路8号", rowText(rows, 1, R.id.address_tv));

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edit_lay).performClick();
        MeEditAddressActivity edit = open(list);
        assertEquals("天河区", ((TextView) edit.findViewById(R.id.area_tv)).getText().toString());
        type(edit, R.id.detail_et, "体育西路10号");
        edit.findViewById(R.id.submit_tv).performClick();
        TestEnv.waitFor(() -> "广东省广州市天河区体育西路10号".equals(rowText(rows, 1, R.id.address_tv)));

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edit_lay).performClick();
        MeEditAddressActivity delete = open(list);
        delete.findViewById(R.id.ll_basetitle_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> delete.isFinishing() && rows.getAdapter().getItemCount() == 1);
        assertEquals(1, TestEnv.server().table("addresses").size());
    }

    @Test
    public void missingOrWrongFieldsAreRefusedWithTheirToasts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.waitFor(() -> ((BaseApp) main.getApplication()).getDaoSession().loadAll(CityArea.class).size() == 9);
        MeAddressActivity list = Robolectric.buildActivity(MeAddressActivity.class).setup().get();
        list.findViewById(R.id.add_tv).performClick();
        MeEditAddressActivity add = open(list);
        submitExpecting(add, "请输入收货人");
        type(add, R.id.consignee_et, "李大山");
        submitExpecting(add, "请输入手机号");
        type(add, R.id.phone_et, "1380000");
        submitExpecting(add, "请选择所在地区");
        add.findViewById(R.id.city_tv).performClick();
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        choose(add, R.id.province_tv, "北京市");
        choose(add, R.id.city_tv, "北京市");
        choose(add, R.id.area_tv, "海淀区");
        submitExpecting(add, "请输入详细地址");
        type(add, R.id.detail_et, "中关村1号");
        submitExpecting(add, "请输入正确手机号");   // the server's answer to a short number
        assertEquals(1, TestEnv.server().table("addresses").size());
    }

    @Test
    public void deletingTheLastAddressEmptiesTheList() {
        List<Map<String, Object>> table = TestEnv.server().table("addresses");
        Map<String, Object> only = table.get(0);
        try {
            MeAddressActivity list = Robolectric.buildActivity(MeAddressActivity.class).setup().get();
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            TestEnv.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_lay).performClick();
            MeEditAddressActivity edit = open(list);
            edit.findViewById(R.id.ll_basetitle_right).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestEnv.waitFor(() -> edit.isFinishing() && TestEnv.server().table("addresses").isEmpty());
            TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        } finally {
            if (table.isEmpty()) table.add(only);
        }
    }

    private static MeEditAddressActivity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MeEditAddressActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MeEditAddressActivity.class, intent).setup().get();
    }

    private static void submitExpecting(Activity a, String toast) {
        a.findViewById(R.id.submit_tv).performClick();
        TestEnv.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks an area by name in the single-select popup the field opens. */
    private static void choose(Activity a, int fieldId, String name) {
        a.findViewById(fieldId).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView areas = popup.getContentView().findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> areas.findViewHolderForAdapterPosition(0) != null);
        for (int i = 0; i < areas.getAdapter().getItemCount(); i++) {
            if (name.equals(rowText(areas, i, R.id.name_tv))) {
                areas.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.root_view).performClick();
            }
        }
        popup.getContentView().findViewById(R.id.submit_tv).performClick();
        assertEquals(name, ((TextView) a.findViewById(fieldId)).getText().toString());
    }

    private static String rowText(RecyclerView list, int pos, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
