/*
 * Robolectric tests for a customer booking a home nursing service: the product detail with its
 * banner, price and package popup, then the booking form's field checks, the address pick and the
 * follow-through to the booked appointment. setUp starts the stub server, signs in a customer and
 * opens the detail for product SP01, returning only once the package text has loaded. pick drives
 * the date-time dialog by turning its year wheel through reflection on NumberPicker and
 * confirming, and find walks the dialog's view tree to reach that wheel.
 */
package com.zentazo.fskzhb.ui.activity.nurse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.model.nurse.AppointmentNurseDetail;
import com.zentazo.fskzhb.ui.activity.me.MeAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Calendar;

import static com.zentazo.fskzhb.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Read once per class load; picks use YEAR + 1 to YEAR + 3, so every date lies ahead whatever
     * day the tests run. Start and end at YEAR + 2 are equal and refused, YEAR + 3 is accepted and
     * YEAR + 1 is refused.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    private AppointmentNurseDetailActivity detail;

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInCustomer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentNurseDetailActivity.class)
                .putExtra("KEY_PRODUCT_ID", "SP01");   // as a recommended card or a store row gives it
        detail = Robolectric.buildActivity(AppointmentNurseDetailActivity.class, intent).setup().get();
        // The detail loads from the server; an empty package text means it has not arrived yet.
        TestEnv.waitFor(() -> text(detail, R.id.type_tv).length() > 0);
    }

    @Test
    public void detailShowsTheServiceAndThePopupChoosesItsPackage() {
        // The banner's first child is a ViewPager whose adapter holds two pictures.
        assertEquals(2, ((ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        assertEquals("居家护理 ￥120-260 基础护理2小时",
                text(detail, R.id.name_tv) + " " + text(detail, R.id.price_tv) + " " + text(detail, R.id.type_tv));
        // The detail image's height is set after the image loads, so it starts at zero.
        TestEnv.waitFor(() -> detail.findViewById(R.id.detail_img).getLayoutParams().height > 0);

        detail.findViewById(R.id.select_type_lay).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView types = popup.findViewById(R.id.recyclerView);
        // The popup list binds asynchronously; the second package must be bound before it is
        // clicked.
        TestEnv.waitFor(() -> types.findViewHolderForAdapterPosition(1) != null);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        popup.findViewById(R.id.submit_tv).performClick();
        // Confirming the popup copies the chosen package's name into the detail.
        assertEquals("专业护理4小时", text(detail, R.id.type_tv));
        detail.findViewById(R.id.appointment_tv).performClick();
        Intent booking = shadowOf(detail).getNextStartedActivity();
        // The booking Intent carries the product with the chosen package's type id.
        assertEquals("T02", ((AppointmentNurseDetail) booking.getSerializableExtra("KEY_PRODUCT")).getServiceProductTypeId());
    }

    @Test
    public void bookingChecksEachFieldThenShowsTheBookedOrder() {
        detail.findViewById(R.id.appointment_tv).performClick();
        SubmitAppointmentActivity submit = Robolectric.buildActivity(SubmitAppointmentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        submitExpecting(submit, "请填写开始时间");
        // Each submit reports the first missing or invalid field, so fields are filled in form
        // order.
        pick(submit, R.id.start_date_tv, YEAR + 2);
        submitExpecting(submit, "请填写结束时间");
        pick(submit, R.id.end_date_tv, YEAR + 2);   // the same moment as the start
        submitExpecting(submit, "结束时间不能小于开始时间");
        pick(submit, R.id.end_date_tv, YEAR + 3);
        String end = text(submit, R.id.end_date_tv);
        pick(submit, R.id.end_date_tv, YEAR + 1);   // refused: the shown end stays in force
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(end, text(submit, R.id.end_date_tv));
        // With both times valid, the area is the next missing field.
        submitExpecting(submit, "请选择所在地区");

        submit.findViewById(R.id.address_tv).performClick();
        Intent pickAddress = shadowOf(submit).getNextStartedActivity();
        MeAddressActivity addresses = Robolectric.buildActivity(MeAddressActivity.class, pickAddress).setup().get();
        RecyclerView rows = addresses.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Hands the address list's result Intent back to the form, as if the list had finished.
        shadowOf(submit).receiveResult(pickAddress, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        ((EditText) submit.findViewById(R.id.remark_tv)).setText(" 请带上轮椅 ");
        submit.findViewById(R.id.submit_tv).performClick();
        // A one-slot array lets the lambda keep the Intent it polled for.
        Intent[] next = new Intent[1];
        TestEnv.waitFor(() -> (next[0] = shadowOf(submit).getNextStartedActivity()) != null);

        NurseSubmitSuccessActivity success = Robolectric.buildActivity(NurseSubmitSuccessActivity.class, next[0]).setup().get();
        success.findViewById(R.id.detail_tv).performClick();
        MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class,
                shadowOf(success).getNextStartedActivity()).setup().get();
        TestEnv.waitFor(() -> text(mine, R.id.name_tv).length() > 0);
        int[] ids = {R.id.name_tv, R.id.tag_tv, R.id.start_date_tv, R.id.end_date_tv, R.id.address_tv, R.id.remark_tv};
        String shown = "";
        // Joins the shown fields with "|", one after each field.
        for (int id : ids) shown += text(mine, id) + "|";
        // The remark was typed with spaces around it and shows trimmed; the end date is the one
        // accepted before the refused pick.
        assertEquals("居家护理|套餐类型 基础护理2小时|" + text(submit, R.id.start_date_tv) + "|" + end
                + "|北京市北京市朝阳区幸福路1号2单元301|请带上轮椅|", shown);
    }

    private static void submitExpecting(Activity a, String toast) {
        // The toast is checked right after the click, so these checks run before any request is
        // sent.
        a.findViewById(R.id.submit_tv).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the time picker from a field, turns its year wheel and confirms. */
    private static void pick(Activity a, int fieldId, int year) {
        a.findViewById(fieldId).performClick();
        // The first NumberPicker found is a wheel; its parent holds all the wheels, the year wheel
        // first.
        ViewGroup wheels = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).getParent();
        try {   // where a fling on the wheel ends: the value changes and the picker is told
            Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            turn.setAccessible(true);
            // The true argument notifies the picker's listener, as a real fling would.
            turn.invoke(wheels.getChildAt(0), year, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The button bar is the first child of the wheels' parent.
        ViewGroup bar = (ViewGroup) ((ViewGroup) wheels.getParent()).getChildAt(0);
        bar.getChildAt(2).performClick();   // 确定
        // Runs work the confirm click posted, so the field shows the new date before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth first: each child is checked before its subtree, so the first match in that order is
     * returned; a view that is not a ViewGroup, or a tree without a match, gives null.
     */
    private static View find(View v, Class<?> cls) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = cls.isInstance(((ViewGroup) v).getChildAt(i)) ? ((ViewGroup) v).getChildAt(i) : find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }
}
