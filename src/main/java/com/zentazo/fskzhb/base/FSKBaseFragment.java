/*
 * Base fragment that tracks whether the fragment is shown through its user-visible hint, keeps the
 * context it was attached to, and offers toast helpers that do nothing once the fragment has no
 * activity. Each time the hint turns visible, onVisible calls lazyLoad; each time it turns hidden,
 * onInvisible runs. The same init method as the base activity runs the five setup hooks in fixed
 * order when a subclass calls it.
 */
package com.zentazo.fskzhb.base;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 类描述 ：fragment基类
 */
public class FSKBaseFragment extends Fragment implements FSKActivityLifeInterface {
    /**
     * Mirrors the latest visibility hint.
     */
    protected boolean mIsVisible = false;
    protected boolean mIsPrepared = false;
    protected boolean mHasLoadedOnce = false;
    /**
     * Null until onAttach runs.
     */
    protected Context mContext = null;

    //fragment第一次打开调用oncreateview之前调用
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    protected void lazyLoad() {
    }

    protected void onInvisible() {
    }

    protected void onVisible() {
        // Runs on every change to visible, not only the first.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the value super just stored, so it equals isVisibleToUser.
        if (this.getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
    }

    //判断fragment是否可用
    public boolean isActive() {
        // False once detached or while the activity is finishing.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    public void showLongToast(int resid) {
        if (getActivity() == null) {
            return;
        }
        // Resolved through the activity, so the call is skipped when detached.
        CharSequence text = getActivity().getResources().getText(resid);
        showLongToast(text);
    }

    public void showLongToast(CharSequence msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Any exception from showing the toast is swallowed.
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    public void showShortToast(int resid) {
        try {
            // Text lookup and the empty check both need the activity; an unknown resource id is
            // caught below.
            if (getActivity() == null) {
                return;
            }
            CharSequence text = getActivity().getResources().getText(resid);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            showShortToast(getActivity().getResources().getText(resid));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showShortToast(CharSequence msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    public void showProgress(boolean isShow) {
    }

    @Override
    public void init() {
        initParameter();
        initWidget();
        initWidgetState();
        initWidgetListener();
        addWidgetListener();
    }

    @Override
    public void initParameter() {
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void initWidgetState() {
    }

    @Override
    public void initWidgetListener() {
    }

    @Override
    public void addWidgetListener() {
    }

    @Override
    public void destroy() {
    }

}
