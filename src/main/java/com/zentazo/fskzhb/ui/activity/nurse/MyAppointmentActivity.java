/*
 * Shows one service order, found by the order number in the launching intent, together with a flag
 * for whether the user came from the order list. reqDetail fetches the order, and setData fills
 * the product image, name, price, package type, service times, contact details and address. The
 * flag controls back navigation: from the list the screen just closes, otherwise MainActivity is
 * opened first.
 */
package com.zentazo.fskzhb.ui.activity.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.nurse.NurseApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.order.OrderDetail;
import com.zentazo.fskzhb.model.params.nurse.NurseParams;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.utils.DateUtils;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;

/**
 * 我的预约
 */
public class MyAppointmentActivity extends FSKBaseActivity {

    private ImageView mImage;
    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvContent;
    private TextView mTvTag;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvAddress;
    private TextView mTvPhone;
    private TextView mTvClientName;
    private TextView mTvRemark;

    /**
     * Read from "KEY_SERVICE_ORDER_NO" and sent as the only request parameter.
     */
    private String serviceOrderNo;
    private boolean isFromList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_submit_nurse);
        setTitleText("我的预约");

        init();

        reqDetail();
    }

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (intent != null) {
            serviceOrderNo = intent.getStringExtra("KEY_SERVICE_ORDER_NO");
            // Defaults to false, so any launch without this extra goes back through MainActivity.
            isFromList = intent.getBooleanExtra("KEY_FROM_LIST",false);

        }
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
        mTvPhone = (TextView) findViewById(R.id.phone_tv);
        mTvClientName = (TextView) findViewById(R.id.client_name_tv);
        mTvRemark = (TextView) findViewById(R.id.remark_tv);
    }

    private void reqDetail() {
        NurseParams params = new NurseParams();
        params.setServiceOrderNo(serviceOrderNo);
        addSubscription(HttpMethods.getInstance().createService(NurseApiService.class).findServiceOrderDetail(params).compose(DefaultTransformer.<BaseEntity<OrderDetail>> create()).subscribe(new ApiSubscriber<BaseEntity<OrderDetail>>(this) {
            @Override
            public void onNext(BaseEntity<OrderDetail> respObj) {
                // Only a status code of "200" fills the screen; any other code leaves it blank.
                if (respObj != null && respObj.getStatusCode().equals("200")) {
                    setData(respObj.getResponseData());
                }
            }
        }));
    }

    private void setData(OrderDetail detail) {
        
        // A null payload leaves every view unfilled.
        if (detail == null) {
            return;
        }
        
        ImageLoadUtils.LoadImage(this, detail.getProductImgUrl(), mImage);
        mTvName.setText(detail.getServiceProductName());
        mTvContent.setText(detail.getServiceProductName());
        // An order status of "0" shows the product's price range, for example "￥100-300". Any
        // other status shows the order's own price, such as "￥200".
        if (detail.getOrderStatus().equals("0")) {
            mTvPrice.setText("￥" + detail.getMinPrice() + "-" + detail.getMaxPrice());
        }else {
            mTvPrice.setText("￥" + detail.getOrderPrice());
        }
        // The label "套餐类型 " is prefixed to the package type name.
        mTvTag.setText("套餐类型 " + detail.getServiceTypeName());
        mTvContent.setText(detail.getBriefInfo());
        // Both timestamps are formatted through DateUtils as year-month-day hour:minute.
        mTvStartTime.setText(DateUtils.getDateByTimeStamp(detail.getServiceStartTime(),"yyyy-MM-dd HH:mm"));
        mTvEndTime.setText(DateUtils.getDateByTimeStamp(detail.getServiceEndTime(),"yyyy-MM-dd HH:mm"));
        mTvRemark.setText(detail.getRemark());
        mTvPhone.setText(detail.getPhone());
        mTvClientName.setText(detail.getConsigneeName());
        // The address parts are joined with no separator, in the order province, city, area, then
        // detail.
        mTvAddress.setText(detail.getProvinceName() + detail.getCityName() + detail.getAreaName() + detail.getDetailAddress());
    }

    @Override
    public void onBackPressed() {
        // When opened from the list, back simply closes the screen and returns to the list.
        if (isFromList) {
            finish();
        }else {
            // When opened from anywhere else, back starts MainActivity before this screen closes.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            super.onBackPressed();
        }
    }
}
