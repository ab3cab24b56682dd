package com.zentazo.fskzhb.ui.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderEditTimeActivityTest {

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInStaff("S002", "13900000002", 0);
    }

    @After
    public void tearDown() {
        TestEnv.server().table("editAudits").removeIf(a -> "W007".equals(a.get("workorderId")));
    }

    private static void views(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    @Test
    public void askToMoveAPendingOrder() {
        long start = 0;
        for (Map<String, Object> w : TestEnv.server().table("workorders")) {
            if ("W007".equals(w.get("workorderId"))) start = ((Number) w.get("workorderStartTime")).longValue();
        }
        // as the 工单 page opens it for W007 (08:00-10:00 the day after tomorrow)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEditTimeActivity.class)
                .putExtra("KEY_WORK_ORDER_ID", "W007").putExtra("KEY_CLIENT_ID", "C001")
                .putExtra("KEY_START_TIME", start).putExtra("KEY_OFFSET_TIME", 2 * 3600000L);
        OrderEditTimeActivity a = Robolectric.buildActivity(OrderEditTimeActivity.class, intent).setup().get();
        TextView from = (TextView) a.findViewById(R.id.start_time_tv);
        TextView to = (TextView) a.findViewById(R.id.end_time_tv);
        assertEquals("08:00", from.getText().toString());
        assertEquals("10:00", to.getText().toString());

        from.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        views(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        assertEquals(2, wheels.size());
        NumberPicker hour = (NumberPicker) wheels.get(0), minute = (NumberPicker) wheels.get(1);
        hour.setValue(9);
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, 8, 9);
        minute.setValue(30);
        shadowOf(minute).getOnValueChangeListener().onValueChange(minute, 0, 30);
        List<View> texts = new ArrayList<>();
        views(picker.getWindow().getDecorView(), TextView.class, texts);
        for (View t : texts) if ("确定".equals(((TextView) t).getText().toString())) t.performClick();
        assertEquals("09:30", from.getText().toString());
        assertEquals("11:30", to.getText().toString());

        a.findViewById(R.id.ll_basetitle_right).performClick();
        assertEquals("请先输入原因", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.num_edit_text).findViewById(R.id.edit_text)).setText("老人上午要做检查");
        a.findViewById(R.id.ll_basetitle_right).performClick();
        TestEnv.waitFor(a::isFinishing);
        Map<String, Object> audit = TestEnv.server().table("editAudits").stream()
                .filter(x -> "W007".equals(x.get("workorderId"))).findFirst().get();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 30);
        assertEquals(c.getTimeInMillis(), ((Number) audit.get("newWorkorderStartTime")).longValue());
        assertEquals(c.getTimeInMillis() + 2 * 3600000L, ((Number) audit.get("newWorkorderEndTime")).longValue());
        assertEquals("老人上午要做检查", audit.get("auditRemark"));
        assertEquals("0", audit.get("auditStatus"));
        assertTrue(a.isFinishing());
    }
}
