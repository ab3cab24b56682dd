/*
 * Fills each cell of the training grid from one TrainItemData. The cell shows a thumbnail, loaded
 * through ImageLoadUtils with a default video drawable, along with the view count, the duration,
 * the project name and the presenter. The list comes in through the constructor and has no setter,
 * so a new adapter is created whenever the list changes, as TrainAdapter does on every bind.
 * getUriFromDrawableRes builds a resource URI from a resource id.
 */
package com.zentazo.fskzhb.ui.adapter.train;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.train.TrainItemData;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;

import java.util.List;

public class TrainListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Set only in the constructor; a null list shows no cells.
     */
    private List<TrainItemData> mList;


    public TrainListItemAdapter(Context context, List<TrainItemData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder is only called for positions below this count, so mList.get stays in
        // range.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ServerItemViewHolder) holder).setData(mList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same holder class, so viewType is ignored.
        return new ServerItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.train_list_sub_item, null, false));
    }

    class ServerItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTimes;
        TextView mDuration;
        TextView mTvName;
        TextView mPersonName;

        public ServerItemViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.image);
            mTimes = (TextView) view.findViewById(R.id.times_tv);
            mDuration = (TextView) view.findViewById(R.id.duration_tv);
            mTvName = (TextView) view.findViewById(R.id.name_tv);
            mPersonName = (TextView) view.findViewById(R.id.person_tv);
        }

        /**
         * 将R.drawable或R.mipmap等资源id转换为Uri，形如：android.resource://包名/类型/名称
         */
        public Uri getUriFromDrawableRes(Context context, int id) {
            Resources resources = context.getResources();
            String path = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    resources.getResourcePackageName(id) + "/" +
                    resources.getResourceTypeName(id) + "/" +
                    resources.getResourceEntryName(id);
            return Uri.parse(path);
        }


        public void setData(TrainItemData data) {
            // mContext is the outer adapter's context. The default drawable is passed to the image
            // loader along with the URL.
            ImageLoadUtils.LoadVedioImg(mContext, data.getImageUrl(), mImageView, R.drawable.train_ic_video_default);
            // The view count is shown as a number followed by a fixed suffix, so 12 becomes "12次".
            mTimes.setText(data.getViewNum() + "次");
            mDuration.setText(data.getDuration());
            mTvName.setText(data.getTrainingProjectName());
            // The presenter is shown after a fixed label prefix.
            mPersonName.setText("主讲人：" + data.getPresenter());
        }
    }
}
