/*
 * Hosts three tabs (unassigned, assigned and all), each an FSKDesignageListFragment built with
 * status "0", "1" or "", and pages through them with a ViewPager backed by the child fragment
 * manager. The tab strip takes its titles from the pager adapter. The selected tab is drawn with a
 * larger custom text view, while the others return to the default look. The root view is inflated
 * once and reused on later onCreateView calls.
 */
package com.zentazo.fskzhb.ui.fragment.designate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

/**
 * 指派
 */

public class FSKDesignateFragment extends FSKBaseFragment {

	private View mContainerView;
	private Activity mActivity;

	private TabLayout mTabLayout;//Tabs
	private ViewPager mViewPager;// 分页显示
	private List<String> mTitle;
	private List<Fragment> mFragment;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(OrderMsg msg) {
		if (!msg.refresh) {
			return;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mContainerView == null) {
			mContainerView = inflater.inflate(R.layout.fragment_designate, container, false);
			init();
		}
		// A cached view may still sit in its old parent, and a view can have only one parent, so
		// it is detached before being returned.
		ViewGroup parent = (ViewGroup) mContainerView.getParent();
		if (parent != null) {
			parent.removeView(mContainerView);
		}
		return mContainerView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = getActivity();
	}

	@Override
	public void initParameter() {
		super.initParameter();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mTabLayout = (TabLayout) mContainerView.findViewById(R.id.tablayout);
		mViewPager = (ViewPager) mContainerView.findViewById(R.id.mViewPager);
	}

	@Override
	public void initWidgetState() {
		super.initWidgetState();
		// Titles and fragments are parallel lists: index 0 is unassigned with status "0", index 1
		// is assigned with "1", and index 2 is all with an empty status.
		mTitle = new ArrayList<>();
		mTitle.add("未指派");
		mTitle.add("已指派");
		mTitle.add("全部");
		mFragment = new ArrayList<>();
		mFragment.add(FSKDesignageListFragment.getInstance("0"));
		mFragment.add(FSKDesignageListFragment.getInstance("1"));
		mFragment.add(FSKDesignageListFragment.getInstance(""));
		// The child fragment manager keeps the three list fragments scoped to this fragment;
		// getItem hands out the prebuilt instances, and FragmentPagerAdapter only calls it for a
		// position whose fragment is not already in that manager.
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
				// Inflated without a parent because the tab takes it as a custom view;
				// setTextSize(20) is in scaled pixels, which makes the selected title larger than
				// the rest.
				TextView tabCustomView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.tablayout_title, null);
				tabCustomView.setText(tab.getText());
				tabCustomView.setTextSize(20);
				tab.setCustomView(tabCustomView);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// Removing the custom view brings back the tab's default title display.
				tab.setCustomView(null);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// Links tab taps and page swipes in both directions and builds one tab per adapter page,
		// titled from getPageTitle.
		mTabLayout.setupWithViewPager(mViewPager);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This fragment never registers with EventBus, so the Event handler receives nothing
		// and the unregister call here has no earlier registration to match.
		EventBus.getDefault().unregister(this);
	}
}
