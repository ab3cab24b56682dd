/*
 * Main screen with four bottom tabs. Each tab is backed by a fragment that is created the first
 * time it is needed and added to fragment_container. Every switch then runs in one transaction
 * that hides all existing fragments and shows or adds the chosen one. setSelect keeps the tab
 * icons and labels in step with the visible fragment. The back button exits only on a second press
 * within two seconds. At creation, the screen checks the local CityArea table and downloads the
 * areas only when that table is empty, writing them in a single database transaction.
 */
package com.zentazo.fskzhb.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zentazo.fsk.zhb.database.fsk.db.DaoSession;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.app.Config;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.ApiService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.db.CityArea;
import com.zentazo.fskzhb.model.params.base.BaseParams;
import com.zentazo.fskzhb.ui.fragment.FSKMeFragment;
import com.zentazo.fskzhb.ui.fragment.consult.FSKConsultFragment;
import com.zentazo.fskzhb.ui.fragment.home.FSKHomeFragment;
import com.zentazo.fskzhb.ui.fragment.store.FSKStoreFragment;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.StatusBarUtil;
import com.zentazo.fskzhb.utils.UIHelper;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FSKBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Assigned in initParameter, where this activity is also registered with the application
     * through addActivity.
     */
    protected BaseApp app;

    private View mTabHomeLay;
    private View mTabStoreLay;
    private View mTabConsultLay;
    private View mTabMeLay;
    private FrameLayout mContentLay;

    /**
     * Each tab fragment stays null until its tab is first shown, or until selectDefatult picks it
     * up from the fragment manager. hideAllFragment and onClick depend on null meaning "not added
     * yet".
     */
    private FSKHomeFragment mHomeFragment;
    private FSKStoreFragment mStoreFragment;
    private FSKConsultFragment mConsultFragment;
    private FSKMeFragment mMeFragment;

    // 管理Fragment对象
    private FragmentManager mFragmentManager = null;
    public boolean wasBackground = false;// 判断app是否在后台
    DialogUtil mDialogUtil;
    /**
     * Starts at 0, so the first back press always finds a gap far above 2000 ms and only shows the
     * toast.
     */
    private long mExitTime; // 退出时间

    private boolean isShowDesignate = false;


    /**
     * Example: a press at 10,000 ms shows the toast and stores 10,000. A press at 11,500 ms gives
     * a gap of 1,500, which is not over 2000, so the activity finishes. A press at 12,500 ms would
     * instead give 2,500, show the toast again and reset the stored time.
     */
    private void exitApp() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void backBtnEvent() {
        // Routes the base class's back handling through the double-press check, so one press never
        // closes the screen.
        exitApp();
    }

    public void close() {
        finish();
    }

    /**
     * Makes a network request only when the local table has no CityArea rows. Once any rows exist,
     * later launches skip the download completely.
     */
    private void getAllArea() {
        BaseApp app = (BaseApp) getApplication();
        DaoSession daoSession = app.getDaoSession();
        List<CityArea> list = daoSession.loadAll(CityArea.class);

        if (list.size() > 0) {
            //已有地区数据，无需读取
        } else {
            //读取
            addSubscription(HttpMethods.getInstance()
                    .createService(ApiService.class).getAllArea(new BaseParams())
                    .compose(DefaultTransformer.<BaseEntity<List<CityArea>>>create())
                    .subscribe(new ApiSubscriber<BaseEntity<List<CityArea>>>(MainActivity.this) {
                        @Override
                        public void onNext(BaseEntity<List<CityArea>> cityAreaBaseEntity) {
                            // A null body is dropped. Any status other than "200" is also ignored,
                            // which leaves the table empty so the next launch tries again.
                            if (cityAreaBaseEntity == null) return;
                            if (cityAreaBaseEntity.getStatusCode().equals("200")) {
                                final List<CityArea> list = cityAreaBaseEntity.getResponseData();
                                final DaoSession daoSession = ((BaseApp) MainActivity.this.getApplication()).getDaoSession();
                                // Running all inserts in one transaction makes them commit
                                // together instead of one write per row. insertOrReplace
                                // overwrites a row that has the same key, so repeated downloads do
                                // not fail on duplicates.
                                daoSession.runInTx(new Runnable() {
                                    @Override
                                    public void run() {
                                        int size = list.size();
                                        for (int i = 0; i < size; i++) {
                                            daoSession.insertOrReplace(list.get(i)); //插入新的
                                        }
                                    }
                                });
                            }
                        }
                    }));
        }
    }

    /**
     * 判断App是运行在前台还是进入后台
     */
    private boolean isApplicationBroughtToBackground() {
        // Only the topmost task is requested. The method reports "background" only when that
        // task's top activity belongs to a different package.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 默认选中首页
     */
    private void selectDefatult() {
        // Only the home tab views are marked here. This relies on the other tab views starting
        // unselected in the layout.
        findViewById(R.id.tab_home_img).setSelected(true);
        findViewById(R.id.tab_home_tv).setSelected(true);
        FragmentManager mFm = getSupportFragmentManager();
        // After a recreation the manager has already restored the tab fragments: take them up.
        for (Fragment f : mFm.getFragments()) {
            if (f instanceof FSKHomeFragment) mHomeFragment = (FSKHomeFragment) f;
            if (f instanceof FSKStoreFragment) mStoreFragment = (FSKStoreFragment) f;
            if (f instanceof FSKConsultFragment) mConsultFragment = (FSKConsultFragment) f;
            if (f instanceof FSKMeFragment) mMeFragment = (FSKMeFragment) f;
        }
        // Hiding every fragment that was found, and then showing home, means a restored screen
        // opens on home even if another tab was visible before.
        FragmentTransaction mFt = mFm.beginTransaction();
        hideAllFragment(mFt);
        // On a fresh start nothing was restored, so a new home fragment is added. After a
        // recreation, the restored one is shown instead.
        if (mHomeFragment == null) {
            mHomeFragment = new FSKHomeFragment();
            mFt.add(R.id.fragment_container, mHomeFragment);
        } else {
            mFt.show(mHomeFragment);
        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved. The
        // cost is that this change can be lost if the activity is later restored from that saved
        // state.
        mFt.commitAllowingStateLoss();
    }


    /**
     * 更新底部tab的选中状态
     *
     * @param id
     */
    private void setSelect(int id) {
        // Clearing all eight views first leaves exactly one icon and label pair selected. An id
        // that matches no case leaves every tab unselected.
        findViewById(R.id.tab_home_img).setSelected(false);
        findViewById(R.id.tab_home_tv).setSelected(false);
        findViewById(R.id.tab_store_img).setSelected(false);
        findViewById(R.id.tab_store_tv).setSelected(false);
        findViewById(R.id.tab_consult_img).setSelected(false);
        findViewById(R.id.tab_consult_tv).setSelected(false);
        findViewById(R.id.tab_me_img).setSelected(false);
        findViewById(R.id.tab_me_tv).setSelected(false);
        switch (id) {
            case R.id.tab_home_lay: // 首页
                findViewById(R.id.tab_home_img).setSelected(true);
                findViewById(R.id.tab_home_tv).setSelected(true);
                break;
            case R.id.tab_store_lay: // 商城
                findViewById(R.id.tab_store_img).setSelected(true);
                findViewById(R.id.tab_store_tv).setSelected(true);
                break;
            case R.id.tab_consult_lay: // 咨询
                findViewById(R.id.tab_consult_img).setSelected(true);
                findViewById(R.id.tab_consult_tv).setSelected(true);
                break;
            case R.id.tab_me_lay: // 我的
                findViewById(R.id.tab_me_img).setSelected(true);
                findViewById(R.id.tab_me_tv).setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mDialogUtil = new DialogUtil(MainActivity.this);

        app = (BaseApp) getApplication();
        app.addActivity(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // These lookups must happen before initWidgetListener, which attaches click listeners to
        // the same fields and would fail on null views.
        mTabHomeLay = findViewById(R.id.tab_home_lay);
        mTabStoreLay = findViewById(R.id.tab_store_lay);
        mTabConsultLay = findViewById(R.id.tab_consult_lay);
        mTabMeLay = findViewById(R.id.tab_me_lay);
        mContentLay = (FrameLayout) findViewById(R.id.content_container);
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        mTabHomeLay.setOnClickListener(this);
        mTabStoreLay.setOnClickListener(this);
        mTabConsultLay.setOnClickListener(this);
        mTabMeLay.setOnClickListener(this);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // Runs after the widgets exist, because selectDefatult marks tab views and fills
        // fragment_container.
        selectDefatult();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Fragments are added only once and are hidden or shown after that, so each tab keeps its
        // views and state across switches. Tapping the tab that is already current hides and then
        // shows the same fragment in the same transaction, so it stays visible.
        FragmentManager mFm = getSupportFragmentManager();
        FragmentTransaction mFt = mFm.beginTransaction();
        hideAllFragment(mFt);
        // Updates the tab highlight before the fragment switch, using the same view id that the
        // switch statement below matches on.
        setSelect(v.getId());
        switch (v.getId()) {
            case R.id.tab_home_lay: // 首页
                if (mHomeFragment == null) {
                    mHomeFragment = new FSKHomeFragment();
                    mFt.add(R.id.fragment_container, mHomeFragment);
                } else {
                    mFt.show(mHomeFragment);
                }
                break;
            case R.id.tab_store_lay: // 商城
                if (mStoreFragment == null) {
                    mStoreFragment = new FSKStoreFragment();
                    mFt.add(R.id.fragment_container, mStoreFragment);
                } else {
                    mFt.show(mStoreFragment);
                }
                break;
            case R.id.tab_consult_lay: // 咨询
                if (mConsultFragment == null) {
                    mConsultFragment = new FSKConsultFragment();
                    mFt.add(R.id.fragment_container, mConsultFragment);
                } else {
                    mFt.show(mConsultFragment);
                }
                break;
            case R.id.tab_me_lay: // 我的
                if (mMeFragment == null) {
                    mMeFragment = new FSKMeFragment();
                    mFt.add(R.id.fragment_container, mMeFragment);
                } else {
                    mFt.show(mMeFragment);
                }
                break;
            default:
                break;
        }
        mFt.commitAllowingStateLoss();
    }


    /**
     * 隐藏所有Fragment
     *
     * @param fragmentTransaction
     */
    public void hideAllFragment(FragmentTransaction fragmentTransaction) {
        // Null checks skip tabs whose fragments have not been created yet. Hiding a fragment that
        // was never added would be invalid.
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment);
        }
        if (mStoreFragment != null) {
            fragmentTransaction.hide(mStoreFragment);
        }
        if (mConsultFragment != null) {
            fragmentTransaction.hide(mConsultFragment);
        }
        if (mMeFragment != null) {
            fragmentTransaction.hide(mMeFragment);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init() and the status-bar calls, because they look up
        // views and adjust this window.
        setContentView(R.layout.activity_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //设置状态栏浅色模式
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        noTitle();
        init();
        //启动首页时读取地区数据
        getAllArea();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls return the newest one instead
        // of the one that first started the activity.
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the storage-permission explanation for any denial, whatever the request code or
        // the permissions denied.
        UIHelper.showPermissions(this, Config.PERMISSION.STORAGE_TITLE, Config.PERMISSION.STORAGE_CONTEXT);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


}
