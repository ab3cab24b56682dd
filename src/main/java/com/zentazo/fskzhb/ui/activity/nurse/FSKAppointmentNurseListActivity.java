/*
 * Shows the nursing services for the logged-in staff member as a paged list with pull-to-refresh
 * and load-more. PAGE and TOTAL hold the paging state. Each request asks for page PAGE, and
 * respNurseList either replaces or extends mList and moves PAGE forward only while more items
 * remain. A refresh resets this state before asking again. Completion and error both end the
 * matching animation, and the empty-state view follows the server's total count.
 */
package com.zentazo.fskzhb.ui.activity.nurse;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.AppConfig;
import com.zentazo.fskzhb.base.FSKBaseActivity;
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

public class FSKAppointmentNurseListActivity extends FSKBaseActivity {

    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    private View mNoDataLayout;
    
    /**
     * The next 1-based page to request; it advances only after a page is stored and more items
     * remain.
     */
    private int PAGE = 1;
    /**
     * The server's total item count from the last non-empty page, used to decide when the list has
     * run out.
     */
    private int TOTAL = 0;
    private List<AppointmentNurse> mList;
    private AppointmentNurseListAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_nurse_list);
        setTitleText("预约护理");
        
        init();
        // The first load uses TYPE_NO_REFRESH, which setRefreshType ignores because no pull
        // animation is running.
        reqNurseList(AppConfig.TYPE_NO_REFRESH);
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mList = new ArrayList<>();
        mAdapter = new AppointmentNurseListAdapter(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mNoDataLayout = findViewById(R.id.no_data_layout);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Paging is reset before the request so that page 1 is fetched and replaces the
                // list.
                resetList();
                reqNurseList(AppConfig.TYPE_REFRESH);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                reqNurseList(AppConfig.TYPE_LOAD_MORE);
            }
        });
    }

    private void reqNurseList(final int refreshType) {
        NurseParams params = new NurseParams();
        params.setPage(PAGE);
        // The same page size is used in the end-of-data check in respNurseList.
        params.setPageSize(AppConfig.PAGE_SIZE);
        // Results are filtered to the staff id stored for the current user.
        params.setStaffId(SPUtils.getUserId(this));
        addSubscription(HttpMethods.getInstance().createService(NurseApiService.class).appointmentNurse(params).compose(DefaultTransformer.<BaseEntity<List<AppointmentNurse>>> create()).subscribe(new ApiSubscriber<BaseEntity<List<AppointmentNurse>>>(this) {

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Both the completion path and the error path end the animation, so a failed
                // request doesn't leave the spinner running.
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
            public void onNext(BaseEntity<List<AppointmentNurse>> respObj) {
                if (respObj != null) {
                    respNurseList(respObj);
                    // The empty view follows the server total even when this page brought no
                    // items.
                    setNoDataLayout(respObj.getTotalCount());
                }
            }
        }));
    }

    private void respNurseList(BaseEntity<List<AppointmentNurse>> respObj) {
        // An empty or missing page leaves mList, PAGE and TOTAL unchanged.
        if (respObj.getResponseData() == null || respObj.getResponseData().size() == 0) {
            return;
        }
        TOTAL = respObj.getTotalCount();
        if (PAGE == 1) {
            // Page 1 replaces the list reference; later pages are appended to it.
            mList = respObj.getResponseData();
        } else {
            mList.addAll(respObj.getResponseData());
        }

        // For example, with a page size of 10 and a total of 25, pages 1 and 2 move PAGE forward
        // to 3. On page 3, 30 ≥ 25, so load-more is closed.
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }

        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();

    }

    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        // 从第一页重新读取时，上次到底的“没有更多数据”不再成立（在请求前，以免盖过这一页的结果）
        refreshLayout.setNoMoreData(false);
    }

    /**
     * A total of zero shows the empty view and hides the list; any other total does the reverse.
     */
    private void setNoDataLayout(int total) {
        mNoDataLayout.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the animation that the request's type started; TYPE_NO_REFRESH needs nothing.
     */
    private void setRefreshType(int type) {
        if (type == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (type == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        }
    }
}
