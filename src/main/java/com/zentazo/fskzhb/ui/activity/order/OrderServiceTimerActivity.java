/*
 * Shows a running service timer for one work order after check-in and collects what sign-out
 * needs: service items, two star ratings and a location fix. onCreate asks for the order's service
 * items; when that request completes it asks for the check-in time, and initTime starts the
 * chronometer from it. Location starts at the same time, and the listener fills latitude,
 * longitude and addressStr. A tap on the timer runs signOut's checks, then reqFirstTimeInput,
 * which leads either to BodyEvaluationActivity or straight to reqSignOut. All requests except
 * reqFirstTimeInput share one OrderParams, so a value set by one request stays in it for the next.
 */
package com.zentazo.fskzhb.ui.activity.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.order.OrderApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.order.OrderMsg;
import com.zentazo.fskzhb.model.order.ServerItem;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.FSKMetricsUtil;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.SystemUtils;
import com.zentazo.fskzhb.utils.ToastUtils;
import com.zentazo.fskzhb.utils.baiduMap.LocationService;
import com.zentazo.fskzhb.view.FSKLinearLayout;
import com.zentazo.fskzhb.view.RatingBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 描述：服务计时 的 Activity
 */
public class OrderServiceTimerActivity extends FSKBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code used by both location permission requests; the permission callbacks are empty,
     * so a grant does not resume anything by itself.
     */
    private static final int LOCATION_CONTACTS_REQUESTCODE = 0x66;
    private Chronometer mChronometer;
    private FSKLinearLayout mServiceNamesLay;

    /**
     * Items from the service-items request; each item's selected flag is flipped by its tag view
     * and stays on the item.
     */
    private List<ServerItem> mServerItems;
    private LinearLayout mTimerLayout;
    private RatingBarView mServicAttitudeRatingbar;
    private RatingBarView mServicQualityRatingbar;
    private TextView mTvServicAttitude;
    private TextView mTvServicQuality;
    private OrderParams mOrderParams;
    private String clientId;
    private String workorderId;
    private String[] starNames;
    /**
     * Server value that initTime treats as milliseconds already passed since check-in.
     */
    private long curTime;
    /**
     * Codes of the selected items in tap order; an item adds its code when selected and removes
     * one matching entry when deselected.
     */
    private List<String> mListCodes;
    /**
     * Rebuilt from scratch on every getSelectedCode call, so it never holds stale codes.
     */
    private String mServerCodes = "";
    /**
     * Read only by backBtnEvent; onBackPressed uses isSignIn instead.
     */
    private boolean isRefresh; //是否刷新主页面
    private boolean isSignIn; //是否 从签入过来的
    private DialogUtil dialog;

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        // The whole timer area is the sign-out button; every precondition is checked inside
        // signOut.
        mTimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //签退
                signOut();
            }
        });

        // Right title button, labelled in initWidgetState; recall runs only after the user
        // confirms the dialog.
        llBaseTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //撤回签入
                new DialogUtil(OrderServiceTimerActivity.this).showDialogWithCancel("", "确定要撤回该次签入吗？", new DialogUtil.DialogInterface.PositiveListener() {
                    @Override
                    public void onPositive() {
                        reqOrderRecall();
                    }
                });
            }
        });
    }

    @Override
    public void backBtnEvent() {
        // Posts OrderMsg(true) before leaving so EventBus subscribers hear of it, only when the
        // caller passed KEY_REFRESH.
        if (isRefresh) {
            EventBus.getDefault().post(new OrderMsg(true));
        }
        super.backBtnEvent();
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mListCodes = new ArrayList<>();
        dialog = new DialogUtil(this);
        starNames = getResources().getStringArray(R.array.starName);
        // Created once and reused by the names, time, recall and sign-out requests, so fields set
        // by one call (workorder id, status) carry into later ones.
        if (mOrderParams == null) {
            mOrderParams = new OrderParams();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave the ids null and both flags false.
            workorderId = intent.getStringExtra("KEY_WORK_ORDER_ID");
            clientId = intent.getStringExtra("KEY_CLIENT_ID");
            isRefresh = intent.getBooleanExtra("KEY_REFRESH", false);
            isSignIn = intent.getBooleanExtra("KEY_SIGN_IN", false);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mChronometer = findViewById(R.id.chronometer);
        mServiceNamesLay = findViewById(R.id.service_names);
        mTimerLayout = findViewById(R.id.timer_layout);

        mServicAttitudeRatingbar = findViewById(R.id.servic_attitude_ratingbar);
        mServicQualityRatingbar = findViewById(R.id.servic_quality_ratingbar);

        mTvServicAttitude = findViewById(R.id.servic_attitude_tv);
        mTvServicQuality = findViewById(R.id.servic_quality_tv);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();

        mServicAttitudeRatingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object index, int rating) {
                // Ratings are kept as strings, e.g. rating 3 stores "3" and shows starNames[2];
                // the label text written here is what signOut later checks.
                mOrderParams.setServiceAttitude(rating+"");
                mTvServicAttitude.setText(starNames[rating - 1]);
            }
        });
        mServicQualityRatingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object index, int rating) {
                // Same as the attitude bar: the quality rating goes into mOrderParams and its star
                // name into the label signOut checks.
                mOrderParams.setServiceQuality(rating+"");
                mTvServicQuality.setText(starNames[rating - 1]);
            }
        });
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        setRightText("撤回签入");
        setRightTextColor(getResources().getColor(R.color.fsk_red));
    }

    @Override
    public void onBackPressed() {
        // Unlike backBtnEvent, this path posts after the base handling and only for screens opened
        // from check-in.
        super.onBackPressed();
        if (isSignIn) {
            EventBus.getDefault().post(new OrderMsg(true));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_service_timer);
        setTitleText("服务计时");
        init();
        // The check-in time is requested from this call's onCompleted, so the chronometer starts
        // only after the items request ends.
        reqServiceNames();
        // Only prompts; location is started on the next line whatever the answer.
        isGPSOpen();
        startLocation();
    }

    private void isGPSOpen() {
        // When SystemUtils.isOPen reports false, the dialog's positive button hands off to
        // SystemUtils.openGPS; returning later triggers onRestart, which restarts location.
        if (!SystemUtils.isOPen(this)) {
            dialog.showDialog("提示", "定位未开启，去开启定位", new DialogUtil.DialogInterface.PositiveListener() {
                @Override
                public void onPositive() {
                    SystemUtils.openGPS(OrderServiceTimerActivity.this);
                }
            });
        }
    }


    private void initServiceName(List<ServerItem> serviceNames) {
        // A null or empty list adds no tags, which leaves signOut's item check unable to pass.
        if (serviceNames == null || serviceNames.size() == 0)
            return;
        for (int i = 0; i < serviceNames.size(); i++) {
            addTag(serviceNames.get(i));
        }
    }

    /**
     * Opens BodyEvaluationActivity with the selected codes, the ids and both ratings, so that screen
     * can finish the sign-out.
     */
    private void goToBodyEvaluationActivity() {
        Intent intent = new Intent(this, BodyEvaluationActivity.class);
        intent.putExtra("KEY_SELECT_CODE", getSelectedCode());
        intent.putExtra("KEY_CLIENT_ID", clientId);
        intent.putExtra("KEY_WORK_ORDER_ID", workorderId);
        intent.putExtra("KEY_SERVIC_ATTITUDE", mOrderParams.getServiceAttitude());
        intent.putExtra("KEY_SERVIC_QUALITY", mOrderParams.getServiceQuality());
        startActivity(intent);
    }

    private void addTag(final ServerItem item) {
        // Inflated with no parent; its size and spacing come from lp when it is added to the
        // layout.
        final TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.fsk_green_tag_item, null);
        tv.setText(item.getNursingplanName());
        // 15 dp is converted to pixels and used for both horizontal and vertical gaps between
        // tags.
        final int spacing = FSKMetricsUtil.dpToPx(this, 15);
        FSKLinearLayout.LayoutParams lp = new FSKLinearLayout.LayoutParams(FSKLinearLayout.LayoutParams.WRAP_CONTENT, FSKLinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setHorizontalSpacing(spacing);
        lp.setVerticalSpacing(spacing);
        // The item rides on the view so the click listener reads the selection state from the item
        // itself.
        tv.setTag(item);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerItem item = (ServerItem) v.getTag();
                // Toggle: a selected item is cleared, loses its code and gets the plain style
                // back; otherwise it is marked, its code appended and the filled style applied.
                if (item.isSelected()) {
                    item.setSelected(false);
                    removeSelectedCode(item.getNursingplanCode());
                    tv.setTextColor(getResources().getColor(R.color.fsk_subtitle_black));
                    tv.setBackgroundResource(R.drawable.fsk_green_depict_tag_bg);
                    return;
                }
                item.setSelected(true);
                addSelectedCode(item.getNursingplanCode());
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setBackgroundResource(R.drawable.fsk_green_tag_bg);
            }
        });
        mServiceNamesLay.addView(tv, lp);
    }

    private void addSelectedCode(String code) {
        mListCodes.add(code);
    }

    private void removeSelectedCode(String code) {
        if (mListCodes == null || mListCodes.size() == 0)
            return;
        // Removes only the first matching code, and the break stops the loop before indexes shift
        // after removal.
        for (int i = 0; i < mListCodes.size(); i++) {
            if (mListCodes.get(i).equals(code)) {
                mListCodes.remove(i);
                break;
            }
        }
    }

    private String getSelectedCode() {
        mServerCodes = "";
        if (mListCodes == null || mListCodes.size() == 0)
            return mServerCodes;
        for (int i = 0; i < mListCodes.size(); i++) {
            // Commas go between codes only, e.g. ["A","B","C"] gives "A,B,C"; one code gives "A"
            // and an empty list gives "".
            mServerCodes = mServerCodes + (i == mListCodes.size() - 1 ? mListCodes.get(i) : mListCodes.get(i) + ",");
        }
        return mServerCodes;
    }

    private void initTime(long time) {
        // Setting the base back by the elapsed time makes the display count from check-in, e.g.
        // time 600000 shows 10:00 at once.
        mChronometer.setBase(SystemClock.elapsedRealtime() - time);
        mChronometer.start();
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = SystemClock.elapsedRealtime()-chronometer.getBase();
                // Display stops at two hours (7,200,000 ms); stopping leaves the base as it is, so
                // signOut still measures the full elapsed time.
                if (time>=2*60*60*1000){
                    chronometer.stop();
                }
            }
        });
    }

    /**
     * 服务小项查询
     */
    private void reqServiceNames() {
        mOrderParams.setClientId(clientId);
        // On success onNext builds the tags; onCompleted then chains the check-in time request.
        addSubscription(HttpMethods.getInstance().createService(OrderApiService.class).getOrderNames(mOrderParams).compose(DefaultTransformer.<BaseEntity<List<ServerItem>>>create()).subscribe(new ApiSubscriber<BaseEntity<List<ServerItem>>>(this) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                reqServiceTime();
            }

            @Override
            public void onNext(BaseEntity<List<ServerItem>> data) {
                if (data == null)
                    return;
                // A null response body reaches initServiceName, which adds nothing.
                mServerItems = data.getResponseData();
                initServiceName(mServerItems);
            }
        }));
    }

    /**
     * 查询签入时间
     */
    private void reqServiceTime() {
        // Sets the work order id on the shared params before asking for the check-in time.
        mOrderParams.setWorkorderId(workorderId);
        addSubscription(HttpMethods.getInstance().createService(OrderApiService.class).orderSignOutTime(mOrderParams).compose(DefaultTransformer.<BaseEntity<Long>>create()).subscribe(new ApiSubscriber<BaseEntity<Long>>(this) {
            @Override
            public void onNext(BaseEntity<Long> data) {
                curTime = data.getResponseData();
                initTime(curTime);
            }
        }));
    }

    /**
     * 撤回签入
     */
    private void reqOrderRecall() {
        // The flow type, work order and status values sent for a recall stay in mOrderParams
        // afterwards; reqSignOut overwrites the status with "3".
        mOrderParams.setFlowType("1");
        mOrderParams.setWorkorderId(workorderId);
        mOrderParams.setWorkorderStatus("1");
        addSubscription(HttpMethods.getInstance().createService(OrderApiService.class).checkInWithdraw(mOrderParams).compose(DefaultTransformer.<BaseEntity<Object>>create()).subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                // onCompleted also runs after a successful recall; the check-in time is asked
                // again only while the screen stays open.
                if (!isFinishing()) {
                    reqServiceTime();
                }
            }

            @Override
            public void onNext(BaseEntity<Object> data) {
                // Any status other than "200" keeps the screen open; onCompleted then asks for the
                // check-in time again.
                if (data == null || !data.getStatusCode().equals("200"))
                    return;
                // Finishing first means the onCompleted that follows sees isFinishing() and makes
                // no further request.
                finish();
                EventBus.getDefault().post(new OrderMsg(true));
            }
        }));
    }

    /**
     * 老人是否首次录入数据
     */
    private void reqFirstTimeInput() {
        // A separate params object carries only the client id, so fields left in mOrderParams are
        // not sent with this check.
        OrderParams params = new OrderParams();
        params.setClientId(clientId);
        addSubscription(HttpMethods.getInstance().createService(OrderApiService.class).checkExistWorkorderAssessThisWeek(params).compose(DefaultTransformer.<BaseEntity<Boolean>>create()).subscribe(new ApiSubscriber<BaseEntity<Boolean>>(this) {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onNext(BaseEntity<Boolean> data) {
                if (data != null && data.getStatusCode().equals("200")) {
                    // True offers a choice: "去填写" opens the evaluation screen and "立即签出" signs out
                    // at once; false goes straight to the evaluation screen with no dialog.
                    if (data.getResponseData()) {
                        new DialogUtil(OrderServiceTimerActivity.this).showDialogWithCancel("", "是否要去录入该老人的体征数据？", new DialogUtil.DialogInterface.PositiveListener() {
                            @Override
                            public void onPositive() {
                                goToBodyEvaluationActivity();
                            }
                        }, new DialogUtil.DialogInterface.NegativeListener() {
                            @Override
                            public void onNegative() {
                                reqSignOut();
                            }
                        }, "去填写", "立即签出");
                    }else {
                        goToBodyEvaluationActivity();
                    }
                } else {
                    // A null body or any status other than "200" stops the flow here with a retry
                    // toast; nothing is signed out.
                    ToastUtils.showShort("签出异常，请重试");
                }
            }
        }));
    }

    /**
     * 签出
     */
    private void reqSignOut() {
        // Codes are rejoined at send time, so a change of selection after signOut's check is still
        // picked up.
        mOrderParams.setNursingplanCode(getSelectedCode());
        // Double.MIN_VALUE means no fix has arrived yet; after five fruitless fixes the listener
        // sets 0.0, which lets this branch run with coordinates 0,0.
        if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
            mOrderParams.setCheckoutLatitude(latitude);
            mOrderParams.setCheckoutLongitude(longitude);
            mOrderParams.setCheckoutAddressByPhone(addressStr);
            mOrderParams.setWorkorderStatus("3");
            mOrderParams.setWorkorderId(workorderId);
            mOrderParams.setClientId(clientId);
            // Staff id comes from SPUtils rather than from the intent.
            mOrderParams.setStaffId(SPUtils.getUserId(this));
            addSubscription(HttpMethods.getInstance().createService(OrderApiService.class).orderSignInAndOut(mOrderParams).compose(DefaultTransformer.<BaseEntity<String>>create()).subscribe(new ApiSubscriber<BaseEntity<String>>(this) {
                // Per-request flag that carries onNext's outcome to onCompleted.
                private boolean signedOut;

                @Override
                public void onCompleted() {
                    // The app navigates back to MainActivity only in onCompleted, and only when
                    // onNext saw status "200". A refused or failed request leaves the user on
                    // this screen.
                    super.onCompleted();
                    if (!signedOut)
                        return;
                    Intent intent = new Intent(OrderServiceTimerActivity.this, MainActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().post(new OrderMsg(true));
                    finish();
                }

                @Override
                public void onNext(BaseEntity<String> data) {
                    // A null body counts as not signed out and shows no toast; a non-"200" body
                    // shows the server's message.
                    signedOut = data != null && "200".equals(data.getStatusCode());
                    if (data != null && !signedOut)
                        ToastUtils.showShort(data.getStatusMsg());
                }
            }));
        } else {
            ToastUtils.showShort("定位中，请稍后");
        }
    }

    /**
     * 签退
     */
    private void signOut() {
        // The threshold is 30 minutes (1,800,000 ms), or 60,000 ms when HttpMethods.isDebug is set.
        int minServiceTime = 30*60*1000;
        // The debug flag gives 60,000 ms; otherwise the minimum is 1,800,000 ms.
        if (HttpMethods.isDebug) {
            minServiceTime = 60 * 1000;
        } else {
            minServiceTime = 30 * 60 * 1000;
        }

        // Measured from the chronometer base set by initTime, e.g. checked in 25 minutes ago gives
        // 1,500,000 ms, which is under 1,800,000 and is refused.
        if (SystemClock.elapsedRealtime() - mChronometer.getBase() < minServiceTime) {
            ToastUtils.showShort("半小时内不能签出");
            return;
        }
        // Checks run in a fixed order: time, location switch, permissions, service items,
        // attitude, quality. The first failure shows its prompt and returns, so only one prompt
        // appears per tap.
        if (!SystemUtils.isOPen(this)) {
            dialog.showDialog("提示", "定位未开启，去开启定位", new DialogUtil.DialogInterface.PositiveListener() {
                @Override
                public void onPositive() {
                    SystemUtils.openGPS(OrderServiceTimerActivity.this);
                }
            });
            return;
        }

        // After the permission request the method returns; the empty callbacks mean the user must
        // tap the timer again after granting.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts),
                    LOCATION_CONTACTS_REQUESTCODE, perms);
            return;
        }


        // Reuses the joined codes; an empty string means no tag is selected.
        if (TextUtils.isEmpty(getSelectedCode())) {
            ToastUtils.showShort("请选择服务项目");
            return;
        }

        // Reads the label that the rating listener fills, so an empty label means that bar was
        // never rated.
        if (TextUtils.isEmpty(mTvServicAttitude.getText().toString().trim())) {
            ToastUtils.showShort("请评价服务态度");
            return;
        }
        if (TextUtils.isEmpty(mTvServicQuality.getText().toString().trim())) {
            ToastUtils.showShort("请评价服务质量");
            return;
        }

        // Further steps run only from the request's callbacks.
        reqFirstTimeInput();

    }

    /**
     * Sentinel meaning "no fix yet", shared by the listener and reqSignOut.
     */
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    private LocationService locationService;
    /**
     * Updated only by GPS or network fixes; other fix types leave the previous address.
     */
    String addressStr = "";
    /**
     * Counts callbacks that were not null or server errors; reaching 5 with no coordinates
     * triggers the 0,0 fallback.
     */
    private int locationTimes;
    /**
     * Both location permissions; used by startLocation and by signOut's permission check.
     */
    String[] perms = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private void startLocation() {
        // The permission request does not block; the location service is created and started
        // either way.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts),
                    LOCATION_CONTACTS_REQUESTCODE, perms);
        }
        // -----------location config ------------
        locationService = new LocationService(getApplicationContext());
        // The same listener object is registered here and in onRestart and removed in onStop and
        // onDestroy.
        locationService.registerListener(mListener);
        //注册监听
        locationService.start();// 定位SDK
        // start之后会默认发起一次定位请求
    }

    /**
     * 定位结果回调
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results and server-error fixes are ignored completely and are not counted
            // toward the five tries.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                // 坐标类型为百度坐标，调用相应的接口获取经纬度
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    addressStr = location.getAddrStr();//获取详细地址
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation || location.getLocType() == BDLocation.TypeServerError || location.getLocType() == BDLocation.TypeNetWorkException || location.getLocType() == BDLocation.TypeCriteriaException) {
                    //当发生错误时，请检查网络和位置功能开启状态
                    ToastUtils.showShort("请检查网络和位置功能是否开启");
                }

                // Coordinates are stored for every counted fix type, including the error types
                // that only showed a toast above.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                locationTimes++;
                // Any coordinate other than the sentinel ends location updates; the first such fix
                // is the one used.
                if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
                    locationService.unregisterListener(mListener); //注销掉监听
                    locationService.stop();
                } else if (locationTimes == 5) {
                    // Fallback after five tries, so sign-out is not blocked forever; the address
                    // stays as it was.
                    latitude = 0.0;
                    longitude = 0.0;
                    locationService.unregisterListener(mListener); //注销掉监听
                    locationService.stop();
                }
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onStop, which already stopped the service; here it is unregistered and
        // stopped again.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop();
    }

    @Override
    public void onStop() {
        // Location is stopped in both onStop and onDestroy; onRestart starts it again when the
        // user comes back, e.g. from the location settings.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop();
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A fresh five tries, so the fallback in the listener still applies.
        locationTimes = 0;
        // Restarts updates even if a fix was already taken, so later callbacks can replace the
        // stored coordinates.
        locationService.registerListener(mListener);
        locationService.start();
    }

    /**
     * No action on grant; location was already started in onCreate regardless of permission.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * No action on denial; signOut asks again on the next tap.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
