/*
 * Collects a body check before a work order is closed: blood pressure typed into two fields, face
 * colour and sleep picked from radio groups, and the device location from the Baidu location
 * service. The radio listeners write codes straight into the shared OrderParams, while the
 * location callback fills latitude, longitude and addressStr in the background. Pressing submit
 * checks the location switch, the permission and the inputs. It asks for confirmation when a poor
 * result was picked, then sends everything through orderSignInAndOut and returns to MainActivity
 * on success. Locating stops in onStop and onDestroy and starts again in onRestart.
 */
package com.zentazo.fskzhb.ui.activity.order;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.SystemUtils;
import com.zentazo.fskzhb.utils.ToastUtils;
import com.zentazo.fskzhb.utils.baiduMap.LocationService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class BodyEvaluationActivity extends FSKBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private EditText mEtHighPressure;
    private EditText mEtLowPresssure;
    private RadioGroup mFaceColorGroup;
    private RadioButton mFaceColorWellRadio;
    private RadioButton mFaceColorBadnessRadio;
    private RadioGroup mSleepGroup;
    private RadioButton mSleepWellRadio;
    private RadioButton mSleepOrdinaryRadio;
    private RadioButton mSleepBadnessRadio;
    private TextView mTvSubmit;

    private DialogUtil dialog;

    private OrderParams mOrderParams;
    private String workorderId;
    private String clientId;
    private String selectCode;//选中时间段
    private String serverQuality;//服务质量
    private String serverAttitude;//服务态度
    /**
     * Double.MIN_VALUE marks "no fix yet". reqBodyEvaluation refuses to send while either
     * coordinate still holds it. After five fruitless callbacks the listener replaces both with
     * 0.0, so submission can go ahead.
     */
    double latitude = Double.MIN_VALUE;//纬度
    double longitude = Double.MIN_VALUE;//经度
    String addressStr = "";
    private LocationService locationService;
    /**
     * Counts location callbacks that got past the null and server-error check. The listener
     * compares it with 5, and onRestart resets it.
     */
    private int locationTimes;//定位次数
    private static final int LOCATION_CONTACTS_REQUESTCODE = 102;


    @Override
    public void initParameter() {
        super.initParameter();
        // Created only once. The radio listeners, doSubmit and reqBodyEvaluation all read and
        // write this same object, so it must exist before addWidgetListener attaches the
        // listeners.
        if (mOrderParams == null) {
            mOrderParams = new OrderParams();
        }
        Intent intent = getIntent();
        if (intent != null) {
            workorderId = intent.getStringExtra("KEY_WORK_ORDER_ID");
            clientId = intent.getStringExtra("KEY_CLIENT_ID");
            selectCode = intent.getStringExtra("KEY_SELECT_CODE");
            serverQuality = intent.getStringExtra("KEY_SERVIC_QUALITY");
            serverAttitude = intent.getStringExtra("KEY_SERVIC_ATTITUDE");
            mOrderParams.setCreatedUserId(SPUtils.getUserId(this));
            // The workorder status is fixed here. The ids and the quality and attitude values pass
            // through from the intent unchanged, and they are null when the intent lacks them.
            mOrderParams.setWorkorderStatus("3");
            mOrderParams.setWorkorderId(workorderId);
            mOrderParams.setClientId(clientId);
            mOrderParams.setNursingplanCode(selectCode);
            mOrderParams.setServiceQuality(serverQuality);
            mOrderParams.setServiceAttitude(serverAttitude);
        }

        dialog = new DialogUtil(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mEtHighPressure = (EditText) findViewById(R.id.high_pressure_et);
        mEtLowPresssure = (EditText) findViewById(R.id.low_presssure_et);
        mFaceColorGroup = (RadioGroup) findViewById(R.id.face_color_group);
        mFaceColorWellRadio = (RadioButton) findViewById(R.id.face_color_well_radio);
        mFaceColorBadnessRadio = (RadioButton) findViewById(R.id.face_color_badness_radio);
        mSleepGroup = (RadioGroup) findViewById(R.id.sleep_group);
        mSleepWellRadio = (RadioButton) findViewById(R.id.sleep_well_radio);
        mSleepOrdinaryRadio = (RadioButton) findViewById(R.id.sleep_ordinary_radio);
        mSleepBadnessRadio = (RadioButton) findViewById(R.id.sleep_badness_radio);
        mTvSubmit = (TextView) findViewById(R.id.submit_tv);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        mFaceColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Good face colour is sent as "1" and poor as "0". Any other id leaves the
                // previous value, and doSubmit rejects the value while it is still empty.
                switch (checkedId) {
                    case R.id.face_color_well_radio:
                        mOrderParams.setFacecolour("1");
                        break;
                    case R.id.face_color_badness_radio:
                        mOrderParams.setFacecolour("0");
                        break;
                    default:
                        break;
                }
            }
        });
        mSleepGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sleep is coded on three levels: well "2", ordinary "1", poor "0". Only "0" later
                // triggers the warning dialog in doSubmit.
                switch (checkedId) {
                    case R.id.sleep_well_radio:
                        mOrderParams.setSleep("2");
                        break;
                    case R.id.sleep_ordinary_radio:
                        mOrderParams.setSleep("1");
                        break;
                    case R.id.sleep_badness_radio:
                        mOrderParams.setSleep("0");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                doSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_evaluation);
        setTitleText("身体评估");
        init();
        // isGPSOpen uses dialog, which initParameter creates, so it must follow init(). Locating
        // starts right away, so a fix may already be known by the time the user submits.
        isGPSOpen();
        startLocation();
    }

    //接受百度定位回调
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result or a server error ends the call without counting it as a try, so it
            // does not bring the five-try limit closer.
            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                // addressStr is only updated for GPS and network fixes. For any other type it
                // keeps its previous value.
                addressStr = bdLocation.getAddrStr();//获取详细地址信息
            } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation
                    || bdLocation.getLocType() == BDLocation.TypeServerError
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkException
                    || bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                ToastUtils.showShort("请检查网络和位置功能是否开启");
            }

            // The coordinates are copied whatever the location type, so an offline or failed
            // result may still overwrite them.
            latitude = bdLocation.getLatitude();//获取纬度信息
            longitude = bdLocation.getLongitude();//获取经度信息

            locationTimes++;
            // Locating stops after the first callback whose coordinates both differ from the
            // sentinel. Otherwise tries are counted: on the fifth try that still leaves the
            // sentinel, both coordinates become 0.0, which passes the check in reqBodyEvaluation,
            // and the service is stopped.
            if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
                locationService.unregisterListener(mListener); //注销掉监听
                locationService.stop(); //停止定位服务
            } else {
                if (locationTimes == 5) {
                    latitude = 0.0;
                    longitude = 0.0;
                    locationService.unregisterListener(mListener); //注销掉监听
                    locationService.stop(); //停止定位服务
                }
            }

        }
    };

    private void startLocation() {
        // Permission is only requested here. The service is created and started either way, and
        // the empty permission callbacks below do not restart it after the user answers.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts),
                    LOCATION_CONTACTS_REQUESTCODE, perms);
        }

        // -----------location config ------------
        locationService = new LocationService(getApplicationContext());
        //获取locationservice实例
        //注册监听
        locationService.registerListener(mListener);
        locationService.start();
    }

    private void isGPSOpen() {
        // Only offers a dialog whose positive button calls SystemUtils.openGPS. Nothing here waits
        // for the result; onRestart resumes locating when the user comes back.
        if (!SystemUtils.isOPen(this)) {
            dialog.showDialog("提示", "定位未开启，去开启定位", new DialogUtil.DialogInterface.PositiveListener() {
                @Override
                public void onPositive() {
                    SystemUtils.openGPS(BodyEvaluationActivity.this);
                }
            });

        }
    }


    /**
     * 提交
     */
    private void doSubmit() {
        //判断地理位置是否开启
        if (!SystemUtils.isOPen(this)) {
            dialog.showDialog("提示", "定位未开启，去开启定位", new DialogUtil.DialogInterface.PositiveListener() {
                @Override
                public void onPositive() {
                    SystemUtils.openGPS(BodyEvaluationActivity.this);
                }
            });
            return;
        }

        // The checks run in a fixed order and stop at the first failure: location switch,
        // permission, high pressure, low pressure, face colour, sleep.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts),
                    LOCATION_CONTACTS_REQUESTCODE, perms);
            return;
        }

        if (TextUtils.isEmpty(mEtHighPressure.getText().toString().trim())) {
            ToastUtils.showShort("请填写高压");
            return;
        }
        if (TextUtils.isEmpty(mEtLowPresssure.getText().toString().trim())) {
            ToastUtils.showShort("请填写低压");
            return;
        }
        if (TextUtils.isEmpty(mOrderParams.getFacecolour())) {
            ToastUtils.showShort("请选择面色");
            return;
        }
        if (TextUtils.isEmpty(mOrderParams.getSleep())) {
            ToastUtils.showShort("请选择睡眠");
            return;
        }

        // Either poor answer needs confirmation first. Face colour "1" with sleep "0" shows the
        // warning, and only its positive button sends the request; "1" with "1" sends at once.
        if (mOrderParams.getFacecolour().equals("0") || mOrderParams.getSleep().equals("0")) {
            DialogUtil mDialog = new DialogUtil(this);
            DialogUtil.DialogInterface.PositiveListener onPositiveListener = new DialogUtil.DialogInterface.PositiveListener() {
                @Override
                public void onPositive() {
                    reqBodyEvaluation();
                }
            };
            mDialog.showDialogWithCancel("服务协议", "今天老人身体不适，请注意今天的操作项目和操作过程中老人的情况", onPositiveListener);
        } else {
            reqBodyEvaluation();
        }

    }


    /**
     * 请求
     */
    private void reqBodyEvaluation() {
        // Pressing submit before the first fix only shows a waiting toast. The user has to press
        // again later, because nothing here retries.
        if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
            mOrderParams.setCheckoutLatitude(latitude);
            mOrderParams.setCheckoutLongitude(longitude);
        } else {
            ToastUtils.showShort("定位中，请稍后");
            return;
        }
        mOrderParams.setCheckoutAddressByPhone(addressStr);
        // The staff id is the same stored user id that initParameter set as the creator.
        mOrderParams.setStaffId(SPUtils.getUserId(this));
        // The pressure fields were only checked for emptiness; text that is no number (such as a
        // lone ".") is refused here.
        try {
            mOrderParams.setHighPressure(Double.parseDouble(mEtHighPressure.getText().toString().trim()));
            mOrderParams.setLowPressure(Double.parseDouble(mEtLowPresssure.getText().toString().trim()));
        } catch (NumberFormatException e) {
            ToastUtils.showShort("请填写正确的血压");
            return;
        }
        // The request carries the whole shared OrderParams, including the values passed through
        // from the intent and the codes set by the radio listeners.
        addSubscription(HttpMethods.getInstance()
                .createService(OrderApiService.class)
                .orderSignInAndOut(mOrderParams)
                .compose(DefaultTransformer.<BaseEntity<String>>create())
                .subscribe(new ApiSubscriber<BaseEntity<String>>(this) {
                    @Override
                    public void onNext(BaseEntity<String> entity) {
                        // Only status "200" signs out; a refusal shows its message and stays here.
                        if (entity == null)
                            return;
                        if (!"200".equals(entity.getStatusCode())) {
                            ToastUtils.showShort(entity.getStatusMsg());
                            return;
                        }
                        // On success the main screen opens, this screen closes, and an
                        // OrderMsg(true) is posted on the default EventBus.
                        Intent intent = new Intent(BodyEvaluationActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        EventBus.getDefault().post(new OrderMsg(true));
                    }
                }));
    }


    /**
     * Fine and coarse location. Both startLocation and doSubmit check them.
     */
    String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Left empty: a grant neither starts nor restarts locating, and the service started in
     * startLocation keeps running.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationService is created in startLocation, which onCreate calls, so it is set by the
        // time this runs.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    @Override
    public void onStop() {
        // onStop already stops the service, so onDestroy repeats the same calls; onRestart starts
        // it again when the user comes back.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back from the background (e.g. the location settings): locate again, with a fresh five
        // tries.
        locationTimes = 0;
        locationService.registerListener(mListener);
        locationService.start();
    }


}
