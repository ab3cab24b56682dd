/*
 * Builds the home screen from three chained requests: banners, then the first four recommended
 * nurses, then a contact dictionary entry. Banner and nurse results collect in one Home object,
 * which goes to the adapter only after the nurse request succeeds. The contact result goes to a
 * static field on BaseApp. The view is inflated once and reused on later onCreateView calls, and
 * pull-to-refresh reruns the chain from the banner request. Each subscription is handed to the
 * host activity, which must be an FSKBaseActivity.
 */
package com.zentazo.fskzhb.ui.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.base.FSKBaseFragment;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.ApiService;
import com.zentazo.fskzhb.http.api.nurse.NurseApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.base.Dictionary;
import com.zentazo.fskzhb.model.home.FSKBanner;
import com.zentazo.fskzhb.model.home.Home;
import com.zentazo.fskzhb.model.nurse.AppointmentNurse;
import com.zentazo.fskzhb.model.params.nurse.NurseParams;
import com.zentazo.fskzhb.ui.adapter.home.FSKHomeAdapter;

import java.util.List;

import rx.Subscription;

/**
 * 首页
 */

public class FSKHomeFragment extends FSKBaseFragment {

    /**
     * Set in onAttach, so it is ready before onCreateView. It is used as the adapter, layout
     * manager and subscriber context, and is cast to FSKBaseActivity to register subscriptions.
     */
    private Activity mActivity;
    private View mContainerView;
    private RecyclerView mRecyclerView;
    private FSKHomeAdapter mAdapter;
    /**
     * One Home instance for the fragment's lifetime; each refresh overwrites its fields in place
     * rather than building a new one.
     */
    private Home mData;
    private RefreshLayout refreshLayout;

    public FSKHomeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, init and the first banner request run only on the first call; later calls
        // reuse the cached view and its loaded data without requesting again.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_home, container, false);
            init();
            reqBannerList();
        }
        // A reused view may still be attached to the previous container, and Android throws if a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mContainerView.getParent();
        if (parent != null) {
            parent.removeView(mContainerView);
        }
        return mContainerView;
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mAdapter = new FSKHomeAdapter(mActivity);
        mData = new Home();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // mContainerView must already be inflated, which the caching branch of onCreateView
        // ensures.
        mRecyclerView = mContainerView.findViewById(R.id.recyclerView);
        refreshLayout = mContainerView.findViewById(R.id.refreshLayout);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        initRecycleView();
    }

    /**
     * 初始化RecycleView Adapter
     */
    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        // A refresh restarts the whole chain, and the indicator stays open until the banner or
        // nurse step finishes it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reqBannerList();
            }
        });
    }

    /**
     * 轮播图
     */
    private void reqBannerList() {
        NurseParams params = new NurseParams();
        params.setRelationType("5");
        Subscription subscription = HttpMethods.getInstance().createService(NurseApiService.class)
                .getBanners(params)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<List<FSKBanner>>>(mActivity) {
                    @Override
                    public void onNext(BaseEntity<List<FSKBanner>> listBaseEntity) {
                        // Only status "200" continues the chain with the nurse request, leaving
                        // the indicator open. Any other status closes the refresh here, keeping
                        // the previous banners and making no nurse request.
                        if (listBaseEntity != null && listBaseEntity.getStatusCode().equals("200")) {
                            mData.setBanners(listBaseEntity.getResponseData());
                            reqCommendList();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh();
                    }

                    // Overriding onStart without calling super means the base subscriber's start
                    // behaviour does not run for this request.
                    @Override
                    public void onStart() {

                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    /**
     * 推荐护士
     */
    private void reqCommendList() {
        NurseParams params = new NurseParams();
        // Only the first page of four nurses is requested; the home screen has no paging.
        params.setPage(1);
        params.setPageSize(4);
        Subscription subscription = HttpMethods.getInstance().createService(NurseApiService.class)
                .appointmentNurse(params)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<List<AppointmentNurse>>>(mActivity) {
                    @Override
                    public void onNext(BaseEntity<List<AppointmentNurse>> listBaseEntity) {
                        if (listBaseEntity != null && listBaseEntity.getStatusCode().equals("200")) {
                            mData.setAppointmentNurseList(listBaseEntity.getResponseData());
                            mData.setItemCount(3);
                            // This is the only place the adapter receives data, so newly loaded
                            // banners appear only once the nurse request also succeeds.
                            mAdapter.setHomeDatas(mData);
                            mAdapter.notifyDataSetChanged();
                            //联系方式
                            reqContact();
                        }
                        // The refresh indicator is finished after the nurse response, whatever
                        // its status. The contact request does not affect it.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed nurse request closes the refresh, and the adapter keeps
                        // whatever it showed before.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onStart() {

                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    //联系方式
    private void reqContact() {
        NurseParams params = new NurseParams();
        params.setType("196");
        // This chain step has no onError override, so a failure is handled only by ApiSubscriber
        // and leaves the screen unchanged.
        Subscription subscription = HttpMethods.getInstance().createService(ApiService.class)
                .findDictionaryByType(params)
                .compose(DefaultTransformer.create())
                .subscribe(new ApiSubscriber<BaseEntity<List<Dictionary>>>(mActivity) {
                    @Override
                    public void onNext(BaseEntity<List<Dictionary>> listBaseEntity) {
                        if (listBaseEntity != null && listBaseEntity.getStatusCode().equals("200")) {
                            // On success, the first entry's name becomes BaseApp.servicePhone, a
                            // static field visible across the app. Any other status keeps the
                            // previous value.
                            BaseApp.servicePhone = listBaseEntity.getResponseData().get(0).getName();
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }
}
