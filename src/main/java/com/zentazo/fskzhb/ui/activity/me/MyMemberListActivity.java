/*
 * Lists the staff members under the signed-in user, with a name search, and loads them page by
 * page from the member service into a RecyclerView. A search click, pull-to-refresh and load-more
 * each call reqStaffList with a different refresh type. Search and refresh reset PAGE to 1 first,
 * while load-more asks for whatever PAGE respMemberList last advanced to. keyword carries the last
 * searched name across refresh and load-more, and mList holds the rows the adapter shows and later
 * pages append to.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.AppConfig;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.me.Staff;
import com.zentazo.fskzhb.model.params.me.UserParams;
import com.zentazo.fskzhb.ui.adapter.me.MyMemberListAdapter;
import com.zentazo.fskzhb.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMemberListActivity extends FSKBaseActivity {



    private EditText mEtSearchKey;
    private View mSearchLay;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;

    private MyMemberListAdapter mAdapter;
    private List<Staff> mList;

    /**
     * PAGE is the page to request next and TOTAL is the server's last reported count. resetList
     * sets both back.
     */
    private int PAGE = 1;
    private int TOTAL = 0;

    private View mNoDataLayout;
    /**
     * Starts empty and holds the trimmed search text captured at the last type-0 request.
     */
    private String keyword = "";

    /**
     * The search box is read only by the first load and a search (0); refresh and load-more keep
     * to the last search, whose pages are shown, whatever text is in the box now.
     */
    private void reqStaffList(final int refreshType) {

        if (refreshType == AppConfig.TYPE_NO_REFRESH) keyword = mEtSearchKey.getText().toString().trim();


        UserParams params = new UserParams();
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        params.setStaffId(SPUtils.getUserId(this));
        params.setStaffName(keyword);
        // Completion and error both call setRefreshType. A type-0 request has no indicator to
        // close, because setRefreshType only acts on refresh and load-more.
        addSubscription(HttpMethods.getInstance().createService(MeApiService.class).getMemberList(params)
                .compose(DefaultTransformer.<BaseEntity<List<Staff>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Staff>>>(this) {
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
                    public void onNext(BaseEntity<List<Staff>> entity) {
                        if (null != entity) {
                            respMemberList(entity);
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
     * A null or empty page returns before TOTAL, PAGE or mList change, so the previous rows stay
     * in the adapter. setNoDataLayout still hides the list when the total is 0.
     */
    private void respMemberList(BaseEntity<List<Staff>> entity) {
        if (entity.getResponseData() == null || entity.getResponseData().size() == 0) {
            return;
        }
        TOTAL = entity.getTotalCount();
        if (PAGE == 1) {
            mList = entity.getResponseData();
        } else {
            mList.addAll(entity.getResponseData());
        }

        // With a page size of 20 and a total of 45, pages 1 and 2 advance PAGE to 3. Page 3 gives
        // 60 >= 45, which ends load-more with no more data.
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The empty view and the list are toggled as opposites. Both are driven by the server's total
     * count, not by the size of mList.
     */
    private void setNoDataLayout(int totalCount) {
        mNoDataLayout.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
    }

    // 1: pull to refresh, 2: load more
    private void setRefreshType(int refreshType) {
        if (refreshType == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (refreshType == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetList();
                reqStaffList(AppConfig.TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                reqStaffList(AppConfig.TYPE_LOAD_MORE);
            }
        });
        // A search click is a fresh type-0 request. It rereads the box, goes back to page one and
        // clears any earlier no-more-data state.
        mSearchLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetList();
                reqStaffList(AppConfig.TYPE_NO_REFRESH);
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mList = new ArrayList<>();
        mAdapter = new MyMemberListAdapter(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mSearchLay = findViewById(R.id.search_lay);
        mEtSearchKey = (EditText) findViewById(R.id.search_key_et);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_member_list);
        this.setTitleText("我的组员");
        this.init();
        // The first request runs as a search, so whatever text the box holds at this point becomes
        // the keyword.
        this.reqStaffList(AppConfig.TYPE_NO_REFRESH);
    }
}
