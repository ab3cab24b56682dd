/*
 * Builds the home screen list from one Home object: position 0 is an image carousel, position 1
 * holds two shortcut buttons, and every later position is a two-column grid of nurse-appointment
 * products. getItemViewType maps each position to one of the three TYPE_ constants.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the holder back
 * and passes it the matching part of the Home data. The data arrives through setHomeDatas, and the
 * row count comes from the Home object itself, so the list stays empty until data is set.
 */
package com.zentazo.fskzhb.ui.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.BaseApp;
import com.zentazo.fskzhb.model.home.FSKBanner;
import com.zentazo.fskzhb.model.home.Home;
import com.zentazo.fskzhb.model.nurse.AppointmentNurse;
import com.zentazo.fskzhb.ui.activity.nurse.FSKAppointmentNurseListActivity;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.SystemUtils;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class FSKHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_TEXT_CONTENT = 1;
    public static final int TYPE_SERVER_RV = 2;
    private Home data;
    private Context mContext;
    private Activity mActivity;
    /**
     * Each getItemViewType call overwrites this, so it holds the type of the position queried most
     * recently, not the type of any fixed row.
     */
    public int currentType = TYPE_BANNER;
    private int mCurrPos;
    public FSKHomeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // With no Home set the list is empty; otherwise the count is whatever Home reports, and it
        // is not derived here from the banner or nurse list sizes.
        return data == null?0:data.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position: 0 gives TYPE_BANNER, 1 gives TYPE_TEXT_CONTENT, and
        // 2, 3, 4 and so on all give TYPE_SERVER_RV, each binding the same nurse list.
        if(position == 0){
            currentType = TYPE_BANNER;
        }else if (position == 1){
            currentType = TYPE_TEXT_CONTENT;
        }else {
            currentType = TYPE_SERVER_RV;
        }
        return currentType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch repeats the position-to-type lookup, so the cast matches the holder that
        // onCreateViewHolder built for that type.
        if(getItemViewType(position) == TYPE_BANNER){
            ((BannerViewHolder)holder).setData(data.getBanners());
        }else if (getItemViewType(position) == TYPE_TEXT_CONTENT){
            ((TextContentViewHolder)holder).setData();
        }else if (getItemViewType(position) == TYPE_SERVER_RV){
            ((ServerViewHolder)holder).setData(data.getAppointmentNurseList());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_BANNER){
            return new BannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_recycle_item_banner,parent,false));
        }else if(viewType == TYPE_TEXT_CONTENT){
            return new TextContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_itemt_content,parent,false));
        }else if(viewType == TYPE_SERVER_RV){
            return new ServerViewHolder(mContext,LayoutInflater.from(mContext).inflate(R.layout.home_adapter_server_item,parent,false));
        }
        // Reached only for a type other than the three constants, which getItemViewType never
        // returns.
        return null;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        Banner mBanner;
        public BannerViewHolder(View itemView) {
            super(itemView);
            mBanner = (Banner) itemView.findViewById(R.id.banner);
        }
        public void setData(List<FSKBanner> banners) {
            List<String> list = new ArrayList<>();
            // Collects only the image URLs, in banner order; the loader below receives each entry
            // as the Object path and casts it back to String.
            for (int i = 0;i < banners.size();i++){
                list.add(banners.get(i).getRelationImageUrl());
            }
            mBanner.setIndicatorGravity(7);
            mBanner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    ImageLoadUtils.LoadImage(context,(String) path,imageView);
                }
            });
            //设置图片集合
            mBanner.setImages(list);
            // The loader and the image list are set first so that start() has both; every rebind
            // repeats the whole setup.
            mBanner.start();
        }
    }

    class ServerViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerView;
        private final Context mContext;
        public ServerViewHolder(Context context, View itemView) {
            super(itemView);
            mContext = context;
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }


        private void setData(List<AppointmentNurse> productList) {
            // A new adapter and a new two-column grid are created on every bind, so the inner grid
            // always shows the list passed to this bind.
            FSKHomeRecommendAdapter adapter = new FSKHomeRecommendAdapter(mContext,productList);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
            mRecyclerView.setFocusableInTouchMode(false);
            mRecyclerView.requestFocus();
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(adapter);
        }
    }

    class TextContentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mConsultLay;
        private LinearLayout mNurseLay;

        public TextContentViewHolder(View itemView) {
            super(itemView);
            mConsultLay = (LinearLayout) itemView.findViewById(R.id.consult_lay);
            mNurseLay = (LinearLayout) itemView.findViewById(R.id.nurse_lay);
        }

        //咨询和预约
        public void setData() {
            mConsultLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirmation dialog shows the service hotline as its message; only the
                    // positive button dials, using BaseApp.getPhone(), and the negative handler
                    // does nothing.
                    new DialogUtil(mContext).showDialogWithCancel("确定要拨打客服热线吗？", BaseApp.servicePhone, new DialogUtil.DialogInterface.PositiveListener() {
                        @Override
                        public void onPositive() {
                            SystemUtils.callPhone(mContext, BaseApp.getPhone());
                        }
                    }, new DialogUtil.DialogInterface.NegativeListener() {
                        @Override
                        public void onNegative() {

                        }
                    }, "拨打","取消");
                }
            });
            // Opens the nurse appointment list with no extras.
            mNurseLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, FSKAppointmentNurseListActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Only stores the reference and does not notify the RecyclerView, so callers must refresh the
     * adapter themselves afterwards.
     */
    public void setHomeDatas(Home data) {
        this.data = data;
    }

}
