/*
 * Entry screen with login and register actions; both open LoginActivity and differ only in the
 * KEY_LOGIN_TYPE extra (TYPE_LOGIN or TYPE_REGISTER). Back, focus and camera keys are swallowed,
 * so the user cannot leave this screen with them. Each time the screen starts it calls
 * UIHelper.showJurisdiction. Permission results are forwarded to EasyPermissions, which reports
 * back through the callbacks here, and a denial shows a storage-permission explanation.
 */
package com.zentazo.fskzhb.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.AppConfig;
import com.zentazo.fskzhb.app.Config;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.utils.StatusBarUtil;
import com.zentazo.fskzhb.utils.UIHelper;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LoginStartActivity extends FSKBaseActivity implements EasyPermissions.PermissionCallbacks {
    private Button mLoginBtn;
    private TextView mRegisterTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noTitle();
        setContentView(R.layout.activity_login_start);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffffff"));
        init();

    }

    @Override
    public void initWidget() {
        super.initWidget();
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mRegisterTv = (TextView) findViewById(R.id.register_tv);
    }


    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginStartActivity.this, LoginActivity.class);
                // The key is a literal string, so LoginActivity has to read the same
                // "KEY_LOGIN_TYPE" key to tell login from registration.
                intent.putExtra("KEY_LOGIN_TYPE", AppConfig.TYPE_LOGIN);
                startActivity(intent);
            }
        });

        mRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginStartActivity.this, LoginActivity.class);
                intent.putExtra("KEY_LOGIN_TYPE", AppConfig.TYPE_REGISTER);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the receiver makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A grant needs no action; the screen stays as it is.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denied request, whatever its requestCode, shows the storage title and text through
        // UIHelper.showPermissions.
        UIHelper.showPermissions(LoginStartActivity.this, Config.PERMISSION.STORAGE_TITLE,
                Config.PERMISSION.STORAGE_CONTEXT);
    }

    // Back never reaches onKeyDown (FSKBaseActivity.dispatchKeyEvent hands it to backBtnEvent),
    // so it is blocked here.
    @Override
    public void backBtnEvent() {
    }

    //屏蔽返回键、对焦键和拍照键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the system default action does not run. All other
        // keys fall through to the base handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart, the call repeats whenever the screen becomes visible
        // again, e.g. after returning from LoginActivity. Its success callback does nothing.
        UIHelper.showJurisdiction(this, new UIHelper.LocationInterface() {
            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
