/*
 * Hosts six workbench pages in a ViewPager under scrollable tabs. The view is inflated and set up
 * once and reused on later onCreateView calls. The titles and the child fragments are built as two
 * parallel lists whose positions must match, and the pager adapter serves both by index.
 */
package com.zentazo.fskzhb.ui.fragment.consult;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseFragment;
import com.zentazo.fskzhb.ui.fragment.audit.FSKAuditMainFragment;
import com.zentazo.fskzhb.ui.fragment.designate.FSKDesignateFragment;
import com.zentazo.fskzhb.ui.fragment.medic.FSKMedicFragment;
import com.zentazo.fskzhb.ui.fragment.order.FSKWorkOrderListFragment;
import com.zentazo.fskzhb.ui.fragment.schedule.FSKScheduleFragment;
import com.zentazo.fskzhb.ui.fragment.train.FSKTrainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台（咨询标签）：工单、日程、指派、审核、医疗、培训
 */
public class FSKConsultFragment extends FSKBaseFragment {

    private View mContainerView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> mTitle;
    private List<Fragment> mFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            // Reuses the fragment_designate layout, which must supply the tablayout and mViewPager
            // ids.
            mContainerView = inflater.inflate(R.layout.fragment_designate, container, false);
            init();
        }
        ViewGroup parent = (ViewGroup) mContainerView.getParent();
        if (parent != null) {
            parent.removeView(mContainerView);
        }
        return mContainerView;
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
        mTitle = new ArrayList<>();
        mTitle.add("工单");
        mTitle.add("日程");
        mTitle.add("指派");
        mTitle.add("审核");
        mTitle.add("医疗");
        mTitle.add("培训");
        mFragment = new ArrayList<>();
        // 顺序与 mTitle 一致
        mFragment.add(FSKWorkOrderListFragment.getInstance());
        mFragment.add(new FSKScheduleFragment());
        mFragment.add(new FSKDesignateFragment());
        mFragment.add(new FSKAuditMainFragment());
        mFragment.add(new FSKMedicFragment());
        mFragment.add(new FSKTrainFragment());

        // The child fragment manager is used because these pages are nested inside this fragment.
        // FragmentPagerAdapter keeps each page's fragment once created and calls getItem only for
        // positions it does not yet hold.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                // The page count comes from the fragment list, so getPageTitle relies on mTitle
                // having at least as many entries.
                return mFragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitle.get(position);
            }
        });
        // 六个标签放不下时可横向滑动
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tabs are generated from the adapter's page titles, so this must run after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
