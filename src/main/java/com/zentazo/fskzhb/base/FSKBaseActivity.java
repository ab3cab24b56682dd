/*
 * Base activity that puts each subclass layout inside a shared title-bar layout and adds
 * status-bar setup, back handling, RxJava subscription cleanup, permission checks and toast
 * helpers. onCreate must run first: it installs the title frame and looks up its views, and only
 * then can the overridden setContentView place the subclass layout into that frame. Every back
 * press goes dispatchKeyEvent, then onBackPressed, then backBtnEvent, which finishes the activity.
 * The class never calls init itself; a subclass calls it to run the five setup hooks in their
 * fixed order.
 */
package com.zentazo.fskzhb.base;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.utils.ProgressUtil;
import com.zentazo.fskzhb.utils.StatusBarUtil;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 类描述：activity的基类
 */
public abstract class FSKBaseActivity extends AppCompatActivity implements FSKActivityLifeInterface, NetBroadcastReceiver.NetChangeListener {
    /**
     * Created in onCreate, so it is bound to the main thread's looper; posting LOGIN_LOADING_STATE
     * with a Boolean obj shows or hides the progress dialog from other threads.
     */
    protected FSKHandler mHandler;
    /**
     * Static, so it is shared by every instance of every subclass.
     */
    public static NetBroadcastReceiver.NetChangeListener netEvent;
    //状态
    public final static int LOGIN_LOADING_STATE = 0x01;

    /**
     * The title views below are null until initTitleView runs in onCreate.
     */
    private LinearLayout llBaseTitleLeft;
    protected LinearLayout llBaseTitleRight;
    private LinearLayout llTitleRoot;
    private LinearLayout llTitle;
    private View titleLine;
    private TextView tvBaseTitleLeft;
    private TextView tvBaseTitleRight;
    private TextView tvBaseTitleTitle;
    protected ProgressUtil progressUtil;

    //需要重写Override的方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version on purpose: the override in this class adds views into
        // llTitleRoot, which does not exist until this frame layout is set.
        super.setContentView(R.layout.layout_toolbar);
        if (getSupportActionBar() != null) {
            // The title bar comes from the layout, so the platform action bar is hidden to avoid
            // showing two bars.
            getSupportActionBar().hide();
        }
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        // Registered here and removed again on back key and in onDestroy.
        ActivityUtil.getInstance().addActivity(this);
        // Only the most recently created activity is held here; its own onDestroy clears it.
        netEvent = this;

        // Must follow the layout call above, because findViewById only finds views of the layout
        // already set.
        initTitleView();
        mHandler = new FSKHandler();
        progressUtil = new ProgressUtil(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unregisters before finishing, then still passes the key to the superclass.
            ActivityUtil.getInstance().removeActivity(FSKBaseActivity.this);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出按钮的事件监听
     */
    public void backBtnEvent() {
        this.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and the up event of the back key, so the default back handling
        // never runs; onBackPressed fires once per press, on release only.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        // Resets text scaling on every resume so the system font size setting does not change
        // layouts; for example, a user scale of 1.3 becomes 1.0.
        config.fontScale = 1.0f;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        // Clears the shared listener only while it is still this activity.
        if (netEvent == this) {
            netEvent = null;
        }
        // onDestroy also unregisters, so an activity finished by any path leaves the registry.
        ActivityUtil.getInstance().removeActivity(FSKBaseActivity.this);
        super.onDestroy();
        // Runs after super.onDestroy; once the composite is unsubscribed here, a subscription
        // added later is unsubscribed at once.
        onUnsubscribe();
    }

    /**
     * 取消订阅mCompositeSubscription中所有的订阅,应该在onDestroy()中调用
     */
    protected void onUnsubscribe() {
        // Null when addSubscription was never called; a composite that holds no subscriptions is
        // left as it is.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * 向 mCompositeSubscription 中添加 Subscription
     *
     * @param s
     */
    public void addSubscription(Subscription s) {
        if (this.mCompositeSubscription == null) {
            // Created lazily on the first added subscription.
            this.mCompositeSubscription = new CompositeSubscription();
        }
        this.mCompositeSubscription.add(s);
    }


    @Override
    public void onBackPressed() {
        backBtnEvent();
    }

    private void initTitleView() {
        llTitleRoot = (LinearLayout) findViewById(R.id.ll_basetitle_root);
        llTitle = (LinearLayout) findViewById(R.id.ll_basetitle);
        llBaseTitleLeft = (LinearLayout) findViewById(R.id.ll_basetitle_left);
        llBaseTitleRight = (LinearLayout) findViewById(R.id.ll_basetitle_right);
        tvBaseTitleTitle = (TextView) findViewById(R.id.tv_basetitle_title);
        tvBaseTitleLeft = (TextView) findViewById(R.id.tv_basetitle_left);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_basetitle_right);
        titleLine = (View) findViewById(R.id.title_line);

        // The whole left area, not just its text, acts as a back press.
        llBaseTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * 无title
     */
    public void noTitle() {
        // Hides only the bar and its divider; llTitleRoot, which holds the content, stays visible.
        llTitle.setVisibility(View.GONE);
        titleLine.setVisibility(View.GONE);
    }

    /**
     * 设置返回箭头是否显示
     *
     * @param show
     */
    public void setLeftVisibity(boolean show) {
        // INVISIBLE keeps the left area's space in the bar, unlike GONE.
        llBaseTitleLeft.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置右边按钮文字
     *
     * @param msg
     */
    public void setRightText(CharSequence msg) {
        if (tvBaseTitleRight != null) {
            tvBaseTitleRight.setText(msg);
        }
        // A null or empty text hides the whole right area with GONE; setRightText("") hides it,
        // setRightText("Save") shows it.
        llBaseTitleRight.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置右侧字体颜色
     *
     * @param color
     */
    public void setRightTextColor(int color) {
        if (tvBaseTitleRight != null) {
            tvBaseTitleRight.setTextColor(color);
        }
    }

    /**
     * 设置右边按钮是否显示
     *
     * @param isVisity
     */
    public void setRightVisibity(boolean isVisity) {
        // Changes only the text view; the llBaseTitleRight container keeps its own visibility.
        if (tvBaseTitleRight != null) {
            tvBaseTitleRight.setVisibility(isVisity ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置title文字
     *
     * @param msg
     */
    public void setTitleText(CharSequence msg) {
        if (tvBaseTitleTitle != null) {
            tvBaseTitleTitle.setText(msg);
        }
    }

    /**
     * 设置title文字
     *
     * @param resId
     */
    public void setTitleText(int resId) {
        if (tvBaseTitleTitle != null) {
            tvBaseTitleTitle.setText(resId);
        }
    }

    //统一管理订阅的集合
    private CompositeSubscription mCompositeSubscription;


    /**
     * 填充需要显示的布局文件
     *
     * @param layoutResID 需要显示的布局文件id
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout params of the layout's root, so
        // MATCH_PARENT params are supplied here; if the title frame is missing, the inflated view
        // is discarded.
        View childView = getLayoutInflater().inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (llTitleRoot != null) {
            llTitleRoot.addView(childView, params);
        }

    }

    /**
     * Non-static inner class, so each handler holds a reference to its activity.
     */
    public class FSKHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_LOADING_STATE:
                    // msg.obj must be a non-null Boolean; it is unboxed directly.
                    showProgressDialog((boolean) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNetChange(boolean isNetConnect) {
    }

    //初始化相关函数,下面函数会被依次调用
    @Override
    public void init() {
        // The hooks run in this order, so later ones can use what earlier ones set up.
        initParameter();
        initWidget();
        initWidgetState();
        initWidgetListener();
        addWidgetListener();
    }

    /**
     * 初始化参数
     */
    @Override
    public void initParameter() {
    }

    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
    }

    /**
     * 填充控件的数据
     */
    @Override
    public void initWidgetState() {
    }

    /**
     * 初始化控件监听器
     */
    @Override
    public void initWidgetListener() {
    }

    /**
     * 添加控控监听器
     */
    @Override
    public void addWidgetListener() {

    }

    @Override
    public void destroy() {

    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog(boolean isShow) {
        if (isShow) {
            // Shows a fixed loading message with no title.
            progressUtil.showProgress(null, "加载中...", false);
        } else {
            progressUtil.hideProgress();
        }
    }


    public boolean hasPermission(String... permissions) {
        // Returns false at the first permission not granted; with no arguments the loop is skipped
        // and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(int requestCode, String... permissions) {
        // The result arrives in onRequestPermissionsResult, which hands requestCode and
        // grantResults to doRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Empty hook for subclasses; the permission names are not passed on, so results are matched by
     * requestCode and array order.
     */
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {

    }

    public void showShortToast(String msg) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(msg)) return;
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showShortToast(int resid) {
        // getString runs outside the try block, so an unknown resource id throws from here.
        showShortToast(getString(resid));
    }

    public void showLongToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        try {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLongToast(int resid) {
        showLongToast(getString(resid));
    }
}
