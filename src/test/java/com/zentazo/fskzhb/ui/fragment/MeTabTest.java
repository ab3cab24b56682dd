package com.zentazo.fskzhb.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.activity.me.AboutActivity;
import com.zentazo.fskzhb.ui.activity.me.MeAddressActivity;
import com.zentazo.fskzhb.ui.activity.me.MeSettingActivity;
import com.zentazo.fskzhb.ui.login.LoginStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.signInCustomer();
    }

    @Test
    public void meTabShowsNameMessagesAddressesAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View me = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        TextView name = me.findViewById(R.id.name_tv);
        RecyclerView messages = me.findViewById(R.id.recyclerView);
        long mine = TestEnv.server().table("messages").stream().filter(m -> "1".equals(String.valueOf(m.get("userId")).replace(".0", ""))).count();
        TestEnv.waitFor(() -> "张小花".contentEquals(name.getText()) && messages.getAdapter().getItemCount() == mine);
        TestEnv.waitFor(() -> messages.findViewHolderForAdapterPosition((int) mine - 1) != null);
        String last = ((TextView) messages.findViewHolderForAdapterPosition((int) mine - 1).itemView.findViewById(R.id.name_tv)).getText().toString();
        assertEquals("您的订单SO1006退款申请已提交", last);

        me.findViewById(R.id.address_tv).performClick();
        assertEquals(MeAddressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        me.findViewById(R.id.setting_tv).performClick();
        MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.about_tv).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_basetitle_title)).getText().toString());

        settings.findViewById(R.id.login_out_tv).performClick();
        Intent start = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags());
        assertFalse(settings.getSharedPreferences("preferenceHelper", 0).getBoolean("KEY_IS_LOGIN", true));
        assertEquals("", BaseApp.token);
        assertTrue(settings.isFinishing());
    }
}
