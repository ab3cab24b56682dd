/*
 * Lets staff rate a work order's service attitude and quality, then sign out of that order. The
 * work order id, client id and service names arrive as Intent extras and are stored in
 * initParameter. The rating listeners and the state setup depend on that method running first,
 * because they read mOrderParams, starNames and mServiceNames. One OrderParams object gathers the
 * ratings while the user taps the stars. On submit, signOut adds location, status and ids to it,
 * sends it, and on status "200" returns to MainActivity.
 */
package com.zentazo.fskzhb.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.order.OrderApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.User;
import com.zentazo.fskzhb.model.order.OrderMsg;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.FSKMetricsUtil;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.SystemUtils;
import com.zentazo.fskzhb.view.FSKLinearLayout;
import com.zentazo.fskzhb.view.RatingBarView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单评价
 */
@Deprecated
public class OrderEvaluateActivity extends FSKBaseActivity{

    // 服务名称
    private FSKLinearLayout mServiceNamesLay;
    private List<String> mServiceNames;

    private TextView mTvSubmit;
    private OrderParams mOrderParams;
    private String workorderId;
    private String clientId;

    private DialogUtil dialog;

    private RatingBarView mServicAttitudeRatingbar;//服务态度
    private RatingBarView mServicQualityRatingbar;//服务质量
    private TextView mTvServicAttitude;
    private TextView mTvServicQuality;
    private String[] starNames;

    /**
     * Inflates one tag view and inserts it at index 0 with 9dp spacing, so each new tag lands in
     * front of the earlier ones. For names [a, b] the layout shows b, then a.
     */
    private void addTag(String name){

        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.fsk_green_tag_item,null);
        textView.setText(name);
        int verticalSpacing = FSKMetricsUtil.dpToPx(this,9);
        int horizontalSpacing = FSKMetricsUtil.dpToPx(this,9);
        FSKLinearLayout.LayoutParams layoutParams = new FSKLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT
                ,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setHorizontalSpacing(horizontalSpacing);
        layoutParams.setVerticalSpacing(verticalSpacing);
        mServiceNamesLay.addView(
                textView,
                0,
                layoutParams);
    }

    private void initServiceName(List<String> serviceNames){
        // A null or empty list adds no tags. Otherwise names are added in list order, which
        // addTag's front insertion reverses on screen.
        if (serviceNames != null && serviceNames.size() != 0){
            for (int i = 0; i < serviceNames.size(); i++){
                addTag(serviceNames.get(i));
            }
        }
    }
    /**
     * 判断gps是否开启
     */
    private void isGPSOpen(){
        boolean gpsOpen = SystemUtils.isOPen(this);
        // Only prompts the user and does not block the screen. The positive button hands off to
        // SystemUtils.openGPS.
        if (!gpsOpen){
            dialog.showDialog("提示", "定位未开启，去开启定位", new DialogUtil.DialogInterface.PositiveListener() {
                @Override
                public void onPositive() {
                    SystemUtils.openGPS(OrderEvaluateActivity.this);
                }
            });
        }
    }

    /**
     * 签出
     */
    private void signOut(){
        boolean gpsOpen = SystemUtils.isOPen(this);
        // With location off, the same prompt is shown and the method returns before any parameter
        // is set or a request is sent.
        if (!gpsOpen){

            dialog.showDialog("提示", "定位未开启，去开启定位", new DialogUtil.DialogInterface.PositiveListener() {
                @Override
                public void onPositive() {
                    SystemUtils.openGPS(OrderEvaluateActivity.this);
                }
            });
            return;
        }
        User location = SPUtils.getLocation(this);
        // Coordinates are copied only when both stored strings are non-empty; otherwise the
        // checkout coordinates keep whatever the params already held. Double.parseDouble throws
        // NumberFormatException if stored text is not numeric.
        if (!TextUtils.isEmpty(location.getLatitude()) && !TextUtils.isEmpty(location.getLongitude())){
            mOrderParams.setCheckoutLatitude(Double.parseDouble(location.getLatitude()));
            mOrderParams.setCheckoutLongitude(Double.parseDouble(location.getLongitude()));
        }
        // This is the same OrderParams the rating listeners write into, so ratings chosen before
        // submit go out with this request. A bar never touched leaves its field unset.
        mOrderParams.setWorkorderStatus("3");
        mOrderParams.setWorkorderId(workorderId);
        mOrderParams.setClientId(clientId);
        mOrderParams.setStaffId(SPUtils.getUserId(this));
        addSubscription(HttpMethods.getInstance().createService(OrderApiService.class)
                .orderSignInAndOut(mOrderParams)
                .compose(DefaultTransformer.<BaseEntity<String>>create())
                .subscribe(new ApiSubscriber<BaseEntity<String>>(this) {
                    // Set by onNext and read by onCompleted, so the success result of the response
                    // carries over to the completion callback.
                    private boolean signedOut;

                    // Navigation happens in onCompleted rather than onNext. MainActivity opens,
                    // OrderMsg(true) is posted and this screen finishes only after the request
                    // stream completes, and only when onNext saw status "200".
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (!signedOut)
                            return;
                        Intent intent = new Intent(OrderEvaluateActivity.this, MainActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().post(new OrderMsg(true));
                        finish();
                    }
                    @Override
                    public void onNext(BaseEntity<String> o) {
                        // A null entity counts as failure and shows no toast. A non-null entity
                        // with any status other than "200" shows its status message instead.
                        signedOut = o != null && "200".equals(o.getStatusCode());
                        if (o != null && !signedOut)
                            showShortToast(o.getStatusMsg());
                    }
                })
        );
    }
    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        // Each tap runs the full signOut path, including the GPS check.
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();//签出
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();
        // A fresh params object per activity instance, shared by both rating listeners and
        // signOut.
        mOrderParams = new OrderParams();
        Intent intent = getIntent();
        if(intent != null){
            // getStringExtra and getStringArrayListExtra return null for absent keys. A null
            // service list simply yields no tags later.
            workorderId = intent.getStringExtra("KEY_WORK_ORDER_ID");
            clientId = intent.getStringExtra("KEY_CLIENT_ID");
            mServiceNames = intent.getStringArrayListExtra("KEY_SERVICE_NAMES");
        }
        dialog = new DialogUtil(this);
        // Indexed as starNames[star - 1] by the rating listeners, so star 1 maps to element 0. The
        // array needs at least as many entries as the highest star a bar reports.
        starNames = getResources().getStringArray(R.array.starName);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mServiceNamesLay = (FSKLinearLayout) findViewById(R.id.service_names);
        mTvSubmit = (TextView) findViewById(R.id.submit_tv);
        mServicAttitudeRatingbar = (RatingBarView) findViewById(R.id.servic_attitude_ratingbar);
        mServicQualityRatingbar = (RatingBarView) findViewById(R.id.servic_quality_ratingbar);
        mTvServicAttitude = (TextView) findViewById(R.id.servic_attitude_tv);
        mTvServicQuality = (TextView) findViewById(R.id.servic_quality_tv);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        // 评分监听
        mServicAttitudeRatingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object view, int star) {
                // Stored as a decimal string. For example, star 4 becomes "4" and the label shows
                // starNames[3].
                mOrderParams.setServiceAttitude(star+"");
                mTvServicAttitude.setText(starNames[star - 1]);
            }
        });
        mServicQualityRatingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object view,int star) {
                // Same mapping as the attitude bar, written to the quality field of the shared
                // params.
                mOrderParams.setServiceQuality(star+"");
                mTvServicQuality.setText(starNames[star - 1]);
            }
        });
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // Builds the tags from the list read in initParameter, so that method must already have
        // run.
        initServiceName(mServiceNames);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before init so that view lookups made during initialisation find
        // this layout's views.
        setContentView(R.layout.activity_order_evaluate);
        setTitleText("评价");
        init();
        // Runs after init because it uses dialog, which is created in initParameter.
        isGPSOpen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
