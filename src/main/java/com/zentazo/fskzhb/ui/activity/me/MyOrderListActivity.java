/*
 * Shows the signed-in user's service orders for one status as a paged, pull-to-refresh list, and
 * lets the user pay for, cancel or request a refund on an order from a bottom popup. onCreate sets
 * the layout, runs init() and loads page 1, and reqOrderList then fills mList through
 * respOrderList. PAGE and TOTAL hold the paging state shared by pull-to-refresh, load-more, the
 * OrderMsg event and the reload after a cancel or refund, and every reload from page 1 goes
 * through resetList first. The payment requests fetch server data that is handed to PayUtils, and
 * outcomes reach the activity through its PayResultListener callbacks.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.zentazo.fskzhb.http.api.order.ServiceOrderApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.base.SingleSelect;
import com.zentazo.fskzhb.model.order.OrderMsg;
import com.zentazo.fskzhb.model.order.ServiceOrder;
import com.zentazo.fskzhb.model.params.order.ServiceOrderParams;
import com.zentazo.fskzhb.ui.activity.nurse.MyAppointmentActivity;
import com.zentazo.fskzhb.ui.activity.nurse.PaySuccessActivity;
import com.zentazo.fskzhb.ui.adapter.FSKBaseSelectListAdapter;
import com.zentazo.fskzhb.ui.adapter.me.MyOrderListAdapter;
import com.zentazo.fskzhb.utils.PreferenceHelper;
import com.zentazo.fskzhb.utils.ToastUtils;
import com.zentazo.fskzhb.utils.gson.GsonUtil;
import com.zentazo.fskzhb.utils.pay.PayListenerUtils;
import com.zentazo.fskzhb.utils.pay.PayResultListener;
import com.zentazo.fskzhb.utils.pay.PayUtils;
import com.zentazo.fskzhb.utils.pay.WeChatPayReq;
import com.zentazo.fskzhb.view.customView.popupWindow.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表
 */
public class MyOrderListActivity extends FSKBaseActivity implements PayResultListener {

    /**
     * Anchor view for both bottom popups.
     */
    private View mRootView;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    private MyOrderListAdapter mAdapter;
    /**
     * Backs the adapter and is what every click handler indexes by position; at page 1 it is
     * replaced by the response list itself, and later pages are appended to it.
     */
    private List<ServiceOrder> mList;
    private View mNoDataLayout;
    // 页数
    private int PAGE = 1;
    /**
     * Total count the server reports for the current query, set only when a page comes back
     * non-empty; resetList returns it to 0, and PAGE above is the next page to ask for.
     */
    private int TOTAL = 0;
    /**
     * Read from preferences with a default of 0 and sent with every request.
     */
    private long userId;
    private List<SingleSelect> mSingleSelectList;
    /**
     * Starts as the first reason from initSingleSelectList and is moved only by setSelect; it is
     * never set back to null.
     */
    private SingleSelect mSingleSelect; //订单取消的原因
    /**
     * Copied from mSingleSelect on submit, just before reqRefund or cancelOrder put it in the
     * request.
     */
    private String reason;
    private boolean isFromSignInfo = false;
    /**
     * Rebuilt on each opening, and referenced by its own buttons to dismiss itself.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Built on the first pay tap and reused; its handlers read mPayOrder and payType at click
     * time.
     */
    private CommonPopupWindow payPopupWindow;
    // 当前待支付的订单
    private ServiceOrder mPayOrder;
    /**
     * Comes from the intent extra; it filters the list request and picks the title.
     */
    private String orderStatus = "";
    /**
     * Reason-list adapter shared by every opening of the cancel/refund popup, so the last
     * selection carries over.
     */
    private FSKBaseSelectListAdapter adapter;
    /**
     * Not reset between openings, so the reused pay popup keeps the last method chosen, and its
     * indicator images keep matching it.
     */
    private int payType = 0; // 0ali 1wechat

    /**
     * Delivered on the main thread; a refresh message reloads page 1 with TYPE_NO_REFRESH, which
     * setRefreshType ignores because no pull gesture is in progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OrderMsg msg) {
        if (msg.refresh) {
            resetList();
            reqOrderList(AppConfig.TYPE_NO_REFRESH);
        }
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        // The handlers look up mList by adapter position, so mList must be the list last given to
        // the adapter; pay, cancel and apply catch exceptions such as an out-of-range position and
        // only print them, while detail does not catch.
        mAdapter.setListener(new MyOrderListAdapter.IServiceOrderClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void pay(int position) {
                try {
                    ServiceOrder order = mList.get(position);
                    initPayPopupWindow(order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void cancel(int position) {
                try {
                    ServiceOrder order = mList.get(position);
                    initSinglePopupWindow(order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void detail(int position) {
                ServiceOrder order = mList.get(position);
                Intent intent = new Intent(MyOrderListActivity.this, MyAppointmentActivity.class);
                intent.putExtra("KEY_SERVICE_ORDER_NO", order.getServiceOrderNo());
                intent.putExtra("KEY_FROM_LIST", true);
                startActivity(intent);
            }

            // Opens the same reason popup as cancel; that popup decides from the order's status
            // whether a refund or a cancellation is sent.
            @Override
            public void apply(int position) {
                try {
                    ServiceOrder order = mList.get(position);
                    initSinglePopupWindow(order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Pull-down resets paging before asking for page 1, and TYPE_REFRESH makes setRefreshType
        // close the header when the request ends.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                resetList();
                reqOrderList(AppConfig.TYPE_REFRESH);
            }
        });
        // Requests PAGE as respOrderList left it, without resetting.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                reqOrderList(AppConfig.TYPE_LOAD_MORE);
            }
        });
    }

    @Override
    public void initParameter() {
        super.initParameter();
        Intent intent = getIntent();
        if (intent != null) {
            orderStatus = intent.getStringExtra("KEY_ORDER_STATUS");
        }
        // Both adapters are created here because addWidgetListener and initWidgetState use them,
        // so this must run before those.
        mList = new ArrayList<>();
        mAdapter = new MyOrderListAdapter(this);
        userId = PreferenceHelper.readLong(this,
                "preferenceHelper", "KEY_USER_ID", 0L);
        mSingleSelectList = new ArrayList<>();
        adapter = new FSKBaseSelectListAdapter(this);
        // Registers for pay results and for OrderMsg events; both are unregistered in onDestroy().
        PayListenerUtils.getInstance(this).addListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mRootView = findViewById(R.id.root_view);
        mRecyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        mNoDataLayout = findViewById(R.id.no_data_layout);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // Picks the title from the status read in initParameter.
        setTitle(orderStatus);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Fills the reason list; each call appends two more entries.
        initSingleSelectList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init() so views looked up afterwards exist; the first page is
        // then requested with TYPE_NO_REFRESH, which opens no refresh header.
        setContentView(R.layout.activity_me_order_list);
        init();
        reqOrderList(AppConfig.TYPE_NO_REFRESH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PayListenerUtils.getInstance(this).removeListener(this);
    }

    /**
     * Builds a new bottom popup for each order, so its handlers capture that order; status "2"
     * switches both the wording and the submit action to a refund, and any other status to a
     * cancellation.
     */
    private void initSinglePopupWindow(ServiceOrder order) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.single_select_popupwindow)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)// 设置宽高
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                        final TextView submitTv = view.findViewById(R.id.submit_tv);
                        final TextView cancelTv = view.findViewById(R.id.cancel_tv);
                        final TextView titleTv = view.findViewById(R.id.title_tv);
                        final TextView subTitleTv = view.findViewById(R.id.subtitle_tv);
                        // Reuses mSingleSelectList and its adapter from earlier openings, so the
                        // previously chosen reason is still marked.
                        adapter.setList(mSingleSelectList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(MyOrderListActivity.this));
                        recyclerView.setAdapter(adapter);
                        adapter.setListener(new FSKBaseSelectListAdapter.ISingleSelectListener() {
                            @Override
                            public void select(int position) {
                                setSelect(position);
                            }
                        });
                        submitTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Since mSingleSelect is set from initSingleSelectList on, the
                                // request is normally sent; the popup is dismissed either way.
                                if (mSingleSelect != null) {
                                    reason = mSingleSelect.getName();
                                    if (order.getOrderStatus().equals("2")) {
                                        reqRefund(order);
                                    } else {
                                        cancelOrder(order);
                                    }
                                }
                                popupWindow.dismiss();
                            }
                        });
                        cancelTv.setVisibility(View.VISIBLE);
                        subTitleTv.setVisibility(View.VISIBLE);
                        String title, subTitle;
                        if (order.getOrderStatus().equals("2")) {
                            title = "申请退款";
                            subTitle = "请选择申请退款原因";
                        } else {
                            title = "取消订单";
                            subTitle = "请选择取消订单的原因";
                        }
                        titleTv.setText(title);
                        subTitleTv.setText(subTitle);
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stores the order in mPayOrder because the popup and its handlers are built only once and
     * would otherwise keep the first order they were given.
     */
    private void initPayPopupWindow(ServiceOrder order) {
        mPayOrder = order;
        if (payPopupWindow == null) {
            payPopupWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.pay_select_popupwindow)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)// 设置宽高
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId) {
                            final View mAliLay = view.findViewById(R.id.ali_lay);
                            final ImageView mALiImg = view.findViewById(R.id.ali_select_img);
                            final View mWeChatLay = view.findViewById(R.id.wechat_lay);
                            final View mWeChatImg = view.findViewById(R.id.wechat_select_img);
                            final TextView payTv = view.findViewById(R.id.pay_tv);
                            mAliLay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    payType = 0;
                                    mALiImg.setBackgroundResource(R.drawable.fsk_ic_green_selected);
                                    mWeChatImg.setBackgroundResource(R.drawable.fsk_ic_green_normal);
                                }
                            });
                            mWeChatLay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    payType = 1;
                                    mALiImg.setBackgroundResource(R.drawable.fsk_ic_green_normal);
                                    mWeChatImg.setBackgroundResource(R.drawable.fsk_ic_green_selected);
                                }
                            });
                            payTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // payType 0, the default, takes the Ali path; any other value
                                    // takes WeChat.
                                    if (payType == 0) {
                                        reqALiPay(mPayOrder);
                                    } else {
                                        reqWeChatPay(mPayOrder);
                                    }
                                    payPopupWindow.dismiss();
                                }
                            });


                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        payPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Adds two reasons with the first preselected and mirrored in mSingleSelect, so exactly one
     * item starts selected for setSelect to clear.
     */
    private void initSingleSelectList() {
        SingleSelect singleSelect = new SingleSelect();
        singleSelect.setName("我不想预约服务了");
        singleSelect.setSelect(true);
        mSingleSelect = singleSelect;
        mSingleSelectList.add(singleSelect);

        singleSelect = new SingleSelect();
        singleSelect.setName("其他原因");
        mSingleSelectList.add(singleSelect);
    }

    /**
     * Asks the server through alPay for the order's payment data as a string and hands it
     * unchanged to PayUtils; the activity learns the outcome through its registered
     * PayResultListener callbacks.
     */
    private void reqALiPay(ServiceOrder order) {
        ServiceOrderParams params = new ServiceOrderParams();
        params.setServiceOrderNo(order.getServiceOrderNo());
        params.setUserId(userId);
        addSubscription(HttpMethods.getInstance().createService(ServiceOrderApiService.class).alPay(params)
                .compose(DefaultTransformer.<BaseEntity<String>>create())
                .subscribe(new ApiSubscriber<BaseEntity<String>>(this) {
                    @Override
                    public void onNext(BaseEntity<String> stringBaseEntity) {
                        if (stringBaseEntity != null) {
                            // PayUtils is given this activity through getInstance before the
                            // static pay call is made.
                            PayUtils.getInstance(MyOrderListActivity.this);
                            PayUtils.pay(2,stringBaseEntity.getResponseData());
                        }
                    }
                }));
    }

    /**
     * Same flow as reqALiPay, but the WeChatPayReq body is serialized back to a JSON string with
     * GsonUtil so that PayUtils.pay still receives a string.
     */
    private void reqWeChatPay(ServiceOrder order) {
        ServiceOrderParams params = new ServiceOrderParams();
        params.setServiceOrderNo(order.getServiceOrderNo());
        params.setUserId(userId);
        addSubscription(HttpMethods.getInstance().createService(ServiceOrderApiService.class).weChatPay(params)
                .compose(DefaultTransformer.<BaseEntity<WeChatPayReq>>create())
                .subscribe(new ApiSubscriber<BaseEntity<WeChatPayReq>>(this) {
                    @Override
                    public void onNext(BaseEntity<WeChatPayReq> weChatPayReqBaseEntity) {
                        if (weChatPayReqBaseEntity != null) {
                            PayUtils.getInstance(MyOrderListActivity.this);
                            PayUtils.pay(1,GsonUtil.GsonString(weChatPayReqBaseEntity.getResponseData()));
                        }
                    }
                }));
    }

    /**
     * Sends the chosen reason with order status "3"; once a response arrives, the list is reset
     * and reloaded from page 1 with TYPE_REFRESH.
     */
    private void reqRefund(ServiceOrder order) {
        ServiceOrderParams params = new ServiceOrderParams();
        params.setReason(reason);
        params.setServiceOrderNo(order.getServiceOrderNo());
        params.setUserId(userId);
        params.setOrderStatus("3");
        addSubscription(HttpMethods.getInstance().createService(ServiceOrderApiService.class).refund(params)
                .compose(DefaultTransformer.<BaseEntity<Object>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
                    @Override
                    public void onNext(BaseEntity<Object> objectBaseEntity) {
                        if (objectBaseEntity != null) {
                            resetList();
                            reqOrderList(AppConfig.TYPE_REFRESH);
                        }
                    }
                }));
    }

    /**
     * Differs from reqRefund only in the endpoint called; it sends the same reason, order number,
     * user and status, and reloads the same way.
     */
    private void cancelOrder(ServiceOrder order) {
        ServiceOrderParams params = new ServiceOrderParams();
        params.setReason(reason);
        params.setServiceOrderNo(order.getServiceOrderNo());
        params.setUserId(userId);
        params.setOrderStatus("3");
        addSubscription(HttpMethods.getInstance().createService(ServiceOrderApiService.class).cancelOrder(params)
                .compose(DefaultTransformer.<BaseEntity<Object>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
                    @Override
                    public void onNext(BaseEntity<Object> objectBaseEntity) {
                        if (objectBaseEntity != null) {
                            resetList();
                            reqOrderList(AppConfig.TYPE_REFRESH);
                        }
                    }
                }));
    }

    /**
     * Sends the current PAGE, the page size, the user and the status filter; refreshType only
     * decides which indicator setRefreshType closes when the stream ends.
     */
    private void reqOrderList(final int refreshType) {
        ServiceOrderParams params = new ServiceOrderParams();
        params.setPage(PAGE);
        params.setPageSize(AppConfig.PAGE_SIZE);
        params.setUserId(userId);
        params.setOrderStatus(orderStatus);
        addSubscription(HttpMethods.getInstance().createService(ServiceOrderApiService.class).getServiceOrderList(params)
                .compose(DefaultTransformer.<BaseEntity<List<ServiceOrder>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<ServiceOrder>>>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        // Closing the indicator on both completion and error keeps a failed
                        // request from leaving the header or footer spinning.
                        super.onCompleted();
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setRefreshType(refreshType);
                    }

                    @Override
                    public void onNext(BaseEntity<List<ServiceOrder>> entityBaseEntity) {
                        if (entityBaseEntity != null) {
                            respOrderList(entityBaseEntity);
                            // The empty view follows the server's totalCount, not the size of
                            // mList.
                            setNoDataLayout(entityBaseEntity.getTotalCount());
                        }
                    }
                }));
    }

    /**
     * Must run before any request for page 1, so that respOrderList replaces mList instead of
     * appending to it.
     */
    private void resetList() {
        TOTAL = 0;
        PAGE = 1;
        // 从第一页重新读取时，上次到底的“没有更多数据”不再成立
        refreshLayout.setNoMoreData(false);
    }

    /**
     * A null or empty page returns early and leaves mList, TOTAL, PAGE and the adapter unchanged.
     */
    private void respOrderList(BaseEntity<List<ServiceOrder>> entityBaseEntity) {
        if (entityBaseEntity.getResponseData() == null) return;
        if (entityBaseEntity.getResponseData().size() == 0) return;
        TOTAL = entityBaseEntity.getTotalCount();
        if (PAGE == 1) this.mList = entityBaseEntity.getResponseData();
        else this.mList.addAll(entityBaseEntity.getResponseData());

        // With a page size of 10 and TOTAL 25: page 1 gives 10 < 25, so PAGE becomes 2; page 2
        // gives 20, so PAGE becomes 3; page 3 gives 30 ≥ 25, so the footer reports no more data
        // and PAGE stays 3.
        if (PAGE * AppConfig.PAGE_SIZE >= TOTAL) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            PAGE++;
        }

        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears only the first selected entry found, which is enough because initSingleSelectList and
     * this method keep a single item selected; the adapter is then given the same list again and
     * redrawn.
     */
    private void setSelect(int position) {
        for (SingleSelect singleSelect : mSingleSelectList) {
            if (singleSelect.isSelect()) {
                singleSelect.setSelect(false);
                break;
            }
        }
        mSingleSelectList.get(position).setSelect(true);
        mSingleSelect = mSingleSelectList.get(position);
        adapter.setList(mSingleSelectList);
        adapter.notifyDataSetChanged();
    }

    private void setNoDataLayout(int count) {
        mNoDataLayout.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Statuses "0", "1" and "6" get their own titles; any other value, including the empty
     * default, shows the all-orders title.
     */
    private void setTitle(String orderStatus) {
        String title;
        if (orderStatus.equals("0")) {
            title = "已预约服务";
        } else if (orderStatus.equals("1")) {
            title = "待支付";
        } else if (orderStatus.equals("6")) {
            title = "退款";
        } else {
            title = "全部订单";
        }
        setTitleText(title);
    }

    /**
     * TYPE_NO_REFRESH, and any other value, closes nothing.
     */
    private void setRefreshType(int type) {
        if (type == AppConfig.TYPE_REFRESH) {
            refreshLayout.finishRefresh();
        } else if (type == AppConfig.TYPE_LOAD_MORE) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onPaySuccess() {
        // The success screen opens a fresh list, so this one closes and stops taking pay results.
        startActivity(new Intent(this, PaySuccessActivity.class));
        finish();
    }

    /**
     * Only shows a toast; the list and mPayOrder stay as they were, so the user can pay again from
     * the same row.
     */
    @Override
    public void onPayError() {
        ToastUtils.showShort("支付失败了");
    }

    @Override
    public void onPayCancel() {
        ToastUtils.showShort("支付取消");
    }
}
