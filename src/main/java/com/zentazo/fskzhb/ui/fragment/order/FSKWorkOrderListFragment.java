/*
 * Lists the current staff member's work orders with paging. Each order can be opened in the
 * service timer, signed into, or have its time changed. Signing in is a chain: location must be on
 * and permitted, then a location client reports fixes to mListener, and the first fix with
 * coordinates sends the sign-in request for the order held in signInOrder. A successful sign-in
 * posts OrderMsg(true), which this fragment's own handler also receives to reload page 1, and then
 * opens the timer. Paging works as in the audit list: PAGE is the next page and TOTAL the server
 * total.
 */
package com.zentazo.fskzhb.ui.fragment.order;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.AppConfig;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.base.FSKBaseFragment;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.order.OrderApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.order.Order;
import com.zentazo.fskzhb.model.order.OrderMsg;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.ui.activity.order.OrderEditTimeActivity;
import com.zentazo.fskzhb.ui.activity.order.OrderServiceTimerActivity;
import com.zentazo.fskzhb.ui.adapter.me.MyHistoryOrderListAdapter;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.SystemUtils;
import com.zentazo.fskzhb.utils.ToastUtils;
import com.zentazo.fskzhb.utils.baiduMap.LocationService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;
import rx.Subscription;

/**
 * 我的工单：服务中的工单进入服务计时，其它工单可签入或修改时间
 */
public class FSKWorkOrderListFragment extends FSKBaseFragment {

    private View mContainerView;
    private Activity mActivity;
    private MyHistoryOrderListAdapter mAdapter;
    private View mNoDataLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Next page to request; it advances only after a non-empty page that is not the last.
     */
    private int PAGE = 1;
    private int TOTAL = 0;
    private List<Order> mList;

    /**
     * Request code passed along with the location permission request.
     */
    private static final int LOCATION_CONTACTS_REQUESTCODE = 0x66;
    /**
     * Both fine and coarse location must be granted before locating starts.
     */
    private String[] perms = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Created on the first sign-in and reused after that.
     */
    private LocationService locationService;
    private Order signInOrder; //定位后签入的工单
    /**
     * Address text from the latest GPS or network fix. It starts empty and keeps its previous
     * value when a fix of another type arrives.
     */
    private String addressStr = "";
    /**
     * Location callbacks counted for the current sign-in; reset each time signIn starts locating.
     */
    private int locationTimes;

    public static FSKWorkOrderListFragment getInstance() {
        return new FSKWorkOrderListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first creation inflates, initializes, loads page 1 and registers for events once;
        // later calls reuse the view.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_work_order_list, container, false);
            init();
            reqOrderList(AppConfig.TYPE_NO_REFRESH);
            EventBus.getDefault().register(this);
        }
        ViewGroup parent = (ViewGroup) mContainerView.getParent();
        if (parent != null) {
            parent.removeView(mContainerView);
        }
        return mContainerView;
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mList = new ArrayList<>();
        mAdapter = new MyHistoryOrderListAdapter(mActivity);
        // 显示工单状态，便于分辨服务中的工单
        mAdapter.setShowWorkStatus(true);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mRecyclerView = (RecyclerView) mContainerView.findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) mContainerView.findViewById(R.id.refreshLayout);
        mNoDataLayout = mContainerView.findViewById(R.id.no_data_layout);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetList();
                reqOrderList(AppConfig.TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                reqOrderList(AppConfig.TYPE_LOAD_MORE);
            }
        });
        mAdapter.setListener(new MyHistoryOrderListAdapter.OnServerClickListener() {
            @Override
            public void onItemClick(int position) {
                // The order is taken by position from mList, the list last given to the adapter.
                final Order order = mList.get(position);
                if ("2".equals(order.getWorkorderStatus())) {//服务中
                    startActivity(timerIntent(order));
                    return;
                }
                // The positive button signs in; the negative button opens time editing.
                new DialogUtil(mActivity).showDialogWithCancel("", "签入该工单，或修改服务时间", new DialogUtil.DialogInterface.PositiveListener() {
                    @Override
                    public void onPositive() {
                        signIn(order);
                    }
                }, new DialogUtil.DialogInterface.NegativeListener() {
                    @Override
                    public void onNegative() {
                        // 开始、结束时间为毫秒时间戳，修改时间时保持时长不变
                        long startTime = Long.parseLong(order.getWorkorderStartTime());
                        Intent intent = new Intent(mActivity, OrderEditTimeActivity.class);
                        intent.putExtra("KEY_START_TIME", startTime);
                        // Example: a start of 1000 and an end of 3601000 give an offset of 3600000
                        // ms, which is one hour. Both strings must parse as longs, or this throws.
                        intent.putExtra("KEY_OFFSET_TIME", Long.parseLong(order.getWorkorderEndTime()) - startTime);
                        intent.putExtra("KEY_WORK_ORDER_ID", order.getWorkorderId());
                        intent.putExtra("KEY_CLIENT_ID", order.getClientId());
                        startActivity(intent);
                    }
                }, "签入", "修改时间");
            }

            @Override
            public void callPhone(int position) {
                SystemUtils.callPhone(mActivity, mList.get(position).getClientPhone());
            }
        });
    }

    private Intent timerIntent(Order order) {
        Intent intent = new Intent(mActivity, OrderServiceTimerActivity.class);
        intent.putExtra(AppConfig.KEY_WORK_ORDER_ID, order.getWorkorderId());
        intent.putExtra(AppConfig.KEY_CLIENT_ID, order.getClientId());
        return intent;
    }

    /**
     * 签入：定位开启并已授权后定位，得到位置即签入
     */
    private void signIn(Order order) {
        // Each gate returns without locating. After turning location on or granting permission,
        // the user has to tap the order again.
        if (!SystemUtils.isOPen(mActivity)) {
            new DialogUtil(mActivity).showDialog("提示", "定位未开启，去开启定位", new DialogUtil.DialogInterface.PositiveListener() {
                @Override
                public void onPositive() {
                    SystemUtils.openGPS(mActivity);
                }
            });
            return;
        }
        if (!EasyPermissions.hasPermissions(mActivity, perms)) {
            EasyPermissions.requestPermissions(mActivity, getString(R.string.rationale_location_contacts),
                    LOCATION_CONTACTS_REQUESTCODE, perms);
            return;
        }
        ToastUtils.showShort("定位中，请稍后");
        // The order is kept in a field because the location result arrives later, in mListener.
        signInOrder = order;
        locationTimes = 0;
        if (locationService == null) {
            locationService = new LocationService(mActivity.getApplicationContext());
        }
        // The listener is added here and removed in stopLocation once locating ends.
        locationService.registerListener(mListener);
        locationService.start();
    }

    /**
     * 定位结果回调：与签出相同，定位失败时提示，五次仍无位置则停止
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results and server errors return before counting, so they do not use up any of
            // the five attempts.
            if (null == location || location.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                addressStr = location.getAddrStr();
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation || location.getLocType() == BDLocation.TypeNetWorkException || location.getLocType() == BDLocation.TypeCriteriaException) {
                ToastUtils.showShort("请检查网络和位置功能是否开启");
            }
            // Counting happens for every other result type, including one that only shows the
            // network hint.
            locationTimes++;
            // Double.MIN_VALUE in either coordinate means no position. Locating stops before the
            // request, so later callbacks cannot start a second sign-in for the same order.
            if (location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE) {
                stopLocation();
                reqSignIn(signInOrder, location.getLatitude(), location.getLongitude());
            } else if (locationTimes == 5) {
                stopLocation();
            }
        }
    };

    private void stopLocation() {
        // The null guard is needed because onDestroy calls this even if no sign-in ever created
        // the service.
        if (locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
    }

    /**
     * 签入：成功后刷新列表并进入服务计时
     */
    private void reqSignIn(final Order order, double latitude, double longitude) {
        OrderParams params = new OrderParams();
        params.setWorkorderId(order.getWorkorderId());
        // Status "2" is the same value that onItemClick treats as in service.
        params.setWorkorderStatus("2");
        params.setCheckinLatitude(latitude);
        params.setCheckinLongitude(longitude);
        // This may be empty if no GPS or network fix supplied an address.
        params.setCheckinAddressByPhone(addressStr);
        Subscription subscription = HttpMethods.getInstance().createService(OrderApiService.class)
                .orderSignInAndOut(params)
                .compose(DefaultTransformer.<BaseEntity<String>>create())
                .subscribe(new ApiSubscriber<BaseEntity<String>>(mActivity) {
                    @Override
                    public void onNext(BaseEntity<String> entity) {
                        if (entity == null)
                            return;
                        // A non-200 response shows the server's message and neither refreshes the
                        // list nor opens the timer.
                        if (!"200".equals(entity.getStatusCode())) {
                            ToastUtils.showShort(entity.getStatusMsg());
                            return;
                        }
                        // Fragments registered for OrderMsg, including this one and the audit
                        // list, reload from page 1 when refresh is true.
                        EventBus.getDefault().post(new OrderMsg(true));
                        // The timer is opened with the same ids as for an in-service order, plus
                        // KEY_SIGN_IN set to true.
                        startActivity(timerIntent(order).putExtra(AppConfig.KEY_SIGN_IN, true));
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    /**
     * refreshType: 0 首次加载或事件刷新, 1 下拉刷新, 2 加载更多
     */
    private void reqOrderList(final int refreshType) {
        OrderParams params = new OrderParams();
        // Orders are listed by the stored staff id only, with no search filter.
        params.setStaffId(SPUtils.getUserId(mActivity));
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        Subscription subscription = HttpMethods.getInstance().createService(OrderApiService.class)
                .getOrderList(params)
                .compose(DefaultTransformer.<BaseEntity<List<Order>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Order>>>(mActivity) {
                    // Ending the animation in both onCompleted and onError stops it whether the
                    // request succeeds or fails.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onNext(BaseEntity<List<Order>> entity) {
                        if (entity != null && "200".equals(entity.getStatusCode())) {
                            respOrderList(entity);
                            setNoDataLayout(entity.getTotalCount());
                        }
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    private void respOrderList(BaseEntity<List<Order>> entity) {
        // A null or empty page returns early, leaving mList, PAGE and TOTAL unchanged.
        if (entity.getResponseData() == null || entity.getResponseData().size() == 0)
            return;
        TOTAL = entity.getTotalCount();
        if (PAGE == 1)
            mList = entity.getResponseData();
        else
            mList.addAll(entity.getResponseData());
        // Same last-page check as the audit list. With a page size of 10 and TOTAL 10, page 1
        // gives 10 >= 10, so load-more is marked finished and PAGE stays at 1.
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void setNoDataLayout(int totalCount) {
        // Visibility follows the server total: 0 shows the empty view and hides the list.
        mNoDataLayout.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
    }

    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        // 从第一页重新读取时，上次到底的“没有更多数据”不再成立（在请求前，以免盖过这一页的结果）
        refreshLayout.setNoMoreData(false);
    }

    private void setRefreshType(int refreshType) {
        if (refreshType == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (refreshType == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 签出、撤回签入、修改时间后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OrderMsg msg) {
        // Runs on the main thread; a refresh resets to page 1 before requesting.
        if (msg.refresh) {
            resetList();
            reqOrderList(AppConfig.TYPE_NO_REFRESH);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Locating stops first so no fix arrives after destruction. Then the EventBus registration
        // made on first view creation is released.
        stopLocation();
        EventBus.getDefault().unregister(this);
    }
}
