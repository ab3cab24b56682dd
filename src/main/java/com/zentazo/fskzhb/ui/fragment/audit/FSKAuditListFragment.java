/*
 * Lists completed work orders awaiting review for the current staff member, paged with
 * pull-to-refresh and load-more, and filtered by the name typed in the search box. PAGE holds the
 * next page to request and TOTAL the server's total. Page 1 replaces mList, later pages append,
 * and the refresh layout is told when the last page has been reached. Passing or rejecting an
 * order, tapping search, or an OrderMsg event with refresh set all restart from page 1. The
 * EventBus registration made with the first view is released in onDestroy.
 */
package com.zentazo.fskzhb.ui.fragment.audit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.zentazo.fskzhb.ui.adapter.Audit.FSKAuditListAdapter;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 工单审核：已完成的工单，通过或填写原因后不通过
 */
public class FSKAuditListFragment extends FSKBaseFragment {

    private View mContainerView;
    private Activity mActivity;
    private FSKAuditListAdapter mAdapter;
    private EditText mEtSearchKey;
    private View mNoDataLayout, mSearchLay;
    private RefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page that is not
     * the last.
     */
    private int PAGE = 1;
    /**
     * Server total taken from the last non-empty page, used to tell whether more pages remain.
     */
    private int TOTAL = 0;
    /**
     * Backing list for the adapter; positions reported by the adapter index into it.
     */
    private List<Order> mList;

    public static FSKAuditListFragment getInstance() {
        return new FSKAuditListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first creation inflates, initializes, loads page 1 and registers for events, each
        // only once; later calls reuse the view and skip all of these.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_audit_list, container, false);
            init();
            reqOrderList(AppConfig.TYPE_NO_REFRESH);
            EventBus.getDefault().register(this);
        }
        // Detach the reused view from any previous parent before returning it, since a view can
        // have only one parent.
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
        mAdapter = new FSKAuditListAdapter(mActivity);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mSearchLay = mContainerView.findViewById(R.id.search_lay);
        mEtSearchKey = (EditText) mContainerView.findViewById(R.id.search_key_et);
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
                // Page counters are reset before the request, so it asks for page 1.
                resetList();
                reqOrderList(AppConfig.TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more uses the PAGE left by the previous response, without resetting it.
                reqOrderList(AppConfig.TYPE_LOAD_MORE);
            }
        });
        mSearchLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text is read inside reqOrderList, so the current box contents are
                // used.
                reload();
            }
        });
        mAdapter.setListener(new FSKAuditListAdapter.IAuditListener() {
            @Override
            public void auditPass(int position) {
                // A pass is status "1" and is sent with an empty reason.
                updateWorkOrderReview("1", mList.get(position).getId(), "");
            }

            @Override
            public void auditNoPass(int position) {
                // The order is captured before the dialog opens, so the rejection applies to this
                // order even if mList is replaced while the dialog is showing.
                final Order item = mList.get(position);
                new DialogUtil(mActivity).deleteWithReasonDialog(new DialogUtil.DialogInterface.PositiveListenerWithStr() {
                    @Override
                    public void onPositive(String s) {
                        updateWorkOrderReview("2", item.getId(), s);
                    }
                }, "请输入审核不通过原因", "确定");
            }

            @Override
            public void callPhone(String phone) {
                SystemUtils.callPhone(mActivity, phone);
            }
        });
    }

    /**
     * refreshType: 0 首次加载、搜索或审核后刷新, 1 下拉刷新, 2 加载更多；按员工姓名搜索
     */
    private void reqOrderList(final int refreshType) {
        OrderParams params = new OrderParams();
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        params.setStaffId(SPUtils.getUserId(mActivity));
        // The trimmed search text is sent as the staff-name filter; an empty box sends an empty
        // string.
        params.setStaffName(mEtSearchKey.getText().toString().trim());
        Subscription subscription = HttpMethods.getInstance().createService(OrderApiService.class)
                .orderAuditList(params)
                .compose(DefaultTransformer.<BaseEntity<List<Order>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Order>>>(mActivity) {
                    // onCompleted and onError both stop the refresh or load-more animation, so it
                    // ends whether the request succeeds or fails. A first load (TYPE_NO_REFRESH)
                    // has no animation to stop.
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
                    public void onNext(BaseEntity<List<Order>> response) {
                        // Only status 200 updates the list and the empty view; other statuses
                        // leave both unchanged.
                        if (response != null && "200".equals(response.getStatusCode())) {
                            respOrderList(response);
                            setNoDataLayout(response.getTotalCount());
                        }
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    private void respOrderList(BaseEntity<List<Order>> response) {
        // A null or empty page returns early, leaving mList, PAGE and TOTAL unchanged.
        if (response.getResponseData() == null || response.getResponseData().size() == 0)
            return;
        TOTAL = response.getTotalCount();
        if (PAGE == 1)
            mList = response.getResponseData();
        else
            mList.addAll(response.getResponseData());
        // Example with a page size of 10 and TOTAL 25. Page 1 gives 10 < 25, so PAGE becomes 2.
        // Page 2 gives 20 < 25, so PAGE becomes 3. Page 3 gives 30 >= 25, so load-more is marked
        // finished and PAGE stays at 3.
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void setNoDataLayout(int totalCount) {
        // Visibility follows the server total, not the list size: a total of 0 shows the empty
        // view and hides the list.
        mNoDataLayout.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
    }

    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        // 从第一页重新读取时，上次到底的“没有更多数据”不再成立（在请求前，以免盖过这一页的结果）
        refreshLayout.setNoMoreData(false);
    }

    /**
     * 从第一页重新读取
     */
    private void reload() {
        resetList();
        refreshLayout.setNoMoreData(false);
        reqOrderList(AppConfig.TYPE_NO_REFRESH);
    }

    /**
     * Only the refresh and load-more types end an animation; any other type does nothing here.
     */
    private void setRefreshType(int refreshType) {
        if (refreshType == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (refreshType == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 签出后有新的已完成工单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OrderMsg msg) {
        // Delivered on the main thread, so reload can touch views. Messages with refresh false are
        // ignored.
        if (msg.refresh) {
            reload();
        }
    }

    /**
     * auditStatus: "1" 通过, "2" 不通过（附原因）
     */
    private void updateWorkOrderReview(String auditStatus, String orderId, String reason) {
        OrderParams params = new OrderParams();
        params.setStaffId(SPUtils.getUserId(mActivity));
        params.setId(orderId);
        params.setAuditStatus(auditStatus);
        params.setAuditReason(reason);
        Subscription subscription = HttpMethods.getInstance().createService(OrderApiService.class)
                .updateWorkOrderReview(params)
                .compose(DefaultTransformer.<BaseEntity<Object>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(mActivity) {
                    @Override
                    public void onNext(BaseEntity<Object> response) {
                        if (response != null && "200".equals(response.getStatusCode())) {
                            // After a successful review the list reloads from page 1, so it shows
                            // the server's state after the change.
                            reload();
                        }
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register made on first view creation.
        EventBus.getDefault().unregister(this);
    }
}
