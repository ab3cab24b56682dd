/*
 * Signs a user in or registers them with a phone number and an SMS verification code; the
 * launching intent's KEY_LOGIN_TYPE chooses the mode and the screen's texts. Requesting a code
 * starts a 60-second countdown on the code button, during which isSendCode blocks another request.
 * The login button goes through the agreement dialog before login or registration, while the
 * keyboard action on the code field calls them directly. A successful reply is saved to
 * preferences and BaseApp.token by doLogin, and onCompleted then opens MainActivity and finishes
 * this screen.
 */
package com.zentazo.fskzhb.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.AppConfig;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.app.Config;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.ApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.User;
import com.zentazo.fskzhb.model.params.login.LoginParams;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.utils.ClickUtil;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.PreferenceHelper;
import com.zentazo.fskzhb.utils.StatusBarUtil;
import com.zentazo.fskzhb.utils.ToastUtils;
import com.zentazo.fskzhb.utils.UIHelper;
import com.zentazo.fskzhb.utils.gson.GsonUtil;

import java.util.List;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;
import rx.Subscription;

/**
 * 登录
 */
public class LoginActivity extends FSKBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**1：登录，其他：注册*/
    private int loginType;

    /**
     * Filled by LoginActivity_ViewBinding through ButterKnife.bind in onCreate; null before that.
     */
    EditText phoneEdit;
    EditText codeEdit;
    TextView codeBtn;
    TextView titleTv;
    TextView loginBtn;

    private int countDown = 60;
    /**是否可以重新获取验证码*/
    private boolean isSendCode = true;
    /**
     * Runs 60 s with a tick each second; started only after a code request completes and cancelled
     * in onDestroy.
     */
    CountDownTimer timer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 59,400 ms shows 59.
            String cd = String.valueOf((int)(millisUntilFinished/1000));

            codeBtn.setText(cd);
        }

        @Override
        public void onFinish() {
            // Re-enables requesting a code once the countdown ends.
            isSendCode = true;

            codeBtn.setText("重新发送");
        }
    };

    /**
     * Matches only 11-digit numbers made of one of the listed prefixes followed by exactly eight
     * digits; 13812345678 passes as 138 then 12345678, while a number starting 170 fails because
     * no branch covers 17.
     */
    public static boolean checkCellphone(String cellphone) {
        String regex = "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8}$";
        return Pattern.matches(regex, cellphone);
    }

    /**保存登录信息*/
    private void doLogin(User user) {
        // Stores the whole user as JSON plus the id, phone, login flag and token under separate
        // keys of the preferenceHelper file; the saved phone pre-fills the field on the next
        // visit.
        PreferenceHelper.write(LoginActivity.this, "preferenceHelper", "KEY_USER", GsonUtil.GsonString(user));
        PreferenceHelper.write(LoginActivity.this, "preferenceHelper", "KEY_USER_ID", user.getUserInfoId());
        PreferenceHelper.write(LoginActivity.this, "preferenceHelper", "KEY_PHONE", user.getUserTel());
        PreferenceHelper.write(LoginActivity.this, "preferenceHelper", "KEY_IS_LOGIN", true);
        PreferenceHelper.write(LoginActivity.this, "preferenceHelper", "KEY_TOKEN", user.getToken());

        //保存token到BaseApp中
        BaseApp.token = user.getToken();
    }

    private void gotoMain() {
        // Hides the base activity's progress indicator before leaving.
        progressUtil.hideProgress();
        Intent it = new Intent();
        it.setClass(LoginActivity.this, MainActivity.class);
        startActivity(it);
        // Finishing removes the login screen from the back stack, so back from MainActivity does
        // not return here.
        finish();
    }

    private void initUi() {
        titleTv.setText(loginType==AppConfig.TYPE_LOGIN? "登录" : "注册");
        loginBtn.setText(loginType==AppConfig.TYPE_LOGIN? "登录" : "注册");

        // Pre-fills the phone saved by the last successful sign-in.
        phoneEdit.setText(PreferenceHelper.readString(LoginActivity.this, "preferenceHelper", "KEY_PHONE"));
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search, done, go and send all submit, calling login or registration directly
                // without the agreement dialog or the fast-click check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_SEND) {
                    if (loginType == AppConfig.TYPE_LOGIN) {
                        login();
                    } else {
                        registration();
                    }
                }
                // Returning false lets the editor also run its default handling for the action.
                return false;
            }
        });
    }

    private void login() {
        String phoneStr = phoneEdit.getText().toString();
        String codeStr = codeEdit.getText().toString();
        // TextUtils.isEmpty also treats null as empty; the format check then rejects anything
        // checkCellphone does not match.
        if (TextUtils.isEmpty(phoneStr) || !checkCellphone(phoneStr)) {
            ToastUtils.showShort("请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }

        LoginParams loginParams = new LoginParams();
        loginParams.setUserTel(phoneStr);
        loginParams.setVerificationCode(codeStr);
        // Sent only on sign-in; registration leaves the login type unset.
        loginParams.setLoginType("0");
        Subscription subscription = HttpMethods.getInstance().createService(ApiService.class)
                .login(loginParams)
                .compose(DefaultTransformer.<BaseEntity<User>>create())
                .subscribe(new ApiSubscriber<BaseEntity<User>>(LoginActivity.this) {

                    @Override
                    public void onNext(BaseEntity<User> entity) {
                        // doLogin saves the reply before onCompleted navigates, because RxJava
                        // delivers onNext before onCompleted; an error skips both.
                        doLogin(entity.getResponseData());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Only reached when the request completes without error, so a failed
                        // sign-in stays on this screen.
                        gotoMain();
                    }
                });
        addSubscription(subscription);
    }

    private void registration() {
        String phoneStr = phoneEdit.getText().toString();
        String codeStr = codeEdit.getText().toString();
        if (TextUtils.isEmpty(phoneStr) || !checkCellphone(phoneStr)) {
            ToastUtils.showShort("请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }

        LoginParams loginParams = new LoginParams();
        loginParams.setUserTel(phoneStr);
        loginParams.setVerificationCode(codeStr);
        Subscription subscription = HttpMethods.getInstance().createService(ApiService.class)
                .registration(loginParams)
                .compose(DefaultTransformer.<BaseEntity<User>>create())
                .subscribe(new ApiSubscriber<BaseEntity<User>>(LoginActivity.this) {

                    @Override
                    public void onNext(BaseEntity<User> entity) {
                        // Registration saves the user the same way as sign-in, so the user is
                        // signed in right after registering.
                        doLogin(entity.getResponseData());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        gotoMain();
                    }
                });
        addSubscription(subscription);
    }

    private void sendCode() {
        String phoneStr = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneStr) || !checkCellphone(phoneStr)) {
            ToastUtils.showShort("请输入正确手机号");
            return;
        }

        LoginParams loginParams = new LoginParams();
        loginParams.setUserTel(phoneStr);
        // Code type 0 for sign-in, 1 for registration.
        loginParams.setType(loginType == AppConfig.TYPE_LOGIN?"0":"1");
        Subscription subscription = HttpMethods.getInstance().createService(ApiService.class)
                .getSMCode(loginParams)
                .compose(DefaultTransformer.<BaseEntity<String>>create())
                .subscribe(new ApiSubscriber<BaseEntity<String>>(LoginActivity.this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseEntity<String> result) {
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                        // The countdown and the isSendCode lock begin only after the request
                        // completes, so a failed request leaves the button usable.
                        isSendCode = false;
                        timer.start();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * The login button always shows the agreement first. Only the positive button submits, and
     * only when ClickUtil.isNotFastClick returns true. Declining does nothing.
     */
    private void showAgreementDialog() {
        // Agreeing submits through login or registration depending on loginType.
        DialogUtil util = new DialogUtil(LoginActivity.this);
        util.showDialogWithCancel("用户协议", getString(R.string.user_agreement),
                new DialogUtil.DialogInterface.PositiveListener() {
                    @Override
                    public void onPositive() {
                        if (ClickUtil.isNotFastClick()) {
                            if (loginType == AppConfig.TYPE_LOGIN) {
                                login();
                            } else {
                                registration();
                            }
                        }
                    }
                }, new DialogUtil.DialogInterface.NegativeListener() {
                    @Override
                    public void onNegative() {
                    }
                }, "同意", "不同意");
    }

    /**
     * Only closes the activity.
     */
    private void close() {
        finish();
    }

    /**************************************基类函数**********************************************/
    @Override
    public void initParameter() {
        super.initParameter();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to sign-in mode.
            loginType = intent.getIntExtra("KEY_LOGIN_TYPE", AppConfig.TYPE_LOGIN);
        }
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // Sets the texts, pre-fills the phone and installs the keyboard action listener.
        initUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noTitle();
        setContentView(R.layout.activity_login);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffffff"));
        // ButterKnife.bind fills the view fields from the layout, so it must come after
        // setContentView and before any code that reads them.
        ButterKnife.bind(this);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and is consumed; focus and camera keys are consumed with no
        // action; other keys go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            //是否将返回键按下的事件截取
            close();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_FOCUS ) {
            //是否将FOCUS按下的事件进行截取
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            //是否将CAMERA按下的事件进行截取
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the storage-permission explanation whenever a requested permission is denied.
        UIHelper.showPermissions(this, Config.PERMISSION.STORAGE_TITLE, Config.PERMISSION.STORAGE_CONTEXT);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult( requestCode, permissions, grantResults, this );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelled first so no later tick or finish writes to codeBtn after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including on return from another screen; its success callback does
        // nothing here.
        UIHelper.showJurisdiction(this, new UIHelper.LocationInterface() {
            @Override
            public void onSuccess() {

            }
        });
    }

    /**************************************点击事件**********************************************/
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // The login button never submits directly; the agreement dialog does.
                showAgreementDialog();
                break;
            case R.id.login_code_btn:
                // Ignored while the countdown runs.
                if (isSendCode) {
                    sendCode();
                }
                break;
            default:
                break;
        }
    }
}
