/*
 * Lists the logged-in staff member's medical service records page by page, with pull-to-refresh
 * and load-more, and opens MyMedicServerDetailActivity read-only for a tapped row. PAGE and TOTAL
 * are shared paging state: reqMedicList sends PAGE, respMedicList advances it, and resetList
 * rewinds it before a refresh. setRefreshType ends the pull or load indicator whether the request
 * completes or fails.
 */
package com.zentazo.fskzhb.ui.activity.medic;

import android.content.Intent;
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
import com.zentazo.fskzhb.http.api.medic.MedicApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.medic.Medic;
import com.zentazo.fskzhb.model.params.medic.MedicParams;
import com.zentazo.fskzhb.ui.adapter.medic.MeMedicServerListAdapter;
import com.zentazo.fskzhb.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 医疗服务记录：已完成的医疗服务订单，每页 20 条
 */
public class MyMedicServerListActivity extends FSKBaseActivity {
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    private View mNoDataLayout;
    private MeMedicServerListAdapter mAdapter;

    /**
     * PAGE is the next page to request, starting at 1; it advances only after a non-empty page
     * when more records remain. TOTAL is the record count the server last reported.
     */
    private int PAGE = 1;
    private int TOTAL = 0;
    /**
     * Replaced by the server's list for page 1 and appended to otherwise; row clicks index into
     * it.
     */
    private List<Medic.ListBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medic_server_list);
        setTitleText("医疗服务记录");
        init();
        // The first load uses TYPE_NO_REFRESH, which setRefreshType leaves without an indicator to
        // finish.
        reqMedicList(AppConfig.TYPE_NO_REFRESH);
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mList = new ArrayList<>();
        mAdapter = new MeMedicServerListAdapter(this);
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
            public void onRefresh(RefreshLayout refreshLayout) {
                // resetList runs before the request so that page 1 is fetched.
                resetList();
                reqMedicList(AppConfig.TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                reqMedicList(AppConfig.TYPE_LOAD_MORE);
            }
        });
        mAdapter.setListener(new MeMedicServerListAdapter.OnItemCleckListener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent(MyMedicServerListActivity.this, MyMedicServerDetailActivity.class);
                // Positions match because the adapter was given this same mList in respMedicList.
                intent.putExtra("KEY_ORDER_NUM", mList.get(pos).getOrderNo());
                // False keeps the detail screen read-only, so the edit area never shows from here.
                intent.putExtra("KEY_IS_EDIT", false);
                startActivity(intent);
            }
        });
    }

    /**
     * refreshType: 0 首次加载, 1 下拉刷新, 2 加载更多
     */
    private void reqMedicList(final int refreshType) {
        MedicParams params = new MedicParams();
        params.setStaffId(SPUtils.getUserId(this));
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        addSubscription(HttpMethods.getInstance().createService(MedicApiService.class).getMedicHistoryList(params)
                .compose(DefaultTransformer.<BaseEntity<Medic>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Medic>>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Both completion and error end the indicator, so it does not keep
                        // spinning after a failed request.
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onNext(BaseEntity<Medic> entity) {
                        if (entity != null && "200".equals(entity.getStatusCode()) && entity.getResponseData() != null) {
                            respMedicList(entity.getResponseData());
                            // The empty placeholder follows the server's total even when
                            // respMedicList returned early.
                            setNoDataLayout(entity.getResponseData().getTotal());
                        }
                    }
                }));
    }

    private void respMedicList(Medic medic) {
        // An empty or missing page leaves PAGE, TOTAL and the adapter as they were.
        if (medic.getList() == null || medic.getList().size() == 0)
            return;
        TOTAL = medic.getTotal();
        if (PAGE == 1)
            mList = medic.getList();
        else
            mList.addAll(medic.getList());
        // Example with a page size of 20 and a total of 45: page 1 gives 20 < 45, so PAGE becomes
        // 2. Page 2 gives 40 < 45, so PAGE becomes 3. Page 3 gives 60 ≥ 45, which marks no more
        // data and leaves PAGE at 3.
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void setNoDataLayout(int total) {
        // A total of 0 shows the placeholder and hides the list; any other total does the reverse.
        mNoDataLayout.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The no-more-data flag is cleared before the request, so it cannot override the result of the
     * page-1 load.
     */
    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        // 从第一页重新读取时，上次到底的“没有更多数据”不再成立（在请求前，以免盖过这一页的结果）
        refreshLayout.setNoMoreData(false);
    }

    /**
     * Only pull and load-more requests have an indicator to finish; any other type matches neither
     * branch.
     */
    private void setRefreshType(int refreshType) {
        if (refreshType == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (refreshType == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        }
    }
}
