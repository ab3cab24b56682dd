/*
 * Shows full-screen images in a pager. It reads a list of image sources and a start index from the
 * intent, creates one ImageView per page when the pager asks for it, and keeps the title in the
 * form position/total.
 */
package com.zentazo.fskzhb.ui.activity.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：imageUrl 中的图片（网络地址或本地路径）左右滑动，从 currentPosition 开始
 */
public class PhotoViewActivity extends FSKBaseActivity {

    private ViewPager mViewPager;
    private List<String> mImgUrls;
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initParameter() {
        super.initParameter();
        // Starts at the first image when the extra is absent.
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        mImgUrls = (List<String>) getIntent().getSerializableExtra("imageUrl");
        // A missing list becomes an empty one, so getCount and the title never read a null list.
        if (mImgUrls == null) {
            mImgUrls = new ArrayList<>();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is created each time a page is instantiated. destroyItem removes
                // it from the container, so only pages the pager is currently holding stay
                // attached.
                ImageView imageView = new ImageView(PhotoViewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoadUtils.LoadImg(PhotoViewActivity.this, mImgUrls.get(position), imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter because the pager needs its page count before it can move. The
        // title for the starting page is set directly here.
        mViewPager.setCurrentItem(currentPosition);
        setPageTitle(currentPosition);
    }

    @Override
    public void addWidgetListener() {
        super.addWidgetListener();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageTitle(position);
            }
        });
    }

    /**
     * 标题显示当前第几张，如 2/3
     */
    private void setPageTitle(int position) {
        // Position is zero-based, so the third of five images shows 3/5.
        setTitleText((position + 1) + "/" + mImgUrls.size());
    }
}
