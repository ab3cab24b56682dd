/*
 * Shows staff members as rows with name, position name and a combined week text. A tap on a row's
 * delete control goes to a registered listener along with that row's User object. The owner
 * supplies the list and the optional listener, and binding reads the User at each row's position.
 */
package com.zentazo.fskzhb.ui.adapter.designate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.User;

import java.util.List;

public class FSKDesignateStaffAdapter extends  RecyclerView.Adapter<FSKDesignateStaffAdapter.MyViewHolder> {

    private Context mContext;

    /**
     * Held as passed to setList; null gives zero rows.
     */
    private List<User> mList;

    private IDesignateListener mListener;

    public FSKDesignateStaffAdapter(Context context) {
        mContext = context;
    }

    public void setListener(IDesignateListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_designate_list_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvName;
        private TextView mTvPositionName;
        private TextView mTvWeek;
        private TextView mTvDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvPositionName = (TextView) itemView.findViewById(R.id.position_name_tv);
            mTvWeek = (TextView) itemView.findViewById(R.id.week_tv);
            mTvDelete = (TextView) itemView.findViewById(R.id.delete_tv);
        }

        /**
         * Blank or null fields are written as empty text so a recycled row never keeps another
         * staff member's values.
         */
        private void setData(int pos) {
            try {
                final User item = mList.get(pos);
                String name = item.getStaffName();
                if (!TextUtils.isEmpty(name)) {
                    mTvName.setText(name);
                } else {
                    mTvName.setText("");
                }

                String positionName = item.getStaffPositionName();
                if (!TextUtils.isEmpty(positionName)) {
                    mTvPositionName.setText(positionName);
                } else {
                    mTvPositionName.setText("");
                }

                // The week text is shown exactly as the model returns it, with no parsing.
                String week = item.getWeekNumAll();
                if (!TextUtils.isEmpty(week)) {
                    mTvWeek.setText(week);
                } else {
                    mTvWeek.setText("");
                }

                // The handler captures the bound User, so delete receives the object rather than a
                // position. The handler is replaced each time the row is rebound.
                mTvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null){
                            mListener.delete(item);
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Single callback for a row's delete tap. Nothing in this adapter removes the item from mList.
     */
    public interface IDesignateListener {
        void delete(User item);
    }

    /**
     * Replaces the reference only; no redraw is requested here.
     */
    public void setList(List<User> list) {
        mList = list;
    }
}
