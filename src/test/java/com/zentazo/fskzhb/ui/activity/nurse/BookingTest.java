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
import android.widget.PopupWindow;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInCustomer();
    }

    @Test
    public void detailShowsTheServiceAndItsPackageIsChosenInThePopup() {
        AppointmentNurseDetailActivity detail = openDetail("SP01");
        ViewPager banner = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("居家护理", text(detail, R.id.name_tv));
        assertEquals("￥120-260", text(detail, R.id.price_tv));
        assertEquals("专业护理员上门照护", text(detail, R.id.content_tv));
        assertEquals("基础护理2小时", text(detail, R.id.type_tv));
        View description = detail.findViewById(R.id.detail_img);
        TestEnv.waitFor(() -> description.getLayoutParams().height > 0);

        detail.findViewById(R.id.select_type_lay).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView types = popup.getContentView().findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> types.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, types.getAdapter().getItemCount());
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.root_view).performClick();
        popup.getContentView().findViewById(R.id.submit_tv).performClick();
        assertEquals("专业护理4小时", text(detail, R.id.type_tv));

        detail.findViewById(R.id.appointment_tv).performClick();
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubmitAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("T02", ((AppointmentNurseDetail) booking.getSerializableExtra("KEY_PRODUCT")).getServiceProductTypeId());
    }

    @Test
    public void bookingIsSubmittedAndShownInMyAppointment() {
        SubmitAppointmentActivity submit = openBooking();
        pick(submit, R.id.start_date_tv, YEAR + 1);
        pick(submit, R.id.end_date_tv, YEAR + 2);
        pickFirstAddress(submit);
        ((EditText) submit.findViewById(R.id.remark_tv)).setText("  请带上轮椅 ");
        submit.findViewById(R.id.submit_tv).performClick();

        Intent next = waitForStart(submit);
        assertEquals(NurseSubmitSuccessActivity.class.getName(), next.getComponent().getClassName());
        String no = next.getStringExtra("KEY_SERVICE_ORDER_NO");
        Map<String, Object> order = TestEnv.server().table("serviceOrders").get(TestEnv.server().table("serviceOrders").size() - 1);
        assertEquals(no, order.get("serviceOrderNo"));
        assertEquals("T01", order.get("serviceTypeId"));

        NurseSubmitSuccessActivity success = Robolectric.buildActivity(NurseSubmitSuccessActivity.class, next).setup().get();
        success.findViewById(R.id.detail_tv).performClick();
        MyAppointmentActivity mine = Robolectric.buildActivity(MyAppointmentActivity.class,
                shadowOf(success).getNextStartedActivity()).setup().get();
        TestEnv.waitFor(() -> text(mine, R.id.name_tv).length() > 0);
        assertEquals("居家护理", text(mine, R.id.name_tv));
        assertEquals("套餐类型 基础护理2小时", text(mine, R.id.tag_tv));
        assertEquals(text(submit, R.id.start_date_tv), text(mine, R.id.start_date_tv));
        assertEquals(text(submit, R.id.end_date_tv), text(mine, R.id.end_date_tv));
        assertEquals("北京市北京市朝阳区幸福路1号2单元301", text(mine, R.id.address_tv));
        assertEquals("请带上轮椅", text(mine, R.id.remark_tv));
    }

    @Test
    public void eachMissingOrWrongFieldGivesItsToast() {
        SubmitAppointmentActivity submit = openBooking();
        submit.findViewById(R.id.submit_tv).performClick();
        assertEquals("请填写开始时间", ShadowToast.getTextOfLatestToast());
        pick(submit, R.id.start_date_tv, YEAR + 2);
        submit.findViewById(R.id.submit_tv).performClick();
        assertEquals("请填写结束时间", ShadowToast.getTextOfLatestToast());
        pick(submit, R.id.end_date_tv, YEAR + 2);   // same moment as the start
        submit.findViewById(R.id.submit_tv).performClick();
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        pick(submit, R.id.end_date_tv, YEAR + 3);
        String end = text(submit, R.id.end_date_tv);

        // an end before the start is refused and the shown end stays in force
        pick(submit, R.id.end_date_tv, YEAR + 1);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(end, text(submit, R.id.end_date_tv));
        submit.findViewById(R.id.submit_tv).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
    }

    private static AppointmentNurseDetailActivity openDetail(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentNurseDetailActivity.class)
                .putExtra("KEY_PRODUCT_ID", productId);
        AppointmentNurseDetailActivity detail = Robolectric.buildActivity(AppointmentNurseDetailActivity.class, intent).setup().get();
        TestEnv.waitFor(() -> text(detail, R.id.type_tv).length() > 0);
        return detail;
    }

    private static SubmitAppointmentActivity openBooking() {
        AppointmentNurseDetailActivity detail = openDetail("SP01");
        detail.findViewById(R.id.appointment_tv).performClick();
        return Robolectric.buildActivity(SubmitAppointmentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Picks the first of my addresses on the address screen the booking opens. */
    private static void pickFirstAddress(SubmitAppointmentActivity submit) {
        submit.findViewById(R.id.address_tv).performClick();
        Intent request = shadowOf(submit).getNextStartedActivity();
        assertEquals(MeAddressActivity.class.getName(), request.getComponent().getClassName());
        MeAddressActivity addresses = Robolectric.buildActivity(MeAddressActivity.class, request).setup().get();
        RecyclerView list = addresses.findViewById(R.id.recyclerView);
        TestEnv.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_view).performClick();
        assertTrue(addresses.isFinishing());
        shadowOf(submit).receiveResult(request, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
    }

    /** Opens the time picker from a field, turns its year wheel and confirms. */
    private static void pick(Activity activity, int fieldId, int year) {
        activity.findViewById(fieldId).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker yearWheel = find(picker, NumberPicker.class).get(0);
        try {
            // where a finger's fling on the wheel ends: the value changes and the picker is told
            Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            turn.setAccessible(true);
            turn.invoke(yearWheel, year, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (TextView t : find(picker, TextView.class)) {
            if ("确定".contentEquals(t.getText())) t.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        TestEnv.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends View> List<T> find(View v, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), cls));
        }
        return out;
    }
}
