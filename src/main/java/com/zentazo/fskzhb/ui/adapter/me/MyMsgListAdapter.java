/*
 * Shows a list of Message records as rows of content text and creation time, with no click
 * handling. setList swaps the list reference without notifying the RecyclerView, and a null list
 * yields no rows.
 */
package com.zentazo.fskzhb.ui.adapter.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.me.Message;
import com.zentazo.fskzhb.utils.DateUtils;

import java.util.List;

public class MyMsgListAdapter extends RecyclerView.Adapter<MyMsgListAdapter.MyViewHolder> {
    private List<Message> mList;
    private Context mContext;
    public MyMsgListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_msg_list_item,parent,false));
    }

    public void setList(List<Message> list) {
        this.mList = list;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;//内容
        private TextView mTvTime;//時間

        public MyViewHolder(View itemView) {
            super(itemView);

            mTvTime = (TextView) itemView.findViewById(R.id.time_tv);
            // The message content is shown in the view with id name_tv.
            mTvContent = (TextView) itemView.findViewById(R.id.name_tv);
        }

        /**
         * Content is reset to empty when missing, so a recycled row does not keep old text. The
         * time is always written, formatted by DateUtils from the createdAt value. A null entry
         * skips binding entirely.
         */
        private void setData(int i) {
            Message item = mList.get(i);
            if (item == null) {
                return;
            }
            //内容
            String content = item.getMessageContent();
            if (!TextUtils.isEmpty(content)) {
                mTvContent.setText(content);
            } else {
                mTvContent.setText("");
            }
            //时间
            mTvTime.setText(DateUtils.getDateByTimeStamp(item.getCreatedAt()));
        }
    }
}
