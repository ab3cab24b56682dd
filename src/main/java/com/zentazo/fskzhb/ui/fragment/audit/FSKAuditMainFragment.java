/*
 * Shows two list pages in a swipeable tab strip: the order-adjustment list and the audit list.
 * Each page is a child fragment served by a FragmentPagerAdapter and titled from a parallel list
 * of strings. The root view is inflated and init() is run only on the first onCreateView, and
 * later calls return that same view. The selected tab shows an enlarged custom text view, which is
 * removed again when the tab is deselected.
 */
package com.zentazo.fskzhb.ui.fragment.audit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseFragment;
import com.zentazo.fskzhb.model.order.OrderMsg;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FSKAuditMainFragment extends FSKBaseFragment {

    private View mContainerView;
    private Activity mActivity;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> mTitle;
    private List<Fragment> mFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in mContainerView, so later onCreateView calls skip inflation and
        // init(). It is assigned before init() because initWidget looks up its children in it.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_designate, container, false);
            init();
        }
        // A reused view may still be attached to its former container, and a View can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mContainerView.getParent();
        if (parent != null) {
            parent.removeView(mContainerView);
        }
        return mContainerView;
    }

    @Override
    public void initParameter() {
        super.initParameter();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTabLayout = mContainerView.findViewById(R.id.tablayout);
        mViewPager = mContainerView.findViewById(R.id.mViewPager);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // Titles and fragments are matched by index: position 0 is the order-adjustment page and
        // position 1 is the audit page. getCount uses the fragment list's size and getPageTitle
        // indexes the title list, so both lists must stay the same length.
        mTitle = new ArrayList<>();
        mTitle.add("工单调整");
        mTitle.add("工单审核");
        mFragment = new ArrayList<>();
        mFragment.add(FSKOrderAdjustListFragment.getInstance());
        mFragment.add(FSKAuditListFragment.getInstance());

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than in the activity.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitle.get(position);
            }
        });


    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // mActivity is set in onAttach, which runs before the view and these listeners
                // exist. The custom view shows the tab's own text at 20sp, so only the selected
                // tab looks enlarged.
                TextView tabCustomView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.tablayout_title, null);
                tabCustomView.setText(tab.getText());
                tabCustomView.setTextSize(20);
                tab.setCustomView(tabCustomView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clearing the custom view brings back the default label, so the enlarged style
                // moves with the selection.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Linking the pager builds the tabs from getPageTitle and keeps tab and page selection in
        // step. The listener is added first so its styling is in place when linking selects a tab.
        mTabLayout.setupWithViewPager(mViewPager);


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is stored instead of the passed context because the tab listener inflates
        // its custom views from it.
        mActivity = getActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OrderMsg msg) {
        if (msg.refresh) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
