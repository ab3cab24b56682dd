/*
 * Builds the training home screen from three fixed rows: a banner of images, a row of three entry
 * buttons, and a two-column grid of recommended items. getItemViewType maps positions 0, 1 and 2
 * to the three type constants. onCreateViewHolder inflates the matching layout and holder for each
 * type, and onBindViewHolder feeds each holder its part of the TrainHomeData given through
 * setData. setData has to be called before the banner and grid rows are bound, because binding
 * them reads from data.
 */
package com.zentazo.fskzhb.ui.adapter.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.train.TrainHomeData;
import com.zentazo.fskzhb.model.train.TrainItemData;
import com.zentazo.fskzhb.ui.activity.FSKWebViewVideoActivity;
import com.zentazo.fskzhb.ui.activity.WebViewTestActivity;
import com.zentazo.fskzhb.ui.activity.train.GridSpacingItemDecoration;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_BANNER = 0;   //返回一个整形标记，用于判断是Banner条目
    public static final int TYPE_TEXT_CONTENT = 1;    //返回一个整形标记，用于判断是矩形区域条目
    public static final int TYPE_TRAIN_LIST_RV = 2;    //返回一个整形标记，用于判断是RecyclerView条目
    /**
     * Shared state that every getItemViewType call overwrites. A position outside 0 to 2 returns
     * whatever type was computed last.
     */
    public int currentType = TYPE_BANNER;       //初始化为Banner条目
    private Context mContext;
    private Activity mActivity;
    private int mCurrPos;
    /**
     * Read on each bind of the banner and grid rows; replaced only through setData.
     */
    private TrainHomeData data;

    public TrainAdapter(Context context) {
        mContext = context;
    }

    /**
     * Opens FSKWebViewVideoActivity with no extras; both the learn and collect buttons use it.
     */
    private void toHtml5() {
        Intent intent = new Intent(mContext, FSKWebViewVideoActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // The row count stays at three whatever the data holds, because each row is one whole
        // section rather than one item.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                currentType = TYPE_BANNER;
                break;
            case 1:
                currentType = TYPE_TEXT_CONTENT;
                break;
            case 2:
                currentType = TYPE_TRAIN_LIST_RV;
                break;
        }
        return currentType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast relies on onCreateViewHolder having built the holder class that matches the
        // same type value.
        if (getItemViewType(position) == TYPE_BANNER) {
            ((BannerViewHolder) holder).setData(data.getDataMapListBanner());
        } else if (getItemViewType(position) == TYPE_TEXT_CONTENT) {
            ((TextContentViewHolder) holder).setData();
        } else if (getItemViewType(position) == TYPE_TRAIN_LIST_RV) {
            ((TrainListViewHolder) holder).setData(data.getDataMapListRecommend());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType values come from getItemViewType, so each constant maps to one layout and
        // one holder class.
        if (viewType == TYPE_BANNER) {
            return new BannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.train_recycle_item_banner, parent, false));
        } else if (viewType == TYPE_TEXT_CONTENT) {
            return new TextContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.train_recycle_item_center, parent, false));
        } else if (viewType == TYPE_TRAIN_LIST_RV) {
            return new TrainListViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.train_item_sub_recycleview, parent, false));
        }
        // Only reached for a type other than the three constants, which getItemViewType never
        // returns.
        return null;
    }

    /**
     * Stores the data without notifying RecyclerView, so the caller refreshes the adapter
     * afterwards.
     */
    public void setData(TrainHomeData data) {
        this.data = data;
    }

    class TrainListViewHolder extends RecyclerView.ViewHolder {
        private final Context mContext;
        private RecyclerView mRecyclerView;

        public TrainListViewHolder(Context context, View view) {
            super(view);
            this.mContext = context;
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            // Added once here rather than in setData, because every addItemDecoration call adds
            // another decoration and rebinding would otherwise stack the spacing.
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, false));
        }

        private void setData(List<TrainItemData> list) {
            // A new adapter and a two-column grid manager are installed on every bind, so the grid
            // always shows the list passed in.
            TrainListItemAdapter adapter = new TrainListItemAdapter(mContext, list);
            final GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 2);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mRecyclerView.setAdapter(adapter);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        Banner mBanner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            mBanner = (Banner) itemView.findViewById(R.id.banner);
        }

        public void setData(List<TrainItemData> list) {
            // With no banner items it returns before start, leaving the banner as it was.
            if (list == null || list.size() == 0) {
                return;
            }
            List<String> images = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Image URLs are collected in list order, so banner pages follow the recommend
                // data's order.
                images.add(list.get(i).getImageUrl());
            }

            mBanner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // The cast to String holds because every entry in the images list is a URL
                    // string.
                    ImageLoadUtils.LoadImg(context, (String) path, imageView);
                }
            });

            // The loader and images are set before start, which has to come last.
            mBanner.setImages(images);

            //banner设置方法全部调用完毕时最后调用
            mBanner.start();
        }
    }

    class TextContentViewHolder extends RecyclerView.ViewHolder {
        private View mClassifyLayout;
        private View mLearnLayout;
        private View mCollectLayout;

        public TextContentViewHolder(View itemView) {
            super(itemView);
            mClassifyLayout = itemView.findViewById(R.id.classify_layout);
            mLearnLayout = itemView.findViewById(R.id.learn_layout);
            mCollectLayout = itemView.findViewById(R.id.collect_layout);
        }

        /**
         * Needs no data; it only wires the three buttons. Classify opens WebViewTestActivity,
         * while learn and collect both go through toHtml5. Each button also shows a short toast
         * first.
         */
        private void setData() {
            mClassifyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "分类", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, WebViewTestActivity.class);
                    mContext.startActivity(intent);
                }
            });
            mLearnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "学习", Toast.LENGTH_SHORT).show();
                    toHtml5();
                }
            });
            mCollectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "收藏", Toast.LENGTH_SHORT).show();
                    toHtml5();
                }
            });
        }
    }
}
