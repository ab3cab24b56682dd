/*
 * Shows the confirmation after a nurse appointment is submitted and keeps the service order number
 * passed in under KEY_SERVICE_ORDER_NO. Tapping the detail text forwards that number to
 * MyAppointmentActivity and closes this screen. Back goes to MainActivity instead.
 */
package com.zentazo.fskzhb.ui.activity.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.ui.MainActivity;

/**
 * 提交预约成功
 */

public class NurseSubmitSuccessActivity extends FSKBaseActivity {
    private TextView mTvDetail;

    private String serviceOrderNo;//服务订单号

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is absent. The value is never read here, only forwarded on
            // click.
            serviceOrderNo = intent.getStringExtra("KEY_SERVICE_ORDER_NO");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTvDetail = (TextView) findViewById(R.id.detail_tv);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NurseSubmitSuccessActivity.this, MyAppointmentActivity.class);
                // The same extra key is reused, so the appointment screen gets the order number
                // exactly as it arrived.
                intent.putExtra("KEY_SERVICE_ORDER_NO", serviceOrderNo);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens the main screen rather than returning to the submit form.
        Intent intent = new Intent(NurseSubmitSuccessActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_nurse_success);
        setTitleText("提交成功");
        init();
    }
}
