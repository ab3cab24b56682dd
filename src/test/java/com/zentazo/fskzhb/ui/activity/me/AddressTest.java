/*
 * Robolectric tests of the address list and its edit screen against the shared StubServer. Setup
 * first starts MainActivity so the region table is in the database, because the area pickers read
 * from it. Each screen is then built from the intent the previous one started. The tests walk the
 * form's validation toasts in order, pick a region through the three popups, and then add, edit
 * and delete addresses. Deleting the only seeded address puts that row back afterwards.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
    private MeAddressActivity list;
    private RecyclerView rows;

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInCustomer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // caches the region table
        // Waits until all nine region rows are in the database, so that the province, city and
        // area popups have data.
        TestEnv.waitFor(() -> ((BaseApp) main.getApplication()).getDaoSession().loadAll(CityArea.class).size() == 9);
        list = Robolectric.buildActivity(MeAddressActivity.class).setup().get();   // as the Me row opens it
        rows = list.findViewById(R.id.recyclerView);
        // The list is ready once the seeded address row is bound.
        TestEnv.waitFor(() -> rowText(rows, 0, R.id.address_tv) != null);
    }

    @Test
    public void addEditAndDeleteAnAddress() {
        list.findViewById(R.id.add_tv).performClick();
        MeEditAddressActivity add = open();
        // Submitting with every field empty shows the first missing-field toast; each later step
        // fills one field and expects the next toast.
        submitExpecting(add, "请输入收货人");
        ((EditText) add.findViewById(R.id.consignee_et)).setText("李大山");
        submitExpecting(add, "请输入手机号");
        ((EditText) add.findViewById(R.id.phone_et)).setText("1380000");
        submitExpecting(add, "请选择所在地区");
        add.findViewById(R.id.city_tv).performClick();
        // The city picker refuses to open before a province has been chosen.
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        choose(add, R.id.province_tv, "广东省");
        choose(add, R.id.city_tv, "广州市");
        choose(add, R.id.area_tv, "天河区");
        submitExpecting(add, "请输入详细地址");
        ((EditText) add.findViewById(R.id.detail_et)).setText("体育西路8号");
        // Every local check passes, so the StubServer's refusal of the seven-digit phone number
        // arrives as a toast.
        submitExpecting(add, "请输入正确手机号");   // the server refuses a short number
        ((EditText) add.findViewById(R.id.phone_et)).setText("13800000009");
        add.findViewById(R.id.submit_tv).performClick();
        // The saved address is shown at row 1 after the seeded one, as province, city, area and
        // detail joined together.
        TestEnv.waitFor(() -> "广东省广州市天河区体育西路8号".equals(rowText(rows, 1, R.id.address_tv)));

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edit_lay).performClick();
        MeEditAddressActivity edit = open();
        ((EditText) edit.findViewById(R.id.detail_et)).setText("体育西路10号");
        edit.findViewById(R.id.submit_tv).performClick();
        // Editing updates the same row in place and does not add a new one.
        TestEnv.waitFor(() -> "广东省广州市天河区体育西路10号".equals(rowText(rows, 1, R.id.address_tv)));

        delete(1);
        // Deleting the added address leaves only the seeded one.
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void deletingTheLastAddressEmptiesTheList() {
        List<Map<String, Object>> table = TestEnv.server().table("addresses");
        Map<String, Object> only = table.get(0);
        try {
            delete(0);
            TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        } finally {
            // Puts the seeded address back only if the delete really emptied the table, so that
            // later tests still find it.
            if (table.isEmpty()) table.add(only);
        }
    }

    private void delete(int row) {
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.edit_lay).performClick();
        // Deleting goes through the edit screen's title-bar right button and then a confirmation
        // dialog.
        open().findViewById(R.id.ll_basetitle_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private MeEditAddressActivity open() {
        // The intent the list started most recently, either from add or from a row's edit area.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MeEditAddressActivity.class, intent).setup().get();
    }

    private static void submitExpecting(Activity a, String toast) {
        a.findViewById(R.id.submit_tv).performClick();
        // Waits for the toast because it may come from a server reply and not from a check on the
        // screen.
        TestEnv.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks an area by name in the single-select popup the field opens. */
    private static void choose(Activity a, int fieldId, String name) {
        a.findViewById(fieldId).performClick();
        // The field opens a popup window, and its content view holds the list of areas.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView areas = popup.findViewById(R.id.recyclerView);
        // The area rows load asynchronously, so the wait ends once the first one is bound.
        TestEnv.waitFor(() -> rowText(areas, 0, R.id.name_tv) != null);
        for (int i = 0; i < areas.getAdapter().getItemCount(); i++) {
            // Clicks every row whose name matches; names are expected to be unique inside one
            // list.
            if (name.equals(rowText(areas, i, R.id.name_tv))) areas.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        popup.findViewById(R.id.submit_tv).performClick();
        // After the popup is confirmed, the field must show the chosen name.
        assertEquals(name, ((TextView) a.findViewById(fieldId)).getText().toString());
    }

    private static String rowText(RecyclerView list, int pos, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        // Returns null while the row has no bound view holder, so waitFor can poll until it does.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
