/*
 * Shows the training home screen for the signed-in staff member, fetched in one request with no
 * paging or refresh. The view is inflated, initialised and loaded once, then reused across
 * onCreateView calls. The RecyclerView gets its layout manager at set-up and its adapter only when
 * a status-200 reply with data arrives, so any other reply leaves the list without an adapter.
 */
package com.zentazo.fskzhb.ui.fragment.train;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.base.FSKBaseFragment;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.train.TrainService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.params.base.BaseParams;
import com.zentazo.fskzhb.model.train.TrainHomeData;
import com.zentazo.fskzhb.ui.adapter.train.TrainAdapter;
import com.zentazo.fskzhb.utils.SPUtils;

import rx.Subscription;

/**
 * 培训
 */
public class FSKTrainFragment extends FSKBaseFragment {

    private View mContainerView;
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private TrainAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and requests the home data; later calls return the same
        // view.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_train, container, false);
            init();
            reqTrainHomeData();
        }
        ViewGroup parent = (ViewGroup) mContainerView.getParent();
        // Detaches the reused view from an earlier parent, since a view can have only one parent.
        if (parent != null) {
            parent.removeView(mContainerView);
        }
        return mContainerView;
    }

    @Override
    public void initParameter() {
        super.initParameter();
        // Created here without data; it is filled and attached in reqTrainHomeData.
        mAdapter = new TrainAdapter(mActivity);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mRecyclerView = (RecyclerView) mContainerView.findViewById(R.id.recyclerView);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // The adapter is set later, in reqTrainHomeData.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    /**
     * 培训主页：轮播、三个入口、视频列表
     */
    private void reqTrainHomeData() {
        BaseParams params = new BaseParams();
        params.setStaffId(SPUtils.getUserId(mActivity));
        Subscription subscription = HttpMethods.getInstance().createService(TrainService.class)
                .getTrainHomeData(params)
                .compose(DefaultTransformer.<BaseEntity<TrainHomeData>>create())
                .subscribe(new ApiSubscriber<BaseEntity<TrainHomeData>>(mActivity) {
                    @Override
                    public void onNext(BaseEntity<TrainHomeData> entity) {
                        if (entity != null && "200".equals(entity.getStatusCode()) && entity.getResponseData() != null) {
                            // The adapter binds its rows from the data without null checks, so it
                            // is attached only once the data is there.
                            mAdapter.setData(entity.getResponseData());
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }
                });
        ((FSKBaseActivity) mActivity).addSubscription(subscription);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreateView, where the adapter and the request use it.
        mActivity = getActivity();
    }
}
