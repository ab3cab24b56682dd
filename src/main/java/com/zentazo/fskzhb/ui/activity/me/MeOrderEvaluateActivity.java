/*
 * Shows a service evaluation form for one work order, with three star bars and a remark box, and
 * submits it to the server. Star taps write their scores straight into the shared mOrderParams as
 * the user rates, and evaluate later adds the remark, work order id and user id to that same
 * object before posting it. When the screen is opened with a positive evaluation id, it first
 * fetches that stored evaluation and fills the bars and text from it, hiding the submit button. A
 * successful submit posts a ScheduleMsg on EventBus and closes the screen.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.order.Order;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.model.schedule.ScheduleMsg;
import com.zentazo.fskzhb.utils.PreferenceHelper;
import com.zentazo.fskzhb.view.RatingBarView;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能:订单评价
 */

public class MeOrderEvaluateActivity extends FSKBaseActivity {


    private EditText mEtContent;
    private TextView mTvSubmit;
    private RatingBarView mServicEntiretyRatingbar;
    private RatingBarView mServicHomeRatingbar;
    private RatingBarView mServicAttitudeRatingbar;
    /**
     * Work order the evaluation belongs to; null when the intent lacks the extra.
     */
    private String workorderId;
    /**
     * One object for the screen's whole life: the rating listeners set scores on it as the user
     * taps, and evaluate adds the remaining fields.
     */
    private OrderParams mOrderParams;
    /**
     * Id of a stored evaluation to show; 0 when the extra is missing, which means a new evaluation
     * is being written.
     */
    private long workorderEvaluationId;

    /**
     * 评价
     */
    private void evaluate() {
        // The remark is trimmed, so a box holding only spaces sends an empty remark.
        mOrderParams.setRemark(mEtContent.getText().toString().trim());
        mOrderParams.setWorkorderId(workorderId);
        // User id comes from the "preferenceHelper" preferences and falls back to 0 when none was
        // stored.
        mOrderParams.setUserId(PreferenceHelper.readLong(this, "preferenceHelper", "KEY_USER_ID", 0));
        addSubscription(HttpMethods.getInstance().createService(MeApiService.class).evaluateOrder(mOrderParams)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
                    @Override
                    public void onNext(BaseEntity<Object> entity) {
                        if (null != entity) {
                            // Only a "200" status closes the screen; any other status leaves the
                            // form open so the user can resend. The message reloads the records
                            // list, whose button then reads 查看评价.
                            if (entity.getStatusCode().equals("200")) {
                                EventBus.getDefault().post(new ScheduleMsg(true));
                                finish();
                            }
                        }
                    }
                }));
    }

    /**
     * 获取评价数据
     */
    private void getEvaluateData() {
        // Zero or a negative id means there is nothing stored to show, so no request is made and
        // the submit button stays visible.
        if (workorderEvaluationId <= 0) {
            return;
        }
        OrderParams orderParams = new OrderParams();
        orderParams.setWorkorderEvaluationId(workorderEvaluationId);
        addSubscription(HttpMethods.getInstance().createService(MeApiService.class).findEvaluationById(orderParams)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<Order>>(this) {
                    @Override
                    public void onNext(BaseEntity<Order> entity) {
                        if (null != entity) {
                            // Any status other than "200" leaves the form as it is, empty and
                            // submittable.
                            if (entity.getStatusCode().equals("200")) {
                                setData(entity.getResponseData());
                            }
                        }
                    }
                }));
    }

    private void setData(Order order) {
        // Hiding submit leaves no way to send values from this screen, so a stored evaluation is
        // only viewed here.
        mTvSubmit.setVisibility(View.GONE);
        mEtContent.setText(order.getRemark());
        // Scores arrive as strings, e.g. "4" gives four stars.
        mServicEntiretyRatingbar.setStar(stars(order.getOverallService()), false);
        mServicHomeRatingbar.setStar(stars(order.getAging()), false);
        mServicAttitudeRatingbar.setStar(stars(order.getServiceAttitude()), false);
    }

    /**
     * A bar left untouched on submit was saved without a score, which arrives null or empty and
     * shows no stars.
     */
    private static int stars(String score) {
        // TextUtils.isEmpty is true for both null and "", so both give 0. Other text is parsed as
        // a whole number, for example "3" gives 3.
        return TextUtils.isEmpty(score) ? 0 : Integer.parseInt(score);
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate();
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (null != intent) {
            workorderId = intent.getStringExtra("KEY_WORK_ORDER_ID");
            workorderEvaluationId = intent.getLongExtra("KEY_EVALUATE_ID", 0);
        }
        // Created even when there is no intent, so the listeners and evaluate always have an
        // object to fill.
        mOrderParams = new OrderParams();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mServicAttitudeRatingbar = (RatingBarView) findViewById(R.id.servic_attitude_ratingbar);
        mServicHomeRatingbar = (RatingBarView) findViewById(R.id.servic_home_ratingbar);
        mServicEntiretyRatingbar = (RatingBarView) findViewById(R.id.servic_entirety_ratingbar);
        mTvSubmit = (TextView) findViewById(R.id.submit_tv);
        mEtContent = (EditText) findViewById(R.id.content_et);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        mServicAttitudeRatingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object sender, int position) {
                // The position is stored as text, so position 3 becomes "3", the same string form
                // that setData reads back. A bar the user never taps leaves its score unset.
                mOrderParams.setServiceAttitude(position + "");
            }
        });
        mServicHomeRatingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object sender, int position) {
                mOrderParams.setAging(position + "");
            }
        });
        mServicEntiretyRatingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object sender, int position) {
                mOrderParams.setOverallService(position + "");
            }
        });
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_order_evaluate);
        setTitleText("服务评价");
        init();
        // Called after init() because the reply's setData writes into the views that initWidget
        // looks up.
        getEvaluateData();
    }
}
