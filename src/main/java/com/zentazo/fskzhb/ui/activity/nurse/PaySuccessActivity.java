/*
 * Shows a payment confirmation where the done button and the Back key both run backRefresh, so
 * there is a single way out. That path posts OrderMsg(true) on the default EventBus so subscribed
 * screens can refresh. It then opens MyOrderListActivity and finishes this screen.
 */
package com.zentazo.fskzhb.ui.activity.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.model.order.OrderMsg;
import com.zentazo.fskzhb.ui.activity.me.MyOrderListActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付成功
 */

public class PaySuccessActivity extends FSKBaseActivity {
    private TextView mTvDone;

    @Override
    public void initParameter() {
        super.initParameter();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTvDone = (TextView) findViewById(R.id.done_tv);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();

        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义一个对象，表示刷新
                backRefresh();
            }
        });
    }

    private void backRefresh() {
        // The post comes before the new screen starts, so screens that are already subscribed get
        // the refresh flag first.
        EventBus.getDefault().post(new OrderMsg(true));
        Intent intent = new Intent(PaySuccessActivity.this, MyOrderListActivity.class);
        // An empty KEY_ORDER_STATUS value is passed to the order list.
        intent.putExtra("KEY_ORDER_STATUS", "");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never simply pops this screen and always goes through
        // backRefresh.
        backRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        setTitleText("支付成功");
        init();
    }
}
