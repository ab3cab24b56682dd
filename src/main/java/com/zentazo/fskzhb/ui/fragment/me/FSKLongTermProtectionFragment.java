/*
 * Shows a paged list of service records for the clientId and type passed to getInstance.
 * Pull-to-refresh resets paging and reloads page one, load-more fetches the current PAGE, and a
 * ScheduleMsg with refresh set reloads page one behind the progress view. Each response either
 * replaces the list (page one) or extends it. PAGE advances until PAGE times the page size reaches
 * the server's total, and an empty-state view is toggled from that total. The evaluate action on a
 * row opens MeOrderEvaluateActivity with that row's work order and evaluation ids.
 */
package com.zentazo.fskzhb.ui.fragment.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.me.LongTermProtection;
import com.zentazo.fskzhb.model.params.client.ClientParams;
import com.zentazo.fskzhb.model.schedule.ScheduleMsg;
import com.zentazo.fskzhb.ui.activity.me.MeOrderEvaluateActivity;
import com.zentazo.fskzhb.ui.adapter.me.FSKLongTermProtectionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 长期护理计划
 */

public class FSKLongTermProtectionFragment extends FSKBaseFragment {
    private Activity mActivity;
    private View mContainerView;
    private RecyclerView mRecyclerView;
    private FSKLongTermProtectionAdapter mAdapter;
    /**
     * On page one, mList is replaced by the response's own list; later pages are appended to it.
     * The adapter is given this same reference, so adapter positions index mList.
     */
    private List<LongTermProtection> mList;
    private RefreshLayout refreshLayout;
    private View mNoDataLayout;
    private String type;
    private String clientId;
    /**
     * PAGE is the page the next response fills, and TOTAL is the server's total count.
     * respLongTermList assumes 20 items per page.
     */
    private int PAGE = 1;
    private int TOTAL = 0;
    private int curPosition = -1;

    public FSKLongTermProtectionFragment() {
        // Required empty public constructor
    }

    /**
     * Puts clientId and type in the arguments, which the system keeps when it recreates the
     * fragment. Both are sent with every list request, and type is also passed to the adapter
     * created in initParameter.
     */
    public static FSKLongTermProtectionFragment getInstance(String clientId, String type) {
        FSKLongTermProtectionFragment fsk = new FSKLongTermProtectionFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in initParameter.
        args.putString("KEY_CLIENT_ID", clientId);
        args.putString("KEY_TYPE", type);
        fsk.setArguments(args);
        return fsk;
    }

    /**
     * 订单评价成功后处理数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ScheduleMsg msg) {
        // Registered in onCreateView with ThreadMode.MAIN, so this runs on the main thread, where
        // the views can be touched.
        if (msg.refresh) {
            resetList();
            refreshLayout.setNoMoreData(false);
            // TYPE_NO_REFRESH makes the reload show the progress view instead of a pull indicator.
            reqLongTermList(AppConfig.TYPE_NO_REFRESH);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The register call sits inside the once-only branch of onCreateView, so the fragment is
        // registered just once; EventBus throws on a second register of the same subscriber. The
        // registration then lasts until the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_long_term_protection, container, false);
            init();
            EventBus.getDefault().register(this);
            reqLongTermList(AppConfig.TYPE_NO_REFRESH);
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
        // getInstance put both in the arguments before the view is created.
        clientId = getArguments().getString("KEY_CLIENT_ID");
        type = getArguments().getString("KEY_TYPE");
        mAdapter = new FSKLongTermProtectionAdapter(mContext, type);
    }

    @Override
    public void initWidget() {
        super.initWidget();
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
        mAdapter.setListener(new FSKLongTermProtectionAdapter.ILongTermProtection() {
            @Override
            public void evaluate(int position) {
                // position comes from the adapter, which holds the same list as mList, so it
                // points at the tapped row.
                LongTermProtection longTermProtection = mList.get(position);
                Intent intent = new Intent(mActivity, MeOrderEvaluateActivity.class);
                intent.putExtra("KEY_WORK_ORDER_ID", longTermProtection.getWorkOrderId());
                intent.putExtra("KEY_EVALUATE_ID", longTermProtection.getWorkorderEvaluationId());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Paging is reset before the request, so the response replaces the list instead of
                // appending to it, and load-more works again unless the response reaches the end.
                resetList();
                refreshLayout.setNoMoreData(false);
                reqLongTermList(AppConfig.TYPE_REFRESH);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // PAGE was already advanced by respLongTermList after the previous page if more
                // items remained.
                reqLongTermList(AppConfig.TYPE_LOAD_MORE);
            }
        });
    }

    /**
     * 长期护理计划列表
     */
    private void reqLongTermList(int refreshType) {
        // Only initial and event-driven loads show the progress view; refresh and load-more use
        // the refresh layout's own indicators.
        if (refreshType == AppConfig.TYPE_NO_REFRESH) {
            showProgress(true);
        }
        ClientParams clientParams = new ClientParams();
        clientParams.setType(type);
        clientParams.setClientId(clientId);
        clientParams.setPage(PAGE);
        clientParams.setPageSize(AppConfig.PAGE_SIZE);
        Subscription subscription = HttpMethods.getInstance().createService(MeApiService.class)
                .getClientServiceList(clientParams)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<List<LongTermProtection>>>(mActivity) {
                    // Completion and error both close whichever indicator matches this call's
                    // refreshType, which the anonymous subscriber captures from the parameter.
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
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseEntity<List<LongTermProtection>> listBaseEntity) {
                        if (listBaseEntity != null) {
                            respLongTermList(listBaseEntity);
                            // The empty-state view depends on the server's total, not on this
                            // page's size, and this call also runs when the page is empty.
                            setNoDataLayout(listBaseEntity.getTotalCount());
                        }
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    /**
     * 处理服务列表数据
     *
     * @param listBaseEntity
     */
    private void respLongTermList(BaseEntity<List<LongTermProtection>> listBaseEntity) {
        // A null or empty page leaves the list, PAGE and TOTAL unchanged, and does not mark the
        // end of data.
        if (listBaseEntity.getResponseData() != null && listBaseEntity.getResponseData().size() != 0) {
            TOTAL = listBaseEntity.getTotalCount();
            // Replacing the list on page one discards the old rows, which is why a reset followed
            // by a reload replaces the list rather than appending to it.
            if (PAGE == 1) mList = listBaseEntity.getResponseData();
            else mList.addAll(listBaseEntity.getResponseData());
            // Example with a page size of 20 and TOTAL 45: page 1 gives 20 < 45, so PAGE becomes
            // 2. Page 2 gives 40 < 45, so PAGE becomes 3. Page 3 gives 60 ≥ 45, so no more data is
            // flagged and PAGE stays 3.
            if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else PAGE++;
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void removeCurList(int size) {
        for (int i = 0; i < 5; i++) {
            mList.remove((size - 1) * 5);
        }
    }

    /**
     * The list itself is not cleared, so the old rows stay visible until the page-one response
     * replaces them.
     */
    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
    }

    /**
     * Type 0 only hides the progress view.
     */
    private void setRefreshType(int type) {
        // Each indicator has its own finish call; finishing the wrong one would leave the started
        // indicator spinning.
        if (type == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (type == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        } else {
            showProgress(false);
        }
    }

    /**
     * size is the server's total count, so zero shows the no-data view in place of the list.
     */
    private void setNoDataLayout(int size) {
        mNoDataLayout.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
    }
}
