/*
 * Shows the bookable nursing services for the signed-in staff id one page at a time, with
 * pull-to-refresh and load-more. Every load goes through reqNurseList, which sends the current
 * PAGE. A successful response goes to respNurseList, which fills or extends mList and moves PAGE
 * on, and then the empty view is switched from the server's total. The finish callbacks stop
 * whichever indicator started the request. PAGE and TOTAL are the shared paging state: a refresh
 * resets them before it requests, while load-more reuses the PAGE left by the last success.
 */
package com.zentazo.fskzhb.ui.fragment.store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.zentazo.fskzhb.http.api.nurse.NurseApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.nurse.AppointmentNurse;
import com.zentazo.fskzhb.model.params.nurse.NurseParams;
import com.zentazo.fskzhb.ui.adapter.nurse.AppointmentNurseListAdapter;
import com.zentazo.fskzhb.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 商城：可预约的护理服务列表，与预约护理页相同，每页 20 条
 */
public class FSKStoreFragment extends FSKBaseFragment {

    /**
     * Set in onAttach and used as the context for every call here. It is also cast to
     * FSKBaseActivity to track the request, so the host must be an FSKBaseActivity.
     */
    private Activity mActivity;
    private View mContainerView;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    private View mNoDataLayout;

    /**
     * The next page to request, starting at 1. It only moves forward after a page arrives and more
     * pages are left.
     */
    private int PAGE = 1;
    /**
     * The total item count from the last non-empty response, compared against PAGE times the page
     * size.
     */
    private int TOTAL = 0;
    private List<AppointmentNurse> mList;
    private AppointmentNurseListAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so the fragment holds its activity before onCreateView sends the first
        // request.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the first request sent only once per fragment instance. Later
        // calls return the same view, which keeps its list.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_store, container, false);
            init();
            // The first load has no refresh or load-more indicator to finish.
            reqNurseList(AppConfig.TYPE_NO_REFRESH);
        }
        // A view can have only one parent, so the cached view is taken out of the container it was
        // last in before it is returned again.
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
        mAdapter = new AppointmentNurseListAdapter(mActivity);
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
            public void onRefresh(RefreshLayout refreshlayout) {
                // Paging goes back to page 1 before the request, so respNurseList replaces the
                // list instead of adding to it.
                resetList();
                reqNurseList(AppConfig.TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests the PAGE left by the last successful load, with no reset.
                reqNurseList(AppConfig.TYPE_LOAD_MORE);
            }
        });
    }

    /**
     * refreshType: 0 首次加载, 1 下拉刷新, 2 加载更多
     */
    private void reqNurseList(final int refreshType) {
        NurseParams params = new NurseParams();
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        // The list is filtered by the signed-in user's id, read through SPUtils.
        params.setStaffId(SPUtils.getUserId(mActivity));
        // The subscription is handed to the host activity below rather than kept in this fragment.
        Subscription subscription = HttpMethods.getInstance().createService(NurseApiService.class)
                .appointmentNurse(params)
                .compose(DefaultTransformer.<BaseEntity<List<AppointmentNurse>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<AppointmentNurse>>>(mActivity) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Both completion and error end the indicator, so a failed request does
                        // not leave the spinner running.
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onNext(BaseEntity<List<AppointmentNurse>> respObj) {
                        // A response whose status code is not the string "200" is ignored, and the
                        // list and empty view stay as they were.
                        if (respObj != null && "200".equals(respObj.getStatusCode())) {
                            respNurseList(respObj);
                            setNoDataLayout(respObj.getTotalCount());
                        }
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    /**
     * A null or empty page returns before TOTAL, the list or the adapter change. With a page size
     * of 20 and a total of 45: page 1 gives 20 < 45, so PAGE becomes 2; page 2 gives 40 < 45, so
     * PAGE becomes 3; page 3 gives 60 >= 45, so load-more is switched off and PAGE stays 3.
     */
    private void respNurseList(BaseEntity<List<AppointmentNurse>> respObj) {
        if (respObj.getResponseData() == null || respObj.getResponseData().size() == 0) {
            return;
        }
        TOTAL = respObj.getTotalCount();
        if (PAGE == 1) {
            // Page 1 takes the response's own list object as mList.
            mList = respObj.getResponseData();
        } else {
            mList.addAll(respObj.getResponseData());
        }
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }
        // The adapter is given mList every time, because page 1 replaces the list object.
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        // 从第一页重新读取时，上次到底的“没有更多数据”不再成立（在请求前，以免盖过这一页的结果）
        refreshLayout.setNoMoreData(false);
    }

    private void setNoDataLayout(int total) {
        // Driven by the reported total, not by mList, so a total of 0 hides the list even if items
        // were shown before.
        mNoDataLayout.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
    }

    private void setRefreshType(int type) {
        // The first load matches neither branch, because no indicator was started for it.
        if (type == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (type == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        }
    }
}
