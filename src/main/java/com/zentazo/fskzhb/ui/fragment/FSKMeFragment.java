/*
 * Shows the signed-in user's name, a list of recent order messages and a set of shortcuts that
 * open order lists and other personal pages. The view is inflated and initialized once and reused
 * on later onCreateView calls. onResume reloads the profile and the messages each time the page is
 * shown. Both requests are added to the host activity's subscriptions, so the host must be an
 * FSKBaseActivity or the cast throws. The loaded User is kept so that tapping the name can pass it
 * to the edit page.
 */
package com.zentazo.fskzhb.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.base.FSKBaseFragment;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.User;
import com.zentazo.fskzhb.model.me.Message;
import com.zentazo.fskzhb.model.params.me.UserParams;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.ui.activity.me.MeAddressActivity;
import com.zentazo.fskzhb.ui.activity.me.MeClientListActivity;
import com.zentazo.fskzhb.ui.activity.me.MeEditActivity;
import com.zentazo.fskzhb.ui.activity.me.MeSettingActivity;
import com.zentazo.fskzhb.ui.activity.me.MyHistoryOrderListActivity;
import com.zentazo.fskzhb.ui.activity.me.MyMemberListActivity;
import com.zentazo.fskzhb.ui.activity.me.MyOldManListActivity;
import com.zentazo.fskzhb.ui.activity.me.MyOrderListActivity;
import com.zentazo.fskzhb.ui.activity.medic.MyMedicServerListActivity;
import com.zentazo.fskzhb.ui.adapter.me.MyMsgListAdapter;
import com.zentazo.fskzhb.utils.PreferenceHelper;
import com.zentazo.fskzhb.utils.SPUtils;

import java.util.List;

import rx.Subscription;

/**
 * 我的
 */
public class FSKMeFragment extends FSKBaseFragment implements View.OnClickListener {

    /**
     * Host activity cached in onAttach, which runs before onCreateView. It is used as the context
     * for the adapter, the intents and the requests.
     */
    private Activity mActivity;
    private View mContainerView;
    private TextView mTvName;
    private RecyclerView mRecyclerView;
    private MyMsgListAdapter mAdapter;
    /**
     * Last profile returned with status 200. It is null until the first successful load and stays
     * unchanged when a later load fails.
     */
    private User mUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and init only on the first call; later calls reuse the same view and keep its
        // state.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_me, container, false);
            init();
        }
        // A view can have only one parent, so a reused view is detached from its old container
        // before it is returned; adding it again while still attached would throw.
        ViewGroup parent = (ViewGroup) mContainerView.getParent();
        if (parent != null) {
            parent.removeView(mContainerView);
        }
        return mContainerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到页面都重新读取，编辑资料、下单、取消订单后返回即可看到最新内容
        reqUserInfo();
        reqMsgList();
    }

    @Override
    public void initParameter() {
        super.initParameter();
        // The adapter is built with the activity from onAttach, so onAttach must have run first.
        mAdapter = new MyMsgListAdapter(mActivity);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTvName = (TextView) mContainerView.findViewById(R.id.name_tv);
        mRecyclerView = (RecyclerView) mContainerView.findViewById(R.id.recyclerView);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Nested scrolling is off, so the list does not scroll by itself inside a scrolling
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        // One listener serves all twelve shortcut views. Each id must exist in the inflated
        // layout, or findViewById returns null and setOnClickListener throws.
        int[] ids = {R.id.name_tv, R.id.order_booked_tv, R.id.order_unpaid_tv, R.id.order_refund_tv, R.id.order_all_tv,
                R.id.address_tv, R.id.client_tv, R.id.history_tv, R.id.member_tv, R.id.oldman_tv, R.id.medic_tv, R.id.setting_tv};
        for (int id : ids) {
            mContainerView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_tv:
                // 资料未读取到时传 null，编辑页显示空白
                startActivity(new Intent(mActivity, MeEditActivity.class).putExtra("KEY_USER", mUser));
                break;
            case R.id.order_booked_tv:
                // Each order shortcut passes only a status string; the all-orders entry passes the
                // empty string.
                startOrderList("0");
                break;
            case R.id.order_unpaid_tv:
                startOrderList("1");
                break;
            case R.id.order_refund_tv:
                startOrderList("6");
                break;
            case R.id.order_all_tv:
                startOrderList("");
                break;
            case R.id.address_tv:
                startActivity(new Intent(mActivity, MeAddressActivity.class));
                break;
            case R.id.client_tv:
                startActivity(new Intent(mActivity, MeClientListActivity.class));
                break;
            case R.id.history_tv:
                startActivity(new Intent(mActivity, MyHistoryOrderListActivity.class));
                break;
            case R.id.member_tv:
                startActivity(new Intent(mActivity, MyMemberListActivity.class));
                break;
            case R.id.oldman_tv:
                // The old-man list is opened in sign-info mode, with the stored lead flag passed
                // through.
                Intent intent = new Intent(mActivity, MyOldManListActivity.class);
                intent.putExtra("KEY_IS_LEAD", SPUtils.getIsLead(mActivity));
                intent.putExtra("KEY_IS_SIGN_INFO", true);
                startActivity(intent);
                break;
            case R.id.medic_tv:
                startActivity(new Intent(mActivity, MyMedicServerListActivity.class));
                break;
            case R.id.setting_tv:
                startActivity(new Intent(mActivity, MeSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * orderStatus: "0" 已预约服务, "1" 待支付, "6" 退款, "" 全部订单
     */
    private void startOrderList(String orderStatus) {
        Intent intent = new Intent(mActivity, MyOrderListActivity.class);
        intent.putExtra("KEY_ORDER_STATUS", orderStatus);
        startActivity(intent);
    }

    /**
     * 个人资料
     */
    private void reqUserInfo() {
        UserParams params = new UserParams();
        // 客户登录存 KEY_USER_ID，员工登录（登录测试）存 staffId
        params.setUserId(PreferenceHelper.readLong(mActivity, "preferenceHelper", "KEY_USER_ID", 0L));
        params.setStaffId(SPUtils.getUserId(mActivity));
        Subscription subscription = HttpMethods.getInstance().createService(MeApiService.class)
                .findUserInfo(params)
                .compose(DefaultTransformer.<BaseEntity<User>>create())
                .subscribe(new ApiSubscriber<BaseEntity<User>>(mActivity) {
                    @Override
                    public void onNext(BaseEntity<User> entity) {
                        // Only a 200 status with non-null data replaces mUser and the shown name;
                        // any other response leaves both as they were.
                        if (entity != null && "200".equals(entity.getStatusCode()) && entity.getResponseData() != null) {
                            mUser = entity.getResponseData();
                            mTvName.setText(mUser.getNickName());
                        }
                    }

                    // 标签页的请求不弹加载框，与首页相同
                    @Override
                    public void onStart() {

                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    /**
     * 我的订单消息，显示最近 20 条
     */
    private void reqMsgList() {
        OrderParams params = new OrderParams();
        // No staff id is sent here, unlike the profile request. It is always page 1 of 20, so
        // there is no paging beyond the first 20 messages.
        params.setUserId(PreferenceHelper.readLong(mActivity, "preferenceHelper", "KEY_USER_ID", 0L));
        params.setPage(1);
        params.setPageSize(20);
        Subscription subscription = HttpMethods.getInstance().createService(MeApiService.class)
                .findMsgList(params)
                .compose(DefaultTransformer.<BaseEntity<List<Message>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Message>>>(mActivity) {
                    @Override
                    public void onNext(BaseEntity<List<Message>> entity) {
                        // Status 200 replaces the whole adapter list with this page; other
                        // statuses keep the list shown before.
                        if (entity != null && "200".equals(entity.getStatusCode())) {
                            mAdapter.setList(entity.getResponseData());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }
}
