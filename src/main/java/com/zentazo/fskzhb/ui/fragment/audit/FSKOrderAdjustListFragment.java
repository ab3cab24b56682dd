/*
 * Shows a paged, searchable list of orders from the work-order edit-audit list endpoint for the
 * logged-in staff member, and lets the user pass or reject each one. reqOrderList builds its
 * parameters from the current PAGE and the search box. Its results go through respOrderList, which
 * replaces or appends to mList, advances PAGE and hands the list to the adapter. Pull-to-refresh,
 * the search row, a successful review and a matching DesignateMsg all call resetList before
 * requesting page 1, while load-more requests the already advanced PAGE. Each request ends by
 * stopping the matching refresh animation.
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
import com.zentazo.fskzhb.model.designate.DesignateMsg;
import com.zentazo.fskzhb.model.message.UnReadMsg;
import com.zentazo.fskzhb.model.order.Order;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.ui.adapter.Audit.FSKOrderAdjustListAdapter;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class FSKOrderAdjustListFragment extends FSKBaseFragment {

    private View mContainerView;
    private Activity mActivity;
    private FSKOrderAdjustListAdapter mAdapter;
    private EditText mEtSearchKey;
    private View mNoDataLayout, mSearchLay;
    private RefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * PAGE is the next page to request, starting at 1. respOrderList increments it only while more
     * rows remain, and resetList sets it back to 1.
     */
    private int PAGE = 1;
    /**
     * TOTAL holds the server's total count from the last non-empty page and is posted as an
     * UnReadMsg after each completed list request.
     */
    private int TOTAL = 0;
    /**
     * mList is the same list object handed to the adapter, so adapter positions index into it in
     * the review callbacks.
     */
    private List<Order> mList;
    private String keyword = "";
    public static final int REFRESH_LIST = 0x01;

    /**
     * Each call returns a new instance with no arguments, so all state starts from the field
     * defaults.
     */
    public static FSKOrderAdjustListFragment getInstance() {
        return new FSKOrderAdjustListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_audit_list, container, false);
            init();
            // TYPE_NO_REFRESH matches neither REFRESH_LIST nor TYPE_LOAD_MORE, so setRefreshType
            // finishes no refresh or load-more animation.
            reqOrderList(AppConfig.TYPE_NO_REFRESH);
            // Registration happens only with the first inflation, so it runs once per instance and
            // is paired with the unregister in onDestroy.
            EventBus.getDefault().register(this);
        }
        // A reused view may still have its former parent, so it is detached first because a View
        // can belong to only one parent.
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
        // The adapter is built with mActivity, which onAttach sets before the view is created.
        mAdapter = new FSKOrderAdjustListAdapter(mActivity);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mSearchLay = mContainerView.findViewById(R.id.search_lay);
        mEtSearchKey = mContainerView.findViewById(R.id.search_key_et);
        mRecyclerView = mContainerView.findViewById(R.id.recyclerView);
        refreshLayout = mContainerView.findViewById(R.id.refreshLayout);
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
                reqOrderList(REFRESH_LIST);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more does not reset, so it fetches whatever PAGE respOrderList left behind,
                // which is already one past the last page shown.
                reqOrderList(AppConfig.TYPE_LOAD_MORE);
            }
        });
        mSearchLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search row reruns page 1, using the current text in the search box
                // as the name filter.
                resetList();
                reqOrderList(AppConfig.TYPE_NO_REFRESH);
            }
        });
        mAdapter.setListener(new FSKOrderAdjustListAdapter.IAuditListener() {
            @Override
            public void auditPass(int pos) {
                Order order = mList.get(pos);
                // Passing sends audit status "1" with an empty reason and no confirmation step.
                updateWorkOrderReview("1", order.getId(), "");
            }

            @Override
            public void auditNoPass(int pos) {
                // item is final so the dialog callback can read it later. Rejecting sends status
                // "2" with the reason typed into the dialog.
                final Order item = mList.get(pos);
                DialogUtil dialogUtil = new DialogUtil(mActivity);
                dialogUtil.deleteWithReasonDialog(new DialogUtil.DialogInterface.PositiveListenerWithStr() {
                    @Override
                    public void onPositive(String s) {
                        updateWorkOrderReview("2", item.getId(), s);
                    }
                }, "请输入审核不通过原因", "确定");
            }

            @Override
            public void callPhone(String num) {
                SystemUtils.callPhone(mActivity, num);
            }
        });


    }

    /**
     * refreshType chooses which RefreshLayout animation to end: REFRESH_LIST ends refresh,
     * TYPE_LOAD_MORE ends load-more, others end neither.
     */
    private void reqOrderList(final int refreshType) {
        // The trimmed search text is read on every request, including load-more. Editing the box
        // without searching therefore changes the filter for the next page.
        keyword = mEtSearchKey.getText().toString().trim();

        OrderParams mParams = new OrderParams();
        mParams.setPage(PAGE);
        mParams.setPageSize(AppConfig.PAGE_SIZE);
        mParams.setStaffId(SPUtils.getUserId(mActivity));
        mParams.setStaffName(keyword);

        Subscription mSubscription = HttpMethods.getInstance().createService(OrderApiService.class)
                .selectWorkorderEditAuditList(mParams).compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Order>>>(mActivity) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Completion and error both end the same animation, so the spinner stops
                        // whether the request succeeds or fails.
                        setRefreshType(refreshType);
                        // Only completion posts the count. After an empty response, TOTAL still
                        // holds the previous value.
                        EventBus.getDefault().post(new UnReadMsg(TOTAL));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onNext(BaseEntity<List<Order>> response) {
                        // A null response updates nothing. The no-data view is chosen from the
                        // server's total count, not from the size of mList.
                        if (response != null) {
                            respOrderList(response);
                            setNoDataLayout(response.getTotalCount());
                        }
                    }
                });

        ((FSKBaseActivity) mActivity).addSubscription(mSubscription);
    }

    private void setNoDataLayout(int totalCount) {
        // A total of 0 shows the empty view and hides the list; any other total does the opposite.
        mNoDataLayout.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
    }


    private void respOrderList(BaseEntity<List<Order>> response) {
        // An empty or missing page returns before touching TOTAL, PAGE or mList, so the adapter
        // keeps showing the previous rows.
        if (response.getResponseData() == null || response.getResponseData().size() == 0)
            return;
        TOTAL = response.getTotalCount();
        // Page 1 replaces mList with the response list, and later pages append to it.
        if (PAGE == 1)
            mList = response.getResponseData();
        else
            mList.addAll(response.getResponseData());
        // Example with a page size of 10 and a TOTAL of 25: page 1 gives 10 < 25 and page 2 gives
        // 20 < 25, so PAGE advances to 3. Page 3 gives 30 >= 25, so load-more is marked finished
        // and PAGE stays at 3.
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }

        // The list is passed to the adapter again because page 1 swaps in a new list object.
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        // 从第一页重新读取时，上次到底的“没有更多数据”不再成立
        refreshLayout.setNoMoreData(false);
    }

    private void setRefreshType(int refreshType) {
        if (refreshType == REFRESH_LIST) {
            // resetList() re-enables load-more before the request, so a last page keeps it off.
            refreshLayout.finishRefresh();
        } else if (refreshType == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DesignateMsg msg) {
        // Only refresh events with type 1 reload, and the reload still applies the text in the
        // search box.
        if (msg.refresh && msg.type == 1) {
            resetList();
            reqOrderList(AppConfig.TYPE_NO_REFRESH);

        }
    }


    /**
     * type is the audit status to send, "1" for pass and "2" for reject as called from the adapter
     * listener. reason is sent as the remark.
     */
    private void updateWorkOrderReview(String type, String orderId, String reason) {
        OrderParams mParams = new OrderParams();
        mParams.setStaffId(SPUtils.getUserId(mActivity));
        mParams.setId(orderId);
        mParams.setAuditStatus(type);
        mParams.setRemark(reason);
        Subscription mSubscription = HttpMethods.getInstance().createService(OrderApiService.class)
                .checkWorkorderEditAudit(mParams).compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(mActivity) {

                    @Override
                    public void onNext(BaseEntity<Object> response) {
                        // Only a status code of "200" reloads page 1 with the current search text;
                        // any other code leaves the list unchanged.
                        if (response != null && response.getStatusCode().equals("200")) {
                            resetList();
                            reqOrderList(AppConfig.TYPE_NO_REFRESH);
                        }
                    }
                });

        ((FSKBaseActivity) mActivity).addSubscription(mSubscription);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is cast to FSKBaseActivity when subscriptions are added, so this fragment must
        // be attached to such an activity.
        mActivity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
