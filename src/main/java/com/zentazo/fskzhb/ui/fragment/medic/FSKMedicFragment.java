/*
 * Shows the signed-in staff member's medication orders as a paged list with pull-to-refresh and
 * load-more, and lets the user start service on an order or open its details. The view is inflated
 * and initialised once and then reused, and the first page is requested at that point. PAGE and
 * TOTAL carry paging state between requests: a refresh resets them, each response replaces or
 * extends mList, and PAGE advances only while more rows remain. Both list callbacks index mList by
 * adapter position, so the adapter must always be showing mList.
 */
package com.zentazo.fskzhb.ui.fragment.medic;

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
import com.zentazo.fskzhb.http.api.medic.MedicApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.medic.Medic;
import com.zentazo.fskzhb.model.params.medic.MedicParams;
import com.zentazo.fskzhb.ui.activity.medic.MyMedicServerDetailActivity;
import com.zentazo.fskzhb.ui.adapter.medic.FSKMedicAdapter;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 用药的碎片
 */
public class FSKMedicFragment extends FSKBaseFragment {

    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same view with its state.
     */
    private View mContainerView;
    private Activity mActivity;
    private FSKMedicAdapter mAdapter;
    private View mNoDataLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Next page to request, counted from 1; advanced only after a page arrives and more rows
     * remain.
     */
    private int PAGE = 1;
    /**
     * Total row count last reported by the server, used to tell when the last page has been
     * loaded.
     */
    private int TOTAL = 0;
    /**
     * Rows shown by the adapter; replaced by the first page's list and extended by later pages.
     */
    private List<Medic.ListBean> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, initialises and loads; init() comes after inflation
        // because initWidget looks views up in mContainerView.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_medic, container, false);
            init();
            reqMedicList(AppConfig.TYPE_NO_REFRESH);
        }
        ViewGroup parent = (ViewGroup) mContainerView.getParent();
        // A reused view may still be attached to the container of an earlier onCreateView, and a
        // view with a parent cannot be added again, so it is detached first.
        if (parent != null) {
            parent.removeView(mContainerView);
        }
        return mContainerView;
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mList = new ArrayList<>();
        // mActivity is already set here because onAttach runs before onCreateView.
        mAdapter = new FSKMedicAdapter(mActivity);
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
                // Paging state is reset before the request so the refresh fetches page 1 and its
                // result replaces the list.
                resetList();
                reqMedicList(AppConfig.TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No reset here: PAGE already points at the next unread page.
                reqMedicList(AppConfig.TYPE_LOAD_MORE);
            }
        });
        mAdapter.setListener(new FSKMedicAdapter.OnServerClickListener() {
            @Override
            public void onServerClick(int pos) {
                // pos is an adapter position, valid only while the adapter is showing mList.
                Medic.ListBean item = mList.get(pos);
                // 服务中的订单不再打卡
                if (!"1".equals(item.getCheckStatus())) {
                    reqStartServer(item);
                }
            }

            @Override
            public void onItemClick(int pos) {
                // Opens the order's detail screen in edit mode, keyed by order number.
                Intent intent = new Intent(mActivity, MyMedicServerDetailActivity.class);
                intent.putExtra("KEY_ORDER_NUM", mList.get(pos).getOrderNo());
                intent.putExtra("KEY_IS_EDIT", true);
                startActivity(intent);
            }
        });
    }

    /**
     * refreshType: 0 首次加载, 1 下拉刷新, 2 加载更多
     */
    private void reqMedicList(final int refreshType) {
        // Requests page PAGE of the current staff member's orders; refreshType only decides which
        // loading indicator is closed when the request ends.
        MedicParams params = new MedicParams();
        params.setStaffId(SPUtils.getUserId(mActivity));
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        Subscription subscription = HttpMethods.getInstance().createService(MedicApiService.class)
                .getMedicList(params)
                .compose(DefaultTransformer.<BaseEntity<Medic>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Medic>>(mActivity) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Closing the indicator in both onCompleted and onError means a failed
                        // request does not leave the refresh or load-more spinner running.
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onNext(BaseEntity<Medic> entity) {
                        // Only a status code of 200 with data updates the list; any other reply
                        // leaves the list and the empty layout as they were.
                        if (entity != null && "200".equals(entity.getStatusCode()) && entity.getResponseData() != null) {
                            respMedicList(entity.getResponseData());
                            setNoDataLayout(entity.getResponseData().getTotal());
                        }
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    private void respMedicList(Medic medic) {
        // An empty or missing page returns before touching TOTAL, PAGE or the list.
        if (medic.getList() == null || medic.getList().size() == 0)
            return;
        TOTAL = medic.getTotal();
        if (PAGE == 1)
            mList = medic.getList();
        else
            mList.addAll(medic.getList());
        // Worked example with a page size of 10 and TOTAL 25: page 1 gives 10 < 25 so PAGE becomes
        // 2, page 2 gives 20 < 25 so PAGE becomes 3, page 3 gives 30 >= 25 so load-more is closed
        // with no more data and PAGE stays 3.
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The list reference is handed over again because page 1 replaces mList with a new list
        // object.
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 开始服务
     */
    private void reqStartServer(final Medic.ListBean item) {
        // Tells the server that this staff member starts serving the given order.
        MedicParams params = new MedicParams();
        params.setStaffId(SPUtils.getUserId(mActivity));
        params.setOrderNo(item.getOrderNo());
        Subscription subscription = HttpMethods.getInstance().createService(MedicApiService.class)
                .startServer(params)
                .compose(DefaultTransformer.<BaseEntity<Object>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(mActivity) {
                    @Override
                    public void onNext(BaseEntity<Object> entity) {
                        if (entity == null) return;
                        if ("200".equals(entity.getStatusCode())) {
                            // On success the item is marked in service locally and the list
                            // rebinds, so the row shows the new state and further taps on it send
                            // nothing.
                            item.setCheckStatus("1");
                            refreshAdapter();
                        } else {
                            ToastUtils.showShort(entity.getStatusMsg());
                        }
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    private void setNoDataLayout(int total) {
        // total is the server's overall count, not this page's size; 0 shows the empty layout in
        // place of the list.
        mNoDataLayout.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
    }

    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        // 从第一页重新读取时，上次到底的“没有更多数据”不再成立（在请求前，以免盖过这一页的结果）
        refreshLayout.setNoMoreData(false);
    }

    private void setRefreshType(int refreshType) {
        // A first load (TYPE_NO_REFRESH) has no indicator to close.
        if (refreshType == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (refreshType == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as the Activity so it can be cast to FSKBaseActivity for subscription tracking.
        mActivity = getActivity();
    }
}
