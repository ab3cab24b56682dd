/*
 * Shows a paged list of clients for one assignment status, which comes in through getInstance and
 * is read back in initParameter. Each request goes through reqClientList, which sends the current
 * page, status, user id and search text. respClientList then merges the result into mList and
 * decides whether more pages remain. PAGE and TOTAL hold the paging state, and resetList must run
 * before any reload that should start again from page 1. Pull-to-refresh, the search button, a
 * DesignateMsg event and a successful self-claim all restart the list, while load-more continues
 * from the current PAGE.
 */
package com.zentazo.fskzhb.ui.fragment.designate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.AppConfig;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.base.FSKBaseFragment;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.designate.DesignateService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.designate.DesignateMsg;
import com.zentazo.fskzhb.model.me.Client;
import com.zentazo.fskzhb.model.params.client.ClientParams;
import com.zentazo.fskzhb.ui.activity.designate.DesignateActivity;
import com.zentazo.fskzhb.ui.adapter.designate.FSKDesignateListAdapter;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 指派客户列表
 */

public class FSKDesignageListFragment extends FSKBaseFragment {

	private View mContainerView;
	private Activity mActivity;

	private View mSearchLay;
	private EditText mEtSearchKey;
	private RecyclerView mRecyclerView;
	private View mNoDataLayout;
	private RefreshLayout refreshLayout;

	/**
	 * PAGE is the next page to request, starting at 1; it only advances in respClientList after a
	 * non-empty page that leaves more rows, so a failed or empty load-more asks for the same page
	 * next time.
	 */
	private int PAGE = 1;
	/**
	 * The total row count last reported by the server, compared with PAGE to detect the final
	 * page.
	 */
	private int TOTAL = 0;

	private FSKDesignateListAdapter mAdapter;
	private List<Client> mList;
	private String keyword = "";//搜索关键词
	private String status = "";//指派状态(1 已指派 0 未指派)

	public static final int REFRESH_LIST = 1;

	/**
	 * Runs on the main thread because it touches views; only messages with refresh set and type
	 * REFRESH_LIST cause a reload, which starts from page 1 with no indicator to finish.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(DesignateMsg msg) {
		if (!msg.refresh) {
			return;
		}
		switch (msg.type) {
			case REFRESH_LIST:
				resetList();
				reqClientList(AppConfig.TYPE_NO_REFRESH);
				break;
		}
	}

	public static FSKDesignageListFragment getInstance(String status) {
		FSKDesignageListFragment fragment = new FSKDesignageListFragment();
		// status goes in the arguments Bundle, so it is restored when the system recreates the
		// fragment.
		Bundle args = new Bundle();
		args.putString("status", status);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated, set up, loaded and registered with EventBus only the first time;
		// later calls reuse the cached view, so the first request and the registration happen once
		// per fragment instance, matching the single unregister in onDestroy.
		if (mContainerView == null) {
			mContainerView = inflater.inflate(R.layout.fragment_designate_list, container, false);
			init();
			reqClientList(AppConfig.TYPE_NO_REFRESH);
			EventBus.getDefault().register(this);
		}
		// A cached view may still be attached to a previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mContainerView.getParent();
		if (parent != null) {
			parent.removeView(mContainerView);
		}
		return mContainerView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Used by the adapter, dialogs and requests; onAttach runs before onCreateView, so it is
		// already set when initParameter uses it.
		mActivity = getActivity();
	}

	@Override
	public void initParameter() {
		super.initParameter();
		// An empty string is the fallback when the argument is missing; the parent tabs pass "0",
		// "1" or "" for their unassigned, assigned and all pages.
		status = getArguments().getString("status", "");
		mList = new ArrayList<>();
		mAdapter = new FSKDesignateListAdapter(mActivity);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mSearchLay = mContainerView.findViewById(R.id.search_lay);
		mEtSearchKey = (EditText) mContainerView.findViewById(R.id.search_key_et);
		mRecyclerView = (RecyclerView) mContainerView.findViewById(R.id.recyclerView);
		refreshLayout = (RefreshLayout) mContainerView.findViewById(R.id.refreshLayout);
		mNoDataLayout = mContainerView.findViewById(R.id.no_data_layout);
	}

	@Override
	public void initWidgetState() {
		super.initWidgetState();
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void addWidgetListener() {
		super.addWidgetListener();

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {// 下拉刷新
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				resetList();
				reqClientList(AppConfig.TYPE_REFRESH);
			}
		});

		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {// 上拉加载
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				reqClientList(AppConfig.TYPE_LOAD_MORE);
			}
		});

		// 搜索按钮
		mSearchLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetList();
				reqClientList(AppConfig.TYPE_NO_REFRESH);
			}
		});

		// 点击事件回调
		mAdapter.setListener(new FSKDesignateListAdapter.IDesignateListener() {
			@Override
			public void sendOrder(Client bean) {
				// Both actions require the client's nursing-plan flag to equal "1"; any other
				// value, null included, only shows a toast naming the client.
				if ("1".equals(bean.getHasClientNursingPlan())) {
					Intent i = new Intent(mContext, DesignateActivity.class);
					// DesignateActivity receives only the client id, under the KEY_CLIENT_ID
					// extra.
					i.putExtra("KEY_CLIENT_ID", bean.getClientId());
					mContext.startActivity(i);
				} else {
					ToastUtils.showShort(bean.getClientName() + "还没有创建护理计划");
				}
			}

			@Override
			public void sendSelf(Client bean) {
				if ("1".equals(bean.getHasClientNursingPlan())) {
					showDialog(bean);
				} else {
					ToastUtils.showShort(bean.getClientName() + "还没有创建护理计划");
				}
			}
		});
	}

	/**
	 * 请求结束，结束刷新或加载状态
	 */
	private void setRefreshType(int mode) {
		// Mode 1 is pull-to-refresh (resetList() clears any earlier "no more data" state before
		// the request); mode 2 is load-more; mode 0, used for the first load, search and event
		// reloads, touches no indicator.
		if (mode == AppConfig.TYPE_REFRESH) {
			refreshLayout.finishRefresh();
		} else if (mode == AppConfig.TYPE_LOAD_MORE) {
			refreshLayout.finishLoadMore();
		}
	}

	/**
	 * 请求自领
	 */
	private void addStaff(final Client bean) {
		ClientParams params = new ClientParams();
		params.setClientId(bean.getClientId());
		// The client is claimed for the logged-in user, whose id is read through SPUtils.
		params.setStaffId(SPUtils.getUserId(mActivity));//护工Id
		Subscription subscribe = HttpMethods.getInstance().createService(DesignateService.class).addStaff(params)
				.compose(DefaultTransformer.<BaseEntity<Object>>create())
				.subscribe(new ApiSubscriber<BaseEntity<Object>>(mActivity) {
					@Override
					public void onNext(BaseEntity<Object> baseEntity) {
						// Only a status code of exactly "200" counts as success; the list then
						// restarts from page 1 so it is reloaded with the server's current data.
						if (baseEntity != null && baseEntity.getStatusCode().equals("200")) {
							ToastUtils.showShort("自领成功");
							resetList();
							reqClientList(AppConfig.TYPE_NO_REFRESH);
						}
					}
				});
		((FSKBaseActivity) mActivity).addSubscription(subscribe);
	}

	/**
	 * 弹出提示框
	 */
	private void showDialog(final Client bean) {
		DialogUtil dialogUtil = new DialogUtil(mActivity);
		// The message is the send_self_dlg_tip string formatted with the client's name; addStaff
		// runs only when the positive button is pressed.
		dialogUtil.showDialogWithCancel("", String.format(mActivity.getString(R.string.send_self_dlg_tip), bean.getClientName()),
				new DialogUtil.DialogInterface.PositiveListener() {
					@Override
					public void onPositive() {
						// 请求自领
						addStaff(bean);
					}
				});
	}

	/**
	 * 当前没数据显示
	 */
	private void setNoDataLayout(int itemCount) {
		// Decided from the server's total count, not the current list size; for example, a total
		// of 0 hides the list and shows the empty view.
		mNoDataLayout.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
		mRecyclerView.setVisibility(itemCount == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 重置列表
	 */
	private void resetList() {
		TOTAL = 0;
		PAGE = 1;
		// Clears the "no more data" state set when the last page arrived, so load-more works again
		// after the restart.
		refreshLayout.setNoMoreData(false);
	}

	/**
	 * 获取集合列表
	 */
	private void reqClientList(final int mode) {
		// The search text is read again on every request, load-more included, so each page is
		// filtered by whatever the box holds at that moment.
		keyword = mEtSearchKey.getText().toString().trim();
		ClientParams params = new ClientParams();
		params.setPage(PAGE);
		params.setPageSize(AppConfig.PAGE_SIZE);
		params.setStaffId(SPUtils.getUserId(mActivity));
		params.setAppointStatus(status);
		params.setClientName(keyword);
		Subscription subscribe = HttpMethods.getInstance().createService(DesignateService.class).getClientList(params)
				.compose(DefaultTransformer.<BaseEntity<List<Client>>>create())
				.subscribe(new ApiSubscriber<BaseEntity<List<Client>>>(mActivity) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onCompleted() {
						super.onCompleted();
						// The stream ends with either onCompleted or onError, so both paths finish
						// the pull or load indicator for this mode.
						setRefreshType(mode);
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						setRefreshType(mode);
					}

					@Override
					public void onNext(BaseEntity<List<Client>> res) {
						if (res != null) {
							respClientList(res);
							// Runs even when respClientList returns early, so a total count of 0
							// still shows the empty view.
							setNoDataLayout(res.getTotalCount());
						}
					}
				});
		((FSKBaseActivity) mActivity).addSubscription(subscribe);
	}

	/**
	 * 得到集合列表
	 */
	private void respClientList(BaseEntity<List<Client>> res) {
		// A null or empty page returns before anything changes, leaving PAGE, TOTAL, mList and the
		// adapter as they were.
		if (res.getResponseData() == null) {
			return;
		}
		if (res.getResponseData().size() == 0) {
			return;
		}
		TOTAL = res.getTotalCount();
		// Page 1 replaces the list with the response's own list, so a restart drops the earlier
		// rows; later pages append to it.
		if (PAGE == 1) {
			mList = res.getResponseData();
		} else {
			mList.addAll(res.getResponseData());
		}
		// Example with a page size of 10 and TOTAL 25: page 1 gives 10 < 25, so PAGE becomes 2;
		// page 2 gives 20 < 25, so PAGE becomes 3; page 3 gives 30 >= 25, so load-more is switched
		// off and PAGE stays at 3.
		if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
			refreshLayout.finishLoadMoreWithNoMoreData();
		} else {
			PAGE++;
		}
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made on the first onCreateView.
		EventBus.getDefault().unregister(this);
	}
}
