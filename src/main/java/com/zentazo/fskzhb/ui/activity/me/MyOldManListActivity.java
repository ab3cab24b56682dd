/*
 * Lists the Client records linked to the signed-in staff user and loads them page by page from the
 * member service into a RecyclerView. The list is filtered by a lead flag from the launching
 * intent and by a name typed into the search box. Search, refresh and load-more all go through
 * reqOldManList, which shares PAGE, TOTAL, keyword and mList with respOldManList. When the
 * activity is launched with the sign-info flag, tapping a row opens MyClientSignInfoActivity for
 * that client.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.content.Intent;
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
import com.zentazo.fskzhb.model.me.Client;
import com.zentazo.fskzhb.model.params.me.UserParams;
import com.zentazo.fskzhb.ui.adapter.me.MyClientListAdapter;
import com.zentazo.fskzhb.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOldManListActivity extends FSKBaseActivity {

    private EditText mEtSearchKey;
    private View mSearchLay;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;

    private MyClientListAdapter mAdapter;
    private List<Client> mList;

    private int PAGE = 1;
    private int TOTAL = 0;
    /**
     * Read once from KEY_IS_LEAD in initParameter, with a default of 0, and sent unchanged with
     * every request.
     */
    private int isLead;

    private View mNoDataLayout;
    /**
     * Holds the trimmed box text from the last type-0 request, so refresh and load-more reuse it.
     */
    private String keyword = "";
    /**
     * True only when the launching intent sets KEY_IS_SIGN_INFO. Otherwise row taps do nothing.
     */
    private boolean isFromSignInfo = false;

    private void reqOldManList(final int refreshType) {

        // The search box is read only by the first load and a search (0); refresh and load-more
        // keep to the last search, whose pages are shown, whatever text is in the box now.
        if (refreshType == AppConfig.TYPE_NO_REFRESH) keyword = mEtSearchKey.getText().toString().trim();


        UserParams params = new UserParams();
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        params.setIsLead(isLead);
        params.setStaffId(SPUtils.getUserId(this));
        params.setClientName(keyword);
        // Completion and error both call setRefreshType, which closes only a refresh or load-more
        // indicator. A type-0 request has no branch there.
        addSubscription(HttpMethods.getInstance().createService(MeApiService.class).getOldManList(params)
                .compose(DefaultTransformer.<BaseEntity<List<Client>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Client>>>(this) {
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
                    public void onNext(BaseEntity<List<Client>> entity) {
                        if (null != entity) {
                            respOldManList(entity);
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
     * A null or empty page leaves TOTAL, PAGE and mList untouched. Otherwise page 1 replaces mList
     * with the response list and later pages append to it, so adapter positions stay aligned with
     * mList for the click handler.
     */
    private void respOldManList(BaseEntity<List<Client>> entity) {
        if (entity.getResponseData() == null || entity.getResponseData().size() == 0) {
            return;
        }
        TOTAL = entity.getTotalCount();
        if (PAGE == 1) {
            mList = entity.getResponseData();
        } else {
            mList.addAll(entity.getResponseData());
        }

        // PAGE advances only while rows remain. With a page size of 10 and a total of 10, page 1
        // gives 10 >= 10, so load-more ends at once and PAGE stays 1.
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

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

        // The listener is registered here, so mAdapter must already exist from initParameter. The
        // position it receives indexes mList, the list last passed to the adapter.
        mAdapter.setListener(new MyClientListAdapter.IClientClickListener() {
            @Override
            public void onItemClick(int position) {
                if(isFromSignInfo){
                    Client info = mList.get(position);
                    Intent intent = new Intent(MyOldManListActivity.this, MyClientSignInfoActivity.class);
                    // Only the id, the name and the gender display name from getClientSexName go
                    // into the intent. No other Client fields are passed.
                    intent.putExtra("KEY_CLIENT_ID",info.getClientId());
                    intent.putExtra("KEY_CLIENT_NAME",info.getClientName());
                    intent.putExtra("KEY_CLIENT_GENDER",info.getClientSexName());
                    startActivity(intent);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetList();
                reqOldManList(AppConfig.TYPE_REFRESH);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                reqOldManList(AppConfig.TYPE_LOAD_MORE);
            }
        });
        // A search click rereads the box, goes back to page one and clears any earlier
        // no-more-data state before requesting.
        mSearchLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetList();
                reqOldManList(AppConfig.TYPE_NO_REFRESH);
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mList = new ArrayList<>();
        mAdapter = new MyClientListAdapter(this);
        // Missing extras fall back to 0 and false, which gives the default lead filter and row
        // taps that do nothing.
        Intent intent = getIntent();
        if(null!=intent){
            isLead = intent.getIntExtra("KEY_IS_LEAD",0);
            isFromSignInfo = intent.getBooleanExtra("KEY_IS_SIGN_INFO",false);
        }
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
        setContentView(R.layout.activity_me_oldman_list);
        this.setTitleText("我的老人");
        this.init();
        // The first request runs as a search, so the box's text at this point becomes the keyword
        // that later refreshes keep.
        this.reqOldManList(AppConfig.TYPE_NO_REFRESH);
    }
}
