/*
 * Shows picked image paths as thumbnail tiles, up to MAX of 3, plus an add tile after the last
 * image while fewer than three are held. The list is the caller's own and is changed in place.
 * Tapping the add tile asks the listener to show its popup, tapping an image asks it to show that
 * image large, and the clear button removes that path and redraws every row.
 */
package com.zentazo.fskzhb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;

import java.util.List;

public class UploadImgAdapter extends RecyclerView.Adapter<UploadImgAdapter.PicHolder> {
    private Context mContext;
    /**
     * Owned by the caller; removals made by the clear button change the caller's list directly.
     */
    private List<String> mImgList;
    private final int MAX = 3;
    private TakePhotoListener mListener;

    public UploadImgAdapter(Context context, List<String> list) {
        super();
        this.mContext = context;
        this.mImgList = list;
    }

    @Override
    public int getItemCount() {
        // The count reserves one extra row for the add tile until the limit is reached; for
        // example, 2 images give 3 rows with position 2 as the add tile, while 3 images give 3
        // rows and no add tile, because no position equals the size.
        if (mImgList.size() == MAX) {
            return MAX;
        } else {
            return mImgList.size() + 1;
        }

    }

    @Override
    public void onBindViewHolder(PicHolder holder, final int position) {
        // Cleared first because a recycled holder may have shown an image tile before it is reused
        // as the add tile.
        holder.mTvclear.setVisibility(View.GONE);
        // The row just past the last image is the add tile.
        if (position == mImgList.size()) {
            holder.mImg.setImageResource(R.drawable.cart_add_btn);
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.showPopupwindow();
                }
            });
        } else {
            ImageLoadUtils.LoadImg(mContext, mImgList.get(position), holder.mImg);
            if (position < mImgList.size()) {
                holder.mTvclear.setVisibility(View.VISIBLE);
                holder.mTvclear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by the position captured at bind, then rebinds every row so each
                        // remaining tile gets its new position and the add tile comes back.
                        mImgList.remove(position);
                        notifyDataSetChanged();

                    }
                });
                holder.mImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.showBigImg(position);
                    }
                });
            }
        }

    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(mContext).inflate(R.layout.upload_img_item, parent, false));
    }


    class PicHolder extends RecyclerView.ViewHolder {
        private ImageView mImg;
        private TextView mTvclear;

        public PicHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mTvclear = itemView.findViewById(R.id.clear);
        }
    }


    /**
     * Replaces the reference without notifying, so a notify call is needed before the new list
     * shows.
     */
    public void setImgList(List<String> list) {
        mImgList = list;
    }

    public interface TakePhotoListener {
        void showPopupwindow();

        void showBigImg(int position);
    }

    public void setListener(TakePhotoListener listener) {
        mListener = listener;
    }
}
