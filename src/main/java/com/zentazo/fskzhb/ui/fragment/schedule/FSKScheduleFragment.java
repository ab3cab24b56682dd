/*
 * Lists the signed-in staff member's service schedule entries in pages, with pull-to-refresh,
 * load-more and an empty-state layout, and lets the user add a schedule for an entry after the
 * server confirms the client's status. As in the medication list, the view is inflated,
 * initialised and loaded once and then reused, and PAGE and TOTAL carry paging state across
 * requests. A first load, or an EventBus ScheduleMsg with refresh set, shows a progress indicator
 * that setRefreshType hides when the request ends. The fragment is registered on the default
 * EventBus when its view is first created and unregistered in onDestroy.
 */
package com.zentazo.fskzhb.ui.fragment.schedule;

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
import com.zentazo.fskzhb.http.api.schedule.ScheduleService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.model.schedule.Schedule;
import com.zentazo.fskzhb.model.schedule.ScheduleMsg;
import com.zentazo.fskzhb.ui.activity.schedule.AddScheduleActivity;
import com.zentazo.fskzhb.ui.adapter.schedule.FSKScheduleAdapter;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 服务日程
 */
public class FSKScheduleFragment extends FSKBaseFragment {

    private View mContainerView;
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private FSKScheduleAdapter mAdapter;
    private RefreshLayout refreshLayout;

    private int PAGE = 1;
    private int TOTAL = 0;
    private int curPosition = -1;
    /**
     * Rows shown by the adapter; addSchedule indexes it by adapter position.
     */
    private List<Schedule> mList;
    private View mNoDataLayout;

    /**
     * Removes the five consecutive entries of block number position, counted from 1: for position
     * 2 each of the five calls removes index 5, which takes out what were indices 5 to 9 because
     * each removal shifts the next entry down. The list must hold at least position * 5 entries or
     * remove throws IndexOutOfBoundsException.
     */
    private void removeCurList(int position) {
        for (int i = 0; i < 5; i++) {
            mList.remove((position - 1) * 5);
        }
    }

    private void reqOrderList(final int refreshType) {
        // Only the first load and the event-driven reload use the blocking progress indicator;
        // refresh and load-more show their own spinners.
        if (refreshType == AppConfig.TYPE_NO_REFRESH) {
            showProgress(true);
        }

        OrderParams  params = new OrderParams();
        params.setStaffId(SPUtils.getUserId(mActivity));
        params.setPage(PAGE);
        // The page size must match the PAGE * PAGE_SIZE check in respScheduleList, or paging stops
        // early or never stops.
        params.setPageSize(AppConfig.PAGE_SIZE);

        Subscription subscription = HttpMethods.getInstance()
                .createService(ScheduleService.class)
                .findWorkorderDuty(params)
                .compose(DefaultTransformer.<BaseEntity<List<Schedule>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Schedule>>>(mActivity) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Called on completion and on error so the indicator started for this
                        // request is closed either way.
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onNext(BaseEntity<List<Schedule>> entity) {
                        // There is no status-code check here: any non-null reply is handed on, and
                        // the empty layout follows getTotalCount.
                        if (entity != null) {
                            respScheduleList(entity);
                            setNoDataLayout(entity.getTotalCount());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    /**
     * Asks the server whether a schedule can be added for the entry's client and grade before
     * opening the add screen.
     */
    private void reqStatus(final Schedule item) {
        OrderParams  params = new OrderParams();
        params.setClientId(item.getClientId());
        params.setClientGrade(item.getClientGrade());
        Subscription subscription = HttpMethods.getInstance()
                .createService(ScheduleService.class)
                .findClientWorkorderStatus(params)
                .compose(DefaultTransformer.<BaseEntity<Object>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(mActivity) {
                    @Override
                    public void onNext(BaseEntity<Object> entity) {
                        if (entity != null ) {
                            // Status 200 opens AddScheduleActivity with the whole entry as an
                            // extra, which requires Schedule to be Serializable or Parcelable;
                            // other codes show the server's message.
                            if (entity.getStatusCode().equals("200")) {
                                Intent intent = new Intent(mActivity, AddScheduleActivity.class);
                                intent.putExtra("KEY_SCHEDULE", item);
                                startActivity(intent);
                            } else {
                                ToastUtils.showShort(entity.getStatusMsg());
                            }
                        }
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    /**
     * Called before a reload from page 1, clearing the no-more-data flag a previous last page set.
     */
    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        refreshLayout.setNoMoreData(false);
    }

    private void respScheduleList(BaseEntity<List<Schedule>> entity) {
        // An empty or missing page leaves TOTAL, PAGE and the list as they were.
        if (entity.getResponseData() == null || entity.getResponseData().size() == 0) return;
        TOTAL = entity.getTotalCount();
        if (PAGE == 1) {
            // Page 1 replaces mList with the response's list object and later pages append to it,
            // so the adapter is given the list again after each page.
            mList = entity.getResponseData();
        } else {
            mList.addAll(entity.getResponseData());
        }

        // With a page size of 10 and a total of 15, page 1 gives 10 < 15 and PAGE becomes 2, then
        // page 2 gives 20 >= 15 and load-more stops.
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }

        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void setNoDataLayout(int size) {
        mNoDataLayout.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Closes whichever indicator the request's refreshType started: the refresh header, the
     * load-more footer, or otherwise the progress shown for TYPE_NO_REFRESH.
     */
    private void setRefreshType(int refreshType) {
        if (refreshType == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(false);
        } else if (refreshType == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        } else {
            showProgress(false);
        }
    }

    /**
     * Delivered on the main thread because it touches views; only messages with refresh set reload
     * the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ScheduleMsg msg) {
        if (msg.refresh) {
            resetList();
            reqOrderList(AppConfig.TYPE_NO_REFRESH);
        }
    }

    /**************************************系统函数**********************************************/
    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        // Checks the tapped entry's client status first; reqStatus opens the add screen only if
        // the server allows it.
        mAdapter.setListener(new FSKScheduleAdapter.OnListClickListener() {
            @Override
            public void addSchedule(int position) {
                Schedule item = mList.get(position);
                reqStatus(item);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before the request so page 1 is fetched and replaces the list.
                resetList();
                reqOrderList(AppConfig.TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Continues from PAGE, which respScheduleList already advanced.
                reqOrderList(AppConfig.TYPE_LOAD_MORE);
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();

        mList = new ArrayList<>();
        // Built with the base fragment's mContext.
        mAdapter = new FSKScheduleAdapter(mContext);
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here because onAttach runs before onCreateView, where set-up and the first request
        // use it.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, initialises, loads and registers with EventBus, so the
        // fragment is registered once per instance, matching the single unregister in onDestroy.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_schedule, container, false);
            init();
            reqOrderList(AppConfig.TYPE_NO_REFRESH);
            EventBus.getDefault().register(this);
        }
        ViewGroup parent = (ViewGroup) mContainerView.getParent();
        // The reused view is detached from any earlier parent because a view can have only one
        // parent.
        if (parent != null) {
            parent.removeView(mContainerView);
        }

        return mContainerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops ScheduleMsg delivery to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
