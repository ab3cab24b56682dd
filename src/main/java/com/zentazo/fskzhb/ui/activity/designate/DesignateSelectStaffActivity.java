/*
 * Lets the user pick one staff member from a paged, searchable member list and assign them to the
 * client from the intent. Paging uses the same PAGE/TOTAL scheme as the designate screen. Each
 * request reads the search text afresh from the EditText. Tapping an item sets its select flag and
 * stores it in mSelectStaff; resetList clears mSelectStaff. Submitting sends addStaff for the
 * stored staff. On status "200" it finishes and posts a DesignateMsg for the designate screen's
 * subscriber.
 */
package com.zentazo.fskzhb.ui.activity.designate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import com.zentazo.fskzhb.model.designate.DesignateMsg;
import com.zentazo.fskzhb.model.me.Staff;
import com.zentazo.fskzhb.model.params.client.ClientParams;
import com.zentazo.fskzhb.model.params.me.UserParams;
import com.zentazo.fskzhb.ui.adapter.designate.FSKSelectStaffListAdapter;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 选择指派页面
 */
public class DesignateSelectStaffActivity extends FSKBaseActivity {

    /**
     * Tapping this layout runs a new search from page 1.
     */
    private View mSearchLay;
    private EditText mEtSearchKey;

    // 返回总的数据量
    private int TOTAL = 0;
    //分页页码
    private int PAGE = 1;
    //关键字
    private String keyword = "";
    //员工列表
    private List<Staff> mList;
    //适配器
    private FSKSelectStaffListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    //无数据的提示view
    private View mNoDataLayout;
    private String clientId = "";
    private TextView mTvSubmit;
    /**
     * The staff member to assign; null means nothing is chosen, and submit then does nothing.
     */
    private Staff mSelectStaff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designate_staff);
        this.setTitleText("我的组员");
        this.init();
        // The first load uses TYPE_NO_REFRESH, so no refresh animation is finished.
        this.reqStaffList(AppConfig.TYPE_NO_REFRESH);
    }


    /**
     * 更新组员列表
     */
    private void respMemberList(BaseEntity<List<Staff>> entity) {
        // An empty page leaves TOTAL, PAGE and the shown list unchanged; setNoDataLayout in the
        // caller still reacts to a total of 0.
        if (entity.getResponseData() == null || entity.getResponseData().size() == 0) {
            return;
        }
        // 总数
        TOTAL = entity.getTotalCount();
        // 页码
        if (PAGE == 1) {
            // Page 1 replaces the list reference, so select flags from an earlier list are dropped
            // with it.
            mList = entity.getResponseData();
        } else {
            mList.addAll(entity.getResponseData());
        }
        //判断页码
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 重置数据
     */
    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        refreshLayout.setNoMoreData(false);
        // Dropping the selection on reset means a submit after a new search or refresh cannot
        // assign someone from the previous list.
        mSelectStaff = null;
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
            // TYPE_NO_REFRESH, used by the first load and by search, finishes nothing.
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 设置没有数据的 layer 显示
     */
    private void setNoDataLayout(int total) {
        mNoDataLayout.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置当前选择
     */
    private void setSelect(final int position) {
        // Clears only the first selected item it finds. This relies on at most one item being
        // selected, which this method keeps true.
        for (Staff item : mList) {
            if (item.isSelect()) {
                item.setSelect(false);
                break;
            }
        }
        // position indexes mList as handed to the adapter, so it must lie within the current list.
        mList.get(position).setSelect(true);
        mSelectStaff = mList.get(position);
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 请求组员列表
     */
    private void reqStaffList(final int refreshType) {
        // The keyword is reread on every request, so load-more uses whatever text is in the box
        // now, not the text of the search that loaded page 1.
        keyword = mEtSearchKey.getText().toString().trim();
        UserParams params = new UserParams();
        params.setClientId(clientId);
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        // The logged-in user's id from SPUtils is sent as the staff id, with the typed keyword as
        // the name filter.
        params.setStaffId(SPUtils.getUserId(this));
        params.setStaffName(keyword);

        this.addSubscription(HttpMethods.getInstance()
                .createService(DesignateService.class)
                .getMemberList(params)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Staff>>>(this) {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseEntity<List<Staff>> entity) {
                        if (entity != null) {
                            respMemberList(entity);
                            setNoDataLayout(entity.getTotalCount());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The refresh or load-more animation is ended on failure as well as on
                        // completion.
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        setRefreshType(refreshType);
                    }
                }));
    }


    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (intent != null) {
            // clientId may become null if the extra is missing; it is sent as is in both the list
            // and the add request.
            this.clientId = intent.getStringExtra("KEY_CLIENT_ID");
        }

        mList = new ArrayList<>();
        mAdapter = new FSKSelectStaffListAdapter(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mSearchLay = findViewById(R.id.search_lay);
        mEtSearchKey = (EditText) findViewById(R.id.search_key_et);
        mTvSubmit = (TextView) findViewById(R.id.submit_tv);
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
        mAdapter.setListener(new FSKSelectStaffListAdapter.IStaffListener() {
            @Override
            public void select(int position) {
                setSelect(position);
            }
        });

        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                resetList();
                reqStaffList(AppConfig.TYPE_REFRESH);
            }
        });

        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                reqStaffList(AppConfig.TYPE_LOAD_MORE);
            }
        });

        // A search restarts at page 1, clears any selection and reloads with the current keyword.
        mSearchLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetList();
                reqStaffList(AppConfig.TYPE_NO_REFRESH);
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addStaff();
            }
        });
    }

    /**
     * 选择指派
     */
    private void addStaff() {
        // Without a selection, submit does nothing and gives no feedback.
        if (mSelectStaff == null)
            return;
        ClientParams params = new ClientParams();
        params.setClientId(clientId);
        params.setStaffId(mSelectStaff.getStaffId());
        this.addSubscription(HttpMethods.getInstance()
                .createService(DesignateService.class)
                .addStaff(params)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
                    @Override
                    public void onNext(BaseEntity<Object> entity) {
                        if (entity != null && entity.getStatusCode().equals("200")) {
                            ToastUtils.showShort("添加成功");
                            // The activity finishes before the post. DesignateActivity's Event
                            // subscriber, registered until its onDestroy, reloads its staff list
                            // when the message has refresh set.
                            finish();
                            EventBus.getDefault().post(new DesignateMsg(true));
                        }
                    }
                }));
    }

}
