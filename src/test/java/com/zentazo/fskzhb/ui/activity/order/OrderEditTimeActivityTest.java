/*
 * Drives the time-edit screen for the pending work order W007 under Robolectric against the stub
 * server. It opens the screen the way the 工单 page does and moves the start through the time-picker
 * dialog. It checks that the end keeps the two-hour offset, then submits with a reason and reads
 * the request stored in the editAudits table. Staff S002 is signed in before each test, and W007's
 * audit rows are removed after it so a rerun starts without them.
 */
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
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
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
        // Removes every audit row for W007, including the one this test's submit adds.
        TestEnv.server().table("editAudits").removeIf(a -> "W007".equals(a.get("workorderId")));
    }

    /** The views of the given type under v, in layout order. */
    private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        // Depth-first, a parent before its children; the same list is filled through the recursion
        // and returned.
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void askToMoveAPendingOrder() {
        // Stays 0 if no W007 row exists, which makes the time asserts below fail.
        long start = 0;
        for (Map<String, Object> w : TestEnv.server().table("workorders")) {
            if ("W007".equals(w.get("workorderId"))) start = ((Number) w.get("workorderStartTime")).longValue();
        }
        // as the 工单 page opens W007
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEditTimeActivity.class)
                .putExtra("KEY_WORK_ORDER_ID", "W007").putExtra("KEY_CLIENT_ID", "C001")
                .putExtra("KEY_START_TIME", start).putExtra("KEY_OFFSET_TIME", 2 * 3600000L);
        OrderEditTimeActivity a = Robolectric.buildActivity(OrderEditTimeActivity.class, intent).setup().get();
        TextView from = (TextView) a.findViewById(R.id.start_time_tv);
        TextView to = (TextView) a.findViewById(R.id.end_time_tv);
        assertEquals("08:00-10:00", from.getText() + "-" + to.getText());

        from.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Found in layout order, so the first wheel is the hour and the second the minute.
        List<NumberPicker> wheels = views(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        NumberPicker hour = wheels.get(0), minute = wheels.get(1);
        hour.setValue(9);
        // setValue does not notify the listener, so the change from 8 to 9 is passed to it by
        // hand, as a user's scroll would.
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, 8, 9);
        minute.setValue(30);
        shadowOf(minute).getOnValueChangeListener().onValueChange(minute, 0, 30);
        for (TextView t : views(picker.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if ("确定".equals(t.getText().toString())) t.performClick();
        }
        // 09:30 plus the two-hour offset gives 11:30.
        assertEquals("09:30-11:30", from.getText() + "-" + to.getText());

        a.findViewById(R.id.ll_basetitle_right).performClick();
        // Without a reason the submit is refused with a toast and the screen stays open.
        assertEquals("请先输入原因", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.num_edit_text).findViewById(R.id.edit_text)).setText("老人上午要做检查");
        a.findViewById(R.id.ll_basetitle_right).performClick();
        TestEnv.waitFor(a::isFinishing);
        Map<String, Object> audit = TestEnv.server().table("editAudits").stream()
                .filter(x -> "W007".equals(x.get("workorderId"))).findFirst().get();
        // 08:00 to 09:30 is 90 minutes, so 90 * 60000 = 5,400,000 ms is added to the start; the
        // end is that plus 7,200,000.
        long moved = start + 90 * 60000L;
        assertEquals(moved + "-" + (moved + 2 * 3600000L) + " 老人上午要做检查 0", audit.get("newWorkorderStartTime") + "-"
                + audit.get("newWorkorderEndTime") + " " + audit.get("auditRemark") + " " + audit.get("auditStatus"));
    }
}
