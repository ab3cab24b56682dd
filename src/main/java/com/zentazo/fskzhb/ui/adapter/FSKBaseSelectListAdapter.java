/*
 * Lists SingleSelect options, each showing its name and a selected or unselected check image, and
 * reports row taps to an ISingleSelectListener by position. The adapter never changes an item's
 * selected flag itself; a tap only calls select(pos), so a new selection appears after the caller
 * updates the items and the list is bound again. setList stores the caller's list without
 * notifying the RecyclerView.
 */
package com.zentazo.fskzhb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.base.SingleSelect;

import java.util.List;

public class FSKBaseSelectListAdapter extends RecyclerView.Adapter<FSKBaseSelectListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Each entry's isSelect flag decides which check image is drawn; the caller owns the list and
     * changes these flags.
     */
    private List<SingleSelect> mList;
    private ISingleSelectListener mListener;

    public FSKBaseSelectListAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getItemCount() {
        // A null list, before setList is called, yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.single_select_list_item, parent, false));
    }

    public void setList(List<SingleSelect> list) {
        mList = list;
    }

    public void setListener(ISingleSelectListener listener) {
        mListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mImage;
        private ImageView mSelectImg;
        private View mRootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.name_tv);
            mImage = itemView.findViewById(R.id.img);
            mSelectImg = itemView.findViewById(R.id.select_img);
            mRootView = itemView.findViewById(R.id.root_view);
        }

        private void setData(final int pos) {
            try {
                SingleSelect singleSelect = mList.get(pos);
                // A null entry skips binding altogether.
                if (singleSelect == null) {
                    return;
                }
                String name = singleSelect.getName();
                if (!TextUtils.isEmpty(name)) {
                    mTvName.setText(name);
                } else {
                    mTvName.setText("");
                }

                // Both branches set the background, so a recycled row always shows the flag of the
                // entry it is now bound to.
                if (singleSelect.isSelect()) {
                    mSelectImg.setBackgroundResource(R.drawable.fsk_ic_green_selected);
                } else {
                    mSelectImg.setBackgroundResource(R.drawable.fsk_ic_green_normal);
                }

                // The whole row is the tap target, and it reports the position captured at bind;
                // the listener is checked for null on each tap.
                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mListener) {
                            mListener.select(pos);
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }


    /**
     * Only the position is passed; the implementer looks up the entry and updates the selection
     * flags.
     */
    public interface ISingleSelectListener {
        void select(int position);
    }
}
