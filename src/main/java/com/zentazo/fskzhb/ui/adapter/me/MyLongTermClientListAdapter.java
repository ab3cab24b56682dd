/*
 * Shows a list of Client records, one row each with a gender icon, name and age. A tap on a row's
 * detail view is reported to an optional listener as the row position. The list and listener are
 * fields set by the owner and read on each bind or tap. setList swaps the reference without
 * notifying the RecyclerView.
 */
package com.zentazo.fskzhb.ui.adapter.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.me.Client;

import java.util.List;

public class MyLongTermClientListAdapter extends RecyclerView.Adapter<MyLongTermClientListAdapter.MyViewHolder> {
    private Context mContext;
    private List<Client> mList;
    private IClientClickListener mListener;

    public MyLongTermClientListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_long_term_list_item, parent, false));
    }

    public void setList(List<Client> list) {
        this.mList = list;
    }

    public void setListener(IClientClickListener listener) {
        this.mListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private View mRootView;
        private ImageView mImg;
        private TextView mTvName;
        private TextView mTvAge;
        private TextView mTvDetail;
        private TextView mTvGender;

        public MyViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.root_view);
            mImg = (ImageView) itemView.findViewById(R.id.img);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvAge = (TextView) itemView.findViewById(R.id.age_tv);
            mTvDetail = (TextView) itemView.findViewById(R.id.detail_tv);

        }

        /**
         * Name and age are reset to empty when missing, so a recycled row does not show the
         * previous client.
         */
        private void setData(final int pos) {
            Client client = mList.get(pos);
            if (client == null) {
                return;
            }
            //性别
            if ("男".equals(client.getClientSex())) {
                mImg.setBackgroundResource(R.drawable.fsk_ic_man);
            } else {
                mImg.setBackgroundResource(R.drawable.fsk_ic_woman);
            }
            //姓名
            String name = client.getClientName();
            if (!TextUtils.isEmpty(name)) {
                mTvName.setText(name);
            } else {
                mTvName.setText("");
            }
            // 年龄
            String age = client.getClientAge();
            if (!TextUtils.isEmpty(age)) {
                mTvAge.setText(age);
            } else {
                mTvAge.setText("");
            }

            // 详情
            mTvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the detail view carries a click handler, not the row itself. The tap
                    // reports the position captured when this holder was last bound.
                    if (mListener != null) {
                        mListener.onItemClick(pos);
                    }
                }
            });
        }
    }


    /**
     * Implemented by the owner to react to a detail tap for the given adapter position.
     */
    public interface IClientClickListener {
        void onItemClick(int pos);
    }
}
