/*
 * Robolectric tests of LoginStartActivity. Its login and register views start LoginActivity with
 * KEY_LOGIN_TYPE 1 and 2, and a back press does not finish it. On creation it requests camera,
 * location, phone-state and storage permissions with request code 100. When all of them are
 * denied, its dialog's positive button opens the app's page in system settings. After everything
 * is granted, a newly built start screen requests nothing.
 */
package com.zentazo.fskzhb.ui.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        // Called only for what TestEnv.server() sets up; its result is not kept.
        TestEnv.server();
    }

    @Test
    public void launcherOpensLoginAndRegistration() {
        LoginStartActivity start = Robolectric.setupActivity(LoginStartActivity.class);
        start.findViewById(R.id.login_btn).performClick();
        // Started intents come out in order, so this is the one from the login tap.
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("KEY_LOGIN_TYPE", 0));
        start.findViewById(R.id.register_tv).performClick();
        // The extra defaults to 0 here, so an intent without it fails the assert.
        assertEquals(2, shadowOf(start).getNextStartedActivity().getIntExtra("KEY_LOGIN_TYPE", 0));
        // Back is blocked on the start screen.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and the up event are sent because a back press is completed on the up
        // event.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(start.isFinishing());
    }

    @Test
    public void deniedPermissionsOfferTheSettingsScreen() {
        LoginStartActivity start = Robolectric.setupActivity(LoginStartActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // Robolectric records requestPermissions as a started activity with this action; popping
        // it here leaves the settings intent next in the queue.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());
        assertEquals(100, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        // One DENIED result for each requested permission, so the array length matches what was
        // asked.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Delivers the result directly, as the system would after the user refused.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("去设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button press posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(start).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.zentazo.fskzhb", settings.getData().toString());

        // Once everything is granted the start screen asks nothing more.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new start screen built after the grant has no requested permission recorded.
        assertNull(shadowOf(Robolectric.setupActivity(LoginStartActivity.class)).getLastRequestedPermission());
    }
}
