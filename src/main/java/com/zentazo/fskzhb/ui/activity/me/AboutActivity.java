/*
 * Shows a static about screen: onCreate sets the activity_about layout and the title, then calls
 * the base class init(), and initWidget binds the about text view.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;

public class AboutActivity extends FSKBaseActivity {
    private TextView mTvAbout;

    @Override
    public void initParameter() {
        super.initParameter();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTvAbout = (TextView)findViewById(R.id.about_tv);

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
        setContentView(R.layout.activity_about);
        setTitleText("关于我们");
        init();
    }

}
