/*
 * Settings screen with two actions. Logging out clears the stored login flag and the token held on
 * BaseApp, then restarts the app at the login start screen. The other action opens the about
 * screen.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.ui.login.LoginStartActivity;
import com.zentazo.fskzhb.utils.PreferenceHelper;

public class MeSettingActivity extends FSKBaseActivity {

    private TextView mTvLoginOut;
    private TextView mTvAbout;


    /**
     * 退出登录
     */
    private void logout() {
        // The flag is written to the same "preferenceHelper" preferences file that other screens
        // read the user id from.
        PreferenceHelper.write(this, "preferenceHelper", "KEY_IS_LOGIN", false);
        // The token is held in a static field on BaseApp, so clearing it here affects the whole
        // process, not just this screen.
        BaseApp.token = "";
        Intent intent = new Intent();
        intent.setClass(this, LoginStartActivity.class);
        // CLEAR_TASK only works together with NEW_TASK. Together they remove every activity in the
        // task and make the login screen its new root, so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        mTvLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();

            }
        });
        mTvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeSettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTvLoginOut = (TextView) findViewById(R.id.login_out_tv);
        mTvAbout = (TextView) findViewById(R.id.about_tv);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_setting);
        setTitleText("设置");
        init();
    }
}
