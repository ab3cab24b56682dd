package com.zentazo.fskzhb.ui.login;

import android.content.Intent;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        TestEnv.server();
    }

    @Test
    public void launcherOpensLoginAndRegistration() {
        LoginStartActivity start = Robolectric.setupActivity(LoginStartActivity.class);
        start.findViewById(R.id.login_btn).performClick();
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("KEY_LOGIN_TYPE", 0));
        start.findViewById(R.id.register_tv).performClick();
        assertEquals(2, shadowOf(start).getNextStartedActivity().getIntExtra("KEY_LOGIN_TYPE", 0));
    }
}
