/*
 * Test login screen that signs in with only a mobile number and the device UUID. The UUID from
 * SystemUtils is shown on screen and sent with the request. The number must pass checkCellphone
 * before any call is made. On success, the returned User fields are written through SPUtils and
 * the token is kept in BaseApp. The staff id becomes the push alias, and once the stream completes
 * the screen opens MainActivity and closes itself.
 */
package com.zentazo.fskzhb.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.ApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.User;
import com.zentazo.fskzhb.model.params.login.LoginParams;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.utils.SPUtils;
import com.zentazo.fskzhb.utils.SystemUtils;
import com.zentazo.fskzhb.utils.ToastUtils;

import java.util.regex.Pattern;

public class LoginBackDoorActivity extends FSKBaseActivity {

    private Button mLoginBtn;
    private TextView mDeviceId;
    private EditText mEtPhone;

    /**
     * 验证手机号码
     */
    public static boolean checkCellphone(String cellphone) {
        // Accepts exactly 11 digits: a three-digit prefix from the listed 13x, 14x, 15x and 18x
        // ranges, then eight more digits. For example, 13812345678 matches as 138 + 12345678,
        // while a 12-digit number or one starting with 17 fails against the ^ and $ anchors.
        String check = "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8}$";
        return Pattern.matches(check, cellphone);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_back_door);
        init();
        setTitleText("登录测试");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mDeviceId = (TextView) findViewById(R.id.device_id);
        mEtPhone = (EditText) findViewById(R.id.phone_et);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // This is the same value doLogin sends as mobileUUid, so the screen shows the id the
        // request will carry.
        mDeviceId.setText(SystemUtils.getUUID(this));
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }


    private void doLogin() {
        final String phone = mEtPhone.getText().toString();
        // isEmpty is checked first, so an empty field gets the toast without running the regex.
        // Any number that fails either test stops here, and no request is sent.
        if (TextUtils.isEmpty(phone) || !checkCellphone(phone)) {
            ToastUtils.showShort("请输入正确手机号");
            return;
        }
        LoginParams loginParams = new LoginParams();
        loginParams.setMobile(phone);
        loginParams.setMobileUUid(SystemUtils.getUUID(this));

        // The request comes from ApiService.loginBackDoor, passes through DefaultTransformer and
        // is subscribed with an ApiSubscriber bound to this activity. The resulting subscription
        // is handed to the base activity's addSubscription.
        addSubscription(HttpMethods.getInstance().
                createService(ApiService.class).
                loginBackDoor(loginParams)
                .compose(DefaultTransformer.<BaseEntity<User>>create())
                .subscribe(new ApiSubscriber<BaseEntity<User>>(this) {

                    @Override
                    public void onNext(BaseEntity<User> value) {
                        User data = value.getResponseData();
                        // Concatenating getStaffGrade() with "" stores it as a String whatever its
                        // type, e.g. grade 3 is saved as "3".
                        SPUtils.setUserInfo(LoginBackDoorActivity.this,
                                phone,
                                data.getStaffId(),
                                data.getToken(),
                                data.getStaffAvatar(),
                                data.getStaffName(),
                                data.getIsLead(),
                                data.getStaffGrade() + "",
                                data.getOrgName());
                        SPUtils.setUserPhone(LoginBackDoorActivity.this, mEtPhone.getText().toString());
                        // The login flag and the lead flag are stored separately, on top of
                        // setUserInfo, which also receives isLead.
                        SPUtils.setIsLogin(LoginBackDoorActivity.this, true);
                        SPUtils.setIsLead(LoginBackDoorActivity.this, data.getIsLead());
                        // The token is also held in the static BaseApp.token, in memory beside the
                        // stored copy.
                        BaseApp.token = data.getToken();
                        // Sets the JPush alias to the staff id with sequence 0, the number JPush
                        // passes back in its alias callback.
                        JPushInterface.setAlias(LoginBackDoorActivity.this, 0, data.getStaffId());

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Navigation waits for onCompleted, after super.onCompleted, rather than
                        // onNext. RxJava does not call onCompleted after onError, so a failed
                        // login stays on this screen.
                        gotoMain();
                    }
                }));
    }

    private void gotoMain() {
        // Hides the base activity's progress display before this screen is replaced.
        progressUtil.hideProgress();
        Intent i = new Intent();
        i.setClass(LoginBackDoorActivity.this, MainActivity.class);
        startActivity(i);
        // finish() takes this screen off the back stack, so Back from MainActivity does not return
        // to the test login.
        finish();

    }
}
