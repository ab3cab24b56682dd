/*
 * Shows a client's service records in two tabs, served and not served. Each tab is a fragment
 * built from the client id passed in the intent and a type code. The pager adapter reads tab
 * titles and fragments from two parallel lists, so entry i of mTitle labels entry i of mFragment.
 */
package com.zentazo.fskzhb.ui.activity.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.ui.fragment.me.FSKLongTermProtectionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 长护险客户的服务记录：已服务 / 未服务
 */
public class MeLongTermProtectionRiskActivity extends FSKBaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String clientId;
    private List<String> mTitle;
    private List<Fragment> mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_designate);
        setTitleText("服务记录");
        init();
    }

    @Override
    public void initParameter() {
        super.initParameter();
        // If the extra is missing, the client id is null and is passed to both fragments as it is.
        clientId = getIntent().getStringExtra("KEY_CLIENT_ID");
        mTitle = new ArrayList<>();
        mTitle.add("已服务");
        mTitle.add("未服务");
        mFragment = new ArrayList<>();
        // type "1" 已服务, "0" 未服务
        mFragment.add(FSKLongTermProtectionFragment.getInstance(clientId, "1"));
        mFragment.add(FSKLongTermProtectionFragment.getInstance(clientId, "0"));
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        // The adapter returns the fragment instances built in initParameter. The tab count comes
        // from mFragment, so adding a tab means adding to both lists at the same index.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        // Called after setAdapter, so the tabs take their labels from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
