/*
 * Shows the signed-in staff user's past work orders in four tabs and loads them page by page from
 * the order service into a RecyclerView with sticky date headers. Tab selection, pull-to-refresh
 * and load-more all go through reqOrderList, which sends PAGE, the page size, the user id and the
 * current type. respOrderList then replaces or extends mList and advances PAGE. PAGE, TOTAL, type
 * and mList are shared by every request path, so resetList has to run before any request that
 * should start again from page one.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import com.zentazo.fskzhb.http.api.order.OrderApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.order.Order;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.ui.adapter.me.MyHistoryOrderListAdapter;
import com.zentazo.fskzhb.utils.DateUtils;
import com.zentazo.fskzhb.utils.FSKMetricsUtil;
import com.zentazo.fskzhb.utils.IndicatorLineUtil;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.SystemUtils;
import com.zentazo.fskzhb.view.itemDecoration.GroupListener;
import com.zentazo.fskzhb.view.itemDecoration.StickyDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryOrderListActivity extends FSKBaseActivity {

    public static final int REQ_EVALUATE_CODE = 1;
    private TabLayout tabLayout;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;

    private MyHistoryOrderListAdapter mAdapter;
    private List<Order> mList;

    /**
     * PAGE is the page the next request asks for. It advances only after a page arrives while rows
     * still remain on the server. TOTAL holds the total count from the last response.
     */
    private int PAGE = 1;
    private int TOTAL = 0;
    private int ORDER_STATUS = 3;
    private int curPosition;
    /**
     * Each title becomes one tab in initWidgetState. Position 0 is sent as type 4, and position 3
     * is the only one whose type turns on the adapter's work status display.
     */
    private String[] titles = new String[]{"审核中", "当月","上月", "无效"};

    private View mNoDataLayout;
    // the first tab requests type 4, the others their tab position
    private int type = 4;

    private void reqOrderList(final int refreshType, int type) {
        // Set before the request goes out, so the adapter's display mode matches the type even
        // while the old rows are still shown.
        mAdapter.setShowWorkStatus(type == 3);

        OrderParams params = new OrderParams();
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        params.setStaffId(SPUtils.getUserId(this));
        params.setType(type + "");
        // Both completion and error call setRefreshType, so the pull indicator or the loading
        // state is closed whether the request succeeds or fails. refreshType is final so that the
        // anonymous subscriber can capture it.
        addSubscription(HttpMethods.getInstance().createService(OrderApiService.class).getHistoryOrderList(params)
                .compose(DefaultTransformer.<BaseEntity<List<Order>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Order>>>(this) {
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
                        if (null != entity) {
                            respOrderList(entity);
                            // This runs even when respOrderList returned early on null data. The
                            // empty view therefore follows the server's total count, not the
                            // contents of mList.
                            setNoDataLayout(entity.getTotalCount());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                }));
    }

    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        // 从第一页重新读取时，上次到底的“没有更多数据”不再成立
        refreshLayout.setNoMoreData(false);
    }

    /**
     * Page 1 replaces mList with the response list itself, and later pages append to it. With a
     * page size of 10 and a total of 25: page 1 gives 10 < 25, so PAGE becomes 2; page 2 gives 20
     * < 25, so PAGE becomes 3; page 3 gives 30 >= 25, so load-more ends with no more data and PAGE
     * stays 3.
     */
    private void respOrderList(BaseEntity<List<Order>> entity) {
        // A null payload leaves mList, TOTAL and PAGE as they were.
        if(null ==entity.getResponseData()){
            return;
        }
        TOTAL = entity.getTotalCount();
        if (PAGE == 1) {
            mList = entity.getResponseData();
        } else {
            mList.addAll(entity.getResponseData());
        }

        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }
        // mList is handed to the adapter on every page. After a page-1 swap, the adapter,
        // callPhone and the sticky headers all index the same rows.
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void setNoDataLayout(int totalCount) {
        mNoDataLayout.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
    }

    // 1: pull to refresh, 2: load more, otherwise: initial load
    private void setRefreshType(int refreshType) {
        if (refreshType == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (refreshType == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        } else {
            // Initial loads and tab switches have no pull indicator to finish, so
            // LOGIN_LOADING_STATE goes to the shared handler instead.
            mHandler.obtainMessage(LOGIN_LOADING_STATE, false).sendToTarget();
        }
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetList();
                reqOrderList(AppConfig.TYPE_REFRESH, type);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                reqOrderList(AppConfig.TYPE_LOAD_MORE, type);
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mList = new ArrayList<>();
        mAdapter = new MyHistoryOrderListAdapter(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mNoDataLayout = findViewById(R.id.no_data_layout);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        // Every selection starts again from page one of the tab's type. Reselecting the current
        // tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (0 != tab.getPosition()) {
                    type = tab.getPosition();
                } else {
                    type = 4;
                }
                resetList();
                reqOrderList(AppConfig.TYPE_NO_REFRESH, type);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mAdapter.setListener(new MyHistoryOrderListAdapter.OnServerClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void callPhone(int position) {
                // position indexes mList, which is the list last passed to the adapter.
                Order order = mList.get(position);
                SystemUtils.callPhone(MyHistoryOrderListActivity.this, order.getClientPhone());
            }
        });

        StickyDecoration decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    // Adjacent rows whose start times format to the same date share one header. A
                    // null or empty list yields an empty group name.
                    @Override
                    public String getGroupName(int position) {
                        //获取群组名
                        if (null != mList && mList.size() > 0) {
                            return DateUtils.getDateByTimeStamp(mList.get(position).getWorkorderStartTime());
                        }
                        return "";
                    }
                })
                .setTextSideMargin(FSKMetricsUtil.dpToPx(this, 20))
                .setGroupTextSize(FSKMetricsUtil.spToPx(this, 18))
                .setGroupTextColor(Color.parseColor("#666666"))
                .build();
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // Tabs are added in titles order, so a tab's position equals the titles index that the
        // listener maps to a type.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }

        // Posted to the TabLayout's message queue, so the indicator change runs after the tabs
        // just added, not during setup.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                IndicatorLineUtil.setIndicator(tabLayout,10, 10);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init so that the findViewById calls in initWidget have views to
        // find.
        setContentView(R.layout.activity_history_order_list);
        this.init();
        setTitleText("工单历史");

        // The first load uses the default type 4 and the initial PAGE of 1, so it needs no
        // resetList. Its completion goes through the no-refresh branch of setRefreshType.
        this.reqOrderList(AppConfig.TYPE_NO_REFRESH,type);
    }
}
