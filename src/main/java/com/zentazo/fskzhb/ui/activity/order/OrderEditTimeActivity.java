/*
 * Lets staff move the start of a work order while keeping its length. The start time and the
 * duration (offsetTime) come from the intent, and the end is always the start plus that duration.
 * A bottom-sheet time picker updates both times and their HH:mm labels. The title bar's right-hand
 * "保存" view sends the change, with a required reason, through editOrder. On a "200" reply the
 * screen closes and an OrderMsg is posted on EventBus.
 */
package com.zentazo.fskzhb.ui.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.order.OrderApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.order.OrderMsg;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.utils.ClickUtil;
import com.zentazo.fskzhb.utils.DateUtils;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.ToastUtils;
import com.zentazo.fskzhb.view.FSKNumEditText;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class OrderEditTimeActivity extends FSKBaseActivity implements View.OnClickListener {
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private FSKNumEditText mNumEditText;

    private String clientId;//客户id
    private String workorderId;//订单id
    private TimePickerView pvTime;
    /**
     * The order's duration in milliseconds, which stays fixed. Every new start gets this value
     * added to form the end.
     */
    private long offsetTime = 0;
    private long newWorkorderStartTime;//订单修改后的开始时间
    private long newWorkorderEndTime;//订单修改后的结束时间

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (intent != null) {
            offsetTime = intent.getLongExtra("KEY_OFFSET_TIME", 0);
            newWorkorderStartTime = intent.getLongExtra("KEY_START_TIME", 0);
            // Missing extras read as 0. With no start time both times are the epoch, and with no
            // offset the end equals the start. Example: a start of 09:00 and an offset of 5400000
            // give an end of 10:30.
            newWorkorderEndTime = newWorkorderStartTime + offsetTime;
            workorderId = intent.getStringExtra("KEY_WORK_ORDER_ID");
            clientId = intent.getStringExtra("KEY_CLIENT_ID");
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTvStartTime = (TextView) findViewById(R.id.start_time_tv);
        mTvEndTime = (TextView) findViewById(R.id.end_time_tv);
        mNumEditText = (FSKNumEditText) findViewById(R.id.num_edit_text);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        mTvStartTime.setOnClickListener(this);
        llBaseTitleRight.setOnClickListener(this);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        setRightText("保存");
        initTimePicker();
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        // initParameter and initWidget must have run first, because this reads the start time and
        // writes to both labels.
        selectedDate.setTimeInMillis(newWorkorderStartTime);
        mTvStartTime.setText(DateUtils.getDateByTimeStamp(newWorkorderStartTime, "HH:mm"));
        mTvEndTime.setText(DateUtils.getDateByTimeStamp(newWorkorderEndTime, "HH:mm"));
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                newWorkorderStartTime = date.getTime();
                // Adds the same offset again, so moving the start from 09:00 to 14:00 with a
                // 90-minute offset gives 15:30.
                newWorkorderEndTime = date.getTime() + offsetTime;
                mTvStartTime.setText(DateUtils.getDateByTimeStamp(newWorkorderStartTime, "HH:mm"));
                mTvEndTime.setText(DateUtils.getDateByTimeStamp(newWorkorderEndTime, "HH:mm"));

            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setDate(selectedDate)
                .setSubmitColor(Color.parseColor("#333333"))
                .setCancelColor(Color.parseColor("#E51919"))
                .setType(new boolean[]{false, false, false, true, true, false})
                .isDialog(true) //默认设置false ，内部实现将DecorView 作为它的父控件。
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();


        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            // The picker runs as a dialog, so its container is stretched to full width with no
            // side margins and pinned to the bottom. The window then slides in at the bottom with
            // only a light dim behind it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_basetitle_right:
                // R.id.ll_basetitle_right is the title-bar view registered in initWidgetListener,
                // which serves as the save button. A blank reason stops the request with a toast.
                // The times need no check, since both always hold a value.
                if (TextUtils.isEmpty(mNumEditText.getEditTextStr())) {
                    ToastUtils.showShort("请先输入原因");
                    return;
                }
                editOrder();
                break;
            case R.id.start_time_tv:
                // pvTime exists once initWidgetState has run. It opens only when
                // ClickUtil.isNotFastClick() allows it.
                if (ClickUtil.isNotFastClick()) {
                    pvTime.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改时间
     */
    private void editOrder() {
        OrderParams mOrderParams = new OrderParams();
        mOrderParams.setStaffId(SPUtils.getUserId(this));
        // The lead flag is turned into text by string concatenation, and the audit type is fixed
        // at "0". The reason from the edit field goes along as the audit remark.
        mOrderParams.setIsLead(SPUtils.getIsLead(this) + "");
        mOrderParams.setClientId(clientId);
        mOrderParams.setWorkorderId(workorderId);
        mOrderParams.setAuditType("0");
        mOrderParams.setAuditRemark(mNumEditText.getEditTextStr());
        mOrderParams.setNewWorkorderStartTime(newWorkorderStartTime);
        mOrderParams.setNewWorkorderEndTime(newWorkorderEndTime);
        addSubscription(HttpMethods.getInstance()
                .createService(OrderApiService.class)
                .editOrder(mOrderParams)
                .compose(DefaultTransformer.<BaseEntity<Object>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BaseEntity<Object> entity) {
                        // Any status other than "200" leaves the screen open and shows no message
                        // here. The other overrides only call through to ApiSubscriber.
                        if (entity != null && entity.getStatusCode().equals("200")) {
                            finish();
                            EventBus.getDefault().post(new OrderMsg(true));
                        }
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_edit_time);
        init();
        setTitleText("修改时间");
    }
}
