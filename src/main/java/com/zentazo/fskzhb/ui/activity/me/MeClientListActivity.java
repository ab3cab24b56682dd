/*
 * Shows the user's clients as a paged list with pull to refresh and load more. PAGE and TOTAL are
 * the shared paging state. A refresh resets them to page 1. Each non-empty response either
 * replaces the list (page 1) or appends to it, and then either advances PAGE or marks that no more
 * data remains. The refreshType given to each request is carried into onCompleted and onError to
 * stop the matching indicator. Tapping a row opens MeLongTermProtectionRiskActivity with the
 * client id, and the add button opens MeAddClientActivity.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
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
import com.zentazo.fskzhb.http.api.me.MeApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.me.Client;
import com.zentazo.fskzhb.model.params.client.ClientParams;
import com.zentazo.fskzhb.ui.adapter.me.MyLongTermClientListAdapter;
import com.zentazo.fskzhb.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class MeClientListActivity extends FSKBaseActivity {
    private RefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private MyLongTermClientListAdapter mAdapter;

    /**
     * Starts as an empty list; page 1 replaces it with the response's own list, and later pages
     * are appended to that list.
     */
    private List<Client> mList;
    /**
     * The next page to request, starting at 1; it moves forward only after a page that has not yet
     * reached TOTAL.
     */
    private int PAGE = 1;
    /**
     * The server's totalCount from the last non-empty page.
     */
    private int TOTAL = 0;
    private View mNoDataLayout;
    private TextView mTvAdd;

    /**
     * refreshType chooses which indicator is stopped when the request ends; TYPE_NO_REFRESH
     * matches neither branch in setRefreshType, so nothing is stopped.
     */
    private void reqClientList(int refreshType) {

        ClientParams params = new ClientParams();
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        params.setUserId(PreferenceHelper.readLong(this, "preferenceHelper", "KEY_USER_ID", 0l));

        addSubscription(HttpMethods.getInstance().createService(MeApiService.class).getClientList(params)
                .compose(DefaultTransformer.<BaseEntity<List<Client>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Client>>>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Both terminal callbacks stop the indicator, so it stops whether the
                        // request succeeds or fails.
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onNext(BaseEntity<List<Client>> entity) {
                        if (entity != null) {
                            respClientList(entity);
                            // The empty view follows totalCount even when this page carries no
                            // rows.
                            setNoDataLayout(entity.getTotalCount());
                        }

                    }
                }));

    }

    private void setNoDataLayout(int total) {

        mNoDataLayout.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(total == 0 ? View.GONE : View.VISIBLE);

    }

    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        // 从第一页重新读取时，上次到底的“没有更多数据”不再成立
        refreshLayout.setNoMoreData(false);
    }

    private void respClientList(BaseEntity<List<Client>> entity) {
        // A null or empty page changes nothing: PAGE, TOTAL, the list and the adapter all stay as
        // they were.
        if (entity.getResponseData() != null && entity.getResponseData().size() != 0) {
            TOTAL = entity.getTotalCount();
            // Page 1 takes the response list object itself, so later pages are appended into it.
            if (PAGE == 1)
                mList = entity.getResponseData();
            else
                mList.addAll(entity.getResponseData());
            // With a page size of 10 and TOTAL 25: page 1 gives 10 < 25 and PAGE becomes 2; page 2
            // gives 20 < 25 and PAGE becomes 3; page 3 gives 30 >= 25, which ends loading and
            // leaves PAGE at 3.
            if (PAGE * AppConfig.PAGE_SIZE >= TOTAL)
                refreshLayout.finishLoadMoreWithNoMoreData();
            else
                PAGE++;
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
        }
    }

    // 1 = pull to refresh, 2 = load more
    private void setRefreshType(int refreshType) {
        // Any value other than these two stops no indicator.
        if (refreshType == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (refreshType == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        }

    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        mAdapter.setListener(new MyLongTermClientListAdapter.IClientClickListener() {

            @Override
            public void onItemClick(int position) {
                // The position indexes mList, the same list passed to the adapter.
                Client client = mList.get(position);
                Intent intent = new Intent(MeClientListActivity.this, MeLongTermProtectionRiskActivity.class);
                intent.putExtra("KEY_CLIENT_ID", client.getClientId());
                startActivity(intent);
            }


        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // The reset must come before the request so that page 1 is fetched and replaces
                // the list instead of appending to it.
                resetList();
                reqClientList(AppConfig.TYPE_REFRESH);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load more asks for the current PAGE without resetting it.
                reqClientList(AppConfig.TYPE_LOAD_MORE);
            }
        });

        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeClientListActivity.this, MeAddClientActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mList = new ArrayList<>();
        // The adapter is created here instead of next to the views; initWidgetState and
        // addWidgetListener both use it.
        mAdapter = new MyLongTermClientListAdapter(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mNoDataLayout = findViewById(R.id.no_data_layout);
        mTvAdd = (TextView) findViewById(R.id.add_tv);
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
        setContentView(R.layout.activity_me_client_list);
        setTitleText("长护险");
        init();
        // The first load has no refresh or load-more indicator to stop.
        reqClientList(AppConfig.TYPE_NO_REFRESH);
    }

}
