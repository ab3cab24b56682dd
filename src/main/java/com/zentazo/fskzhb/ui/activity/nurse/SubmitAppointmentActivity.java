/*
 * Collects a nurse service appointment and posts it to the server. It shows the product passed in
 * as KEY_PRODUCT, lets the user pick start and end times from one shared bottom time picker, and
 * gets an address from MeAddressActivity. The isStartTime flag is set by whichever time field was
 * tapped and tells the shared picker callback which field to fill. Picked times are kept as
 * millisecond timestamps for validation, but the request sends the displayed text. When the status
 * code is "200", it opens NurseSubmitSuccessActivity with the returned order number.
 */
package com.zentazo.fskzhb.ui.activity.nurse;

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
import android.widget.ImageView;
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
import com.zentazo.fskzhb.http.api.nurse.NurseApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.me.Address;
import com.zentazo.fskzhb.model.nurse.AppointmentNurseDetail;
import com.zentazo.fskzhb.model.params.nurse.NurseParams;
import com.zentazo.fskzhb.ui.activity.me.MeAddressActivity;
import com.zentazo.fskzhb.utils.DateUtils;
import com.zentazo.fskzhb.utils.PreferenceHelper;
import com.zentazo.fskzhb.utils.ToastUtils;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;
import com.zentazo.fskzhb.view.FSKBaseEditText;

import java.util.Calendar;
import java.util.Date;

/**
 * 提交预约
 */

public class SubmitAppointmentActivity extends FSKBaseActivity {
    private ImageView mImage;
    private TextView mTvName;
    private TextView mTvContent;
    private TextView mTvPrice;
    private TextView mTvTag;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvAddress;
    private FSKBaseEditText mTvRemark;
    private TextView mTvSubmit;

    private AppointmentNurseDetail detail;
    private TimePickerView pvTime;

    /**
     * Written by the two time-field click listeners just before pvTime is shown, and read in
     * onTimeSelect. It is the only thing that tells the one picker which field it is filling.
     */
    private boolean isStartTime;//是否选择开始时间

    /**
     * Epoch milliseconds, both 0 until picked. canNext compares them, but the request carries the
     * formatted text instead.
     */
    private long newWorkorderStartTime;//开始时间
    private long newWorkorderEndTime;//结束时间
    /**
     * Read from preferences, with 0 as the fallback when no user ID is stored.
     */
    private long userId;//用户ID
    /**
     * Stays 0 until an address comes back through onActivityResult.
     */
    private long consigneeAddressId;//收件人地址ID
    /**
     * Matched in onActivityResult to recognise the address pick result.
     */
    private static final int REQ_ADDRESS_CODE = 0x11;//请求选择地址

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (intent != null) {
            detail = (AppointmentNurseDetail) intent.getSerializableExtra("KEY_PRODUCT");
        }
        userId = PreferenceHelper.readLong(this, "preferenceHelper", "KEY_USER_ID", 0L);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mImage = (ImageView) findViewById(R.id.img);
        mTvName = (TextView) findViewById(R.id.name_tv);
        mTvContent = (TextView) findViewById(R.id.content_tv);
        mTvPrice = (TextView) findViewById(R.id.price_tv);
        mTvTag = (TextView) findViewById(R.id.tag_tv);
        mTvStartTime = (TextView) findViewById(R.id.start_date_tv);
        mTvEndTime = (TextView) findViewById(R.id.end_date_tv);
        mTvAddress = (TextView) findViewById(R.id.address_tv);
        mTvRemark = (FSKBaseEditText) findViewById(R.id.remark_tv);
        mTvSubmit = (TextView) findViewById(R.id.submit_tv);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        mTvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartTime = true;
                // pvTime is built in initWidgetState, so it must exist before this click can run.
                pvTime.show();
            }
        });
        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartTime = false;
                pvTime.show();
            }
        });
        mTvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmitAppointmentActivity.this, MeAddressActivity.class);
                intent.putExtra("KEY_IS_SELECT", true);
                // KEY_IS_SELECT asks the address screen for a pick. The chosen Address comes back
                // to onActivityResult under REQ_ADDRESS_CODE.
                startActivityForResult(intent, REQ_ADDRESS_CODE);
            }
        });

        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so a request goes out only when both times, their order
                // and an address are set.
                if (canNext()){
                    reqSubmitAppointment();
                }
            }
        });
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        initData();
        initTimePicker();
    }


    private void initData() {
        // Without a product, the header views keep whatever the layout gives them.
        if (detail == null) return;
        ImageLoadUtils.LoadImage(this, detail.getProductImgUrl(), mImage);
        mTvName.setText(detail.getServiceProductName());
        mTvContent.setText(detail.getBriefInfo());
        // Shows a price range: a min of 100 and a max of 300 give "￥100-300".
        mTvPrice.setText("￥" + detail.getMinPrice() + "-" + detail.getMaxPrice());
        mTvTag.setText("套餐类型 " + detail.getServiceProductTypeName());
    }


    private void initTimePicker() {//Dialog 模式下，在底部弹出
        Calendar selectedDate = Calendar.getInstance();
        // The range starts at the current moment, so past times cannot be picked.
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the set(2050, 11, 31) below ends the range on 31
        // December 2050.
        Calendar endDate = Calendar.getInstance();

        //结束时间
        endDate.set(2050, 11, 31);

        // The chain limits choices to startDate through endDate and shows the picker as a dialog.
        // The last of the six type flags is false, so the final column is hidden, which matches
        // the minute-level text format.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // One callback serves both fields, and isStartTime picks the target.
                if (isStartTime) {
                    // The start is stored without checking any existing end, so a start picked
                    // after the end is only caught later by canNext.
                    newWorkorderStartTime = date.getTime();
                    mTvStartTime.setText(DateUtils.getDateByTimeStamp(newWorkorderStartTime, "yyyy-MM-dd HH:mm"));
                } else {
                    // A strictly earlier end is rejected here and the old end is kept. An equal
                    // end passes here but is later rejected by canNext, which needs end greater
                    // than start.
                    if (date.getTime() < newWorkorderStartTime) {
                        ToastUtils.showShort("结束时间不能小于开始时间");
                        return;
                    }
                    newWorkorderEndTime = date.getTime();
                    mTvEndTime.setText(DateUtils.getDateByTimeStamp(newWorkorderEndTime, "yyyy-MM-dd HH:mm"));
                }
            }
        })

                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setDate(selectedDate)
                .setTitleText("选择时间")
                .setRangDate(startDate, endDate)
                .setSubmitColor(Color.parseColor("#333333"))
                .setCancelColor(Color.parseColor("#E51919"))
                .setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true) //以对话框形式显示
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // Only present in dialog mode. The container is stretched to full width at the bottom, and
        // the window slides in from the bottom with a light 0.1 dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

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

    private void reqSubmitAppointment() {
        NurseParams params = new NurseParams();
        params.setUserId(userId);
        params.setConsigneeAddressId(consigneeAddressId);
        params.setServiceProductTypeId(detail.getServiceProductTypeId());
        params.setServiceProductTypeName(detail.getServiceProductTypeName());
        // Times are sent as the trimmed display text in yyyy-MM-dd HH:mm form, not as the stored
        // timestamps.
        params.setStartTime(mTvStartTime.getText().toString().trim());
        params.setEndTime(mTvEndTime.getText().toString().trim());
        params.setServiceProductId(detail.getServiceProductId());
        params.setRemark(mTvRemark.getEditTextStr());
        // The response is handled in onNext below. This form is not finished on success, so it
        // stays beneath the success screen.
        addSubscription(HttpMethods.getInstance()
                .createService(NurseApiService.class)
                .submitappointmentNurse(params)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<String>>(this) {
                    @Override
                    public void onNext(BaseEntity<String> baseEntity) {
                        if (baseEntity != null) {
                            // The status code is compared as a string, and no other code gets
                            // handling here. The response data is passed on as the service order
                            // number.
                            if (baseEntity.getStatusCode().equals("200")) {
                                Intent intent = new Intent(SubmitAppointmentActivity.this, NurseSubmitSuccessActivity.class);
                                intent.putExtra("KEY_SERVICE_ORDER_NO", baseEntity.getResponseData());
                                startActivity(intent);
                            }

                        }
                    }
                }));
    }


    private boolean canNext() {
        // Checks run in order, and the first failure sets the only toast shown. For example, empty
        // start and end text shows only "请填写开始时间".
        String msg = "";
        String start = mTvStartTime.getText().toString().trim();
        String end = mTvEndTime.getText().toString().trim();
        String address = mTvAddress.getText().toString().trim();
        if (TextUtils.isEmpty(start)) {
            msg = "请填写开始时间";
        } else if (TextUtils.isEmpty(end)) {
            msg = "请填写结束时间";
        } else if (newWorkorderEndTime <= newWorkorderStartTime) {
            msg = "结束时间不能小于开始时间";
        } else if (TextUtils.isEmpty(address)) {
            msg = "请选择所在地区";
        } else {
            return true;
        }
        ToastUtils.showShort(msg);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored, so the previous address text and ID remain.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_ADDRESS_CODE:
                    Address address = (Address) data.getSerializableExtra("KEY_ADDRESS");
                    consigneeAddressId = address.getConsigneeAddressId();
                    // The parts are joined with no separators, in province, city, area, detail
                    // order.
                    mTvAddress.setText(address.getProvinceName() + address.getCityName() + address.getAreaName() + address.getDetailAddress());
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_nurse);
        setTitleText("提交预约");
        init();
    }
}
