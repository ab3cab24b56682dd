/*
 * Shows one client, whose id comes from the intent, as a four-column grid of week entries and a
 * paged staff list. The staff list supports pull-to-refresh, load-more, delete-with-confirmation
 * and a button that opens DesignateSelectStaffActivity. On start, the first staff page is
 * requested only after the week request completes. PAGE and TOTAL are the shared paging state:
 * resetList returns them to page 1 before a fresh load, and respStaffList advances PAGE after each
 * page. A DesignateMsg with refresh set, received on the main thread, reloads the list and marks
 * hasChange. finish() then posts a DesignateMsg so other subscribers can react.
 */
package com.zentazo.fskzhb.ui.activity.designate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.AppConfig;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.designate.DesignateService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.User;
import com.zentazo.fskzhb.model.designate.DesignateMsg;
import com.zentazo.fskzhb.model.designate.week;
import com.zentazo.fskzhb.model.params.client.ClientParams;
import com.zentazo.fskzhb.ui.adapter.designate.FSKDesignateHeadAdapter;
import com.zentazo.fskzhb.ui.adapter.designate.FSKDesignateStaffAdapter;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 指派页面
 */
public class DesignateActivity extends FSKBaseActivity {

    //分页页码
    private int PAGE = 1;
    //返回总的数据量
    private int TOTAL = 0;
    //客户id
    private String clientId = "";
    //组员列表
    private List<User> mStaffList;
    // 客户是否有变化
    private boolean hasChange = false;
    // 周
    private RecyclerView mHeadRecyclerView;
    /**
     * Fed by respWeekList and shown in a 4-column grid by initWidgetState.
     */
    private FSKDesignateHeadAdapter mHeadAdapter;
    // 组员列表
    private RecyclerView mRecyclerView;
    /**
     * Its delete callback is wired in addWidgetListener to a confirmation dialog and then
     * deleteStaff.
     */
    private FSKDesignateStaffAdapter mStaffAdapter;
    // 支持刷新
    private RefreshLayout refreshLayout;
    //无数据的提示view
    private View mNoDataLayout;
    /**
     * Opens DesignateSelectStaffActivity for the same client.
     */
    private TextView mTvDesignate;


    /**
     * 更新 周 数据
     */
    private void respWeekList(List<week> list) {
        // A null or empty week list leaves whatever the grid already shows.
        if (list != null && list.size() != 0) {
            this.mHeadAdapter.setList(list);
            this.mHeadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置数据
     */
    private void resetList() {
        // reqStaffList sends the current PAGE, so this must run before it to get page 1 again.
        // Clearing no-more-data lets load-more work after an earlier last page.
        TOTAL = 0;
        PAGE = 1;
        refreshLayout.setNoMoreData(false);
    }

    /**
     * 更新 一周  user 数据
     */
    private void respStaffList(BaseEntity<List<User>> entity) {
        // An empty or missing page returns before touching TOTAL, PAGE or the adapter. The
        // empty-state view is handled by the caller through setNoDataLayout.
        if (entity.getResponseData() == null || entity.getResponseData().size() == 0) {
            return;
        }
        // 总数
        TOTAL = entity.getTotalCount();
        // 页码
        if (PAGE == 1) {
            // Page 1 replaces the list with the response list itself; later pages append into that
            // same list.
            mStaffList = entity.getResponseData();
        } else {
            mStaffList.addAll(entity.getResponseData());
        }
        //判断页码
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }
        mStaffAdapter.setList(mStaffList);
        mStaffAdapter.notifyDataSetChanged();
    }

    /**
     * 设置刷新类型
     */
    private void setRefreshType(int refreshType) {
        // 1: 下拉刷新, 2: 加载更多
        if (refreshType == AppConfig.TYPE_REFRESH) {
            // resetList() clears no-more-data before the request, so a last page keeps it.
            refreshLayout.finishRefresh();
        } else if (refreshType == AppConfig.TYPE_LOAD_MORE) {
            // TYPE_NO_REFRESH matches neither branch, so the initial load and event-driven reloads
            // stop no animation.
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 设置没有数据的 layer 显示
     */
    private void setNoDataLayout(int total) {
        // total is the server's overall count, not the size of this page; 0 shows the placeholder
        // and hides the list.
        mNoDataLayout.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designate);
        this.setTitleText("指派页面");
        this.init();
        this.reqWeekList();
        // Registration here pairs with the unregister in onDestroy; between the two, Event
        // receives DesignateMsg posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求 周 列表
     */
    private void reqWeekList() {
        ClientParams params = new ClientParams();
        // clientId may be null if the intent carried no "KEY_CLIENT_ID" extra.
        params.setClientId(clientId);
        this.addSubscription(HttpMethods.getInstance().createService(DesignateService.class)
                .getWeekList(params)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<List<week>>>(this) {

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The staff list is chained to successful completion only. Under Rx rules
                        // onCompleted does not follow onError, so a failed week request loads no
                        // staff from here.
                        reqStaffList(AppConfig.TYPE_NO_REFRESH);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseEntity<List<week>> entity) {
                        if (entity != null) {
                            respWeekList(entity.getResponseData());
                        }

                    }
                }));

    }

    /**
     * 请求组员列表
     */
    private void reqStaffList(final int refreshType) {
        ClientParams params = new ClientParams();
        params.setClientId(clientId);
        // PAGE is read at request time, so callers must set it first: resetList for page 1, or
        // leave it as respStaffList advanced it for load-more.
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        this.addSubscription(HttpMethods.getInstance()
                .createService(DesignateService.class)
                .getStaffList(params)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<List<User>>>(this) {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseEntity<List<User>> entity) {
                        if (entity != null) {
                            respStaffList(entity);
                            // Runs even when respStaffList returned early on an empty page, so a
                            // total of 0 still switches to the no-data view.
                            setNoDataLayout(entity.getTotalCount());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Rx delivers either onError or onCompleted, so the refresh or load-more
                        // animation is ended on both paths.
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        setRefreshType(refreshType);
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DesignateMsg msg) {
        // A reload here also sets hasChange, so finish will pass the change on.
        if (msg.refresh) {
            hasChange = true;
            resetList();
            reqStaffList(AppConfig.TYPE_NO_REFRESH);
        }
    }

    @Override
    public void finish() {
        // The message is posted before super.finish, while this activity is still registered.
        if (hasChange) {
            EventBus.getDefault().post(new DesignateMsg(true, 1));
        }
        super.finish();
    }

    /**
     * 删除组员
     */
    private void deleteStaff(final User item) {
        ClientParams params = new ClientParams();
        params.setClientId(clientId);
        params.setStaffId(item.getStaffId());
        this.addSubscription(HttpMethods.getInstance()
                .createService(DesignateService.class)
                .deleteStaff(params)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
                    @Override
                    public void onNext(BaseEntity<Object> entity) {
                        // Only the status code "200" counts as success; any other response shows
                        // nothing and leaves the list as it is.
                        if (entity != null && entity.getStatusCode().equals("200")) {
                            ToastUtils.showShort("删除成功");
                            hasChange = true;
                            // After a successful delete, the list is reloaded from page 1, so PAGE
                            // and TOTAL match the shortened server list.
                            resetList();
                            reqStaffList(AppConfig.TYPE_NO_REFRESH);
                        }
                    }
                }));

    }

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, which replaces the "" default.
            this.clientId = intent.getStringExtra("KEY_CLIENT_ID");
        }
        // These must exist before initWidgetState attaches them and before addWidgetListener sets
        // the staff listener.
        mHeadAdapter = new FSKDesignateHeadAdapter(this);
        mStaffList = new ArrayList<>();
        mStaffAdapter = new FSKDesignateStaffAdapter(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mHeadRecyclerView = (RecyclerView) findViewById(R.id.week_recyclerview);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mNoDataLayout = findViewById(R.id.no_data_layout);
        mTvDesignate = (TextView) findViewById(R.id.designate_tv);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // Four week cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mHeadRecyclerView.setLayoutManager(manager);
        mHeadRecyclerView.setAdapter(mHeadAdapter);
        mHeadRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mStaffAdapter);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();

        // Deleting needs a confirmation in the dialog; only onPositive calls deleteStaff.
        this.mStaffAdapter.setListener(new FSKDesignateStaffAdapter.IDesignateListener() {
            @Override
            public void delete(final User item) {
                DialogUtil dialog = new DialogUtil(DesignateActivity.this);
                dialog.showDeleteDialog("确定要删除该护理员吗？", new DialogUtil.DialogInterface.PositiveListener() {
                    @Override
                    public void onPositive() {
                        deleteStaff(item);
                    }
                });
            }
        });


        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1 and clears the no-more-data state before
                // requesting.
                resetList();
                reqStaffList(AppConfig.TYPE_REFRESH);
            }
        });

        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more does not reset, so it requests the PAGE that the last response
                // advanced to.
                reqStaffList(AppConfig.TYPE_LOAD_MORE);
            }
        });

        mTvDesignate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择 指派
                Intent intent = new Intent(DesignateActivity.this, DesignateSelectStaffActivity.class);
                // The client id is passed on under the same key, and the selection screen reads it
                // back in its initParameter.
                intent.putExtra("KEY_CLIENT_ID", clientId);
                startActivity(intent);
            }
        });
    }
}
