/*
 * Feeds a RecyclerView with one cell per week entry. Each cell shows the entry's Chinese day label
 * on a green or grey background, chosen by its duty status. The list comes in through setList, and
 * the view holder reads its row from it by position on every bind.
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
import com.zentazo.fskzhb.model.designate.week;

import java.util.List;

public class FSKDesignateHeadAdapter extends  RecyclerView.Adapter<FSKDesignateHeadAdapter.MyViewHolder>{

    private Context mContext;

    /**
     * Held by reference as passed to setList, not copied; null means zero rows.
     */
    private List<week> mList;

    public FSKDesignateHeadAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the reference; no redraw is requested here.
     */
    public void setList(List<week> list) {
        mList = list;
    }

    @Override
    public int getItemCount() {
        if (mList == null){
            return  0;
        }
        return mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so that the RecyclerView adds the row view to the
        // parent itself.
        return  new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.designate_head_item,parent,false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView mTvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView)itemView.findViewById(R.id.name_tv);
        }

        /**
         * Looks the item up in the enclosing adapter's mList by position. An empty or null name
         * clears the text so a recycled cell never keeps the previous day's label.
         */
        private void setData(int pos){
            try {
                week item = mList.get(pos);
                String name = item.getWeekChinese();
                if (!TextUtils.isEmpty(name)){
                    mTvName.setText(name);
                } else {
                    mTvName.setText("");
                }
                /**
                 * 0 为上班 1为不上班
                 */
                if ("0".equals(item.getDutyStatus())){          //上班
                    // Only the exact string "0" gives the working background; any other value,
                    // null included, gets grey.
                    mTvName.setBackgroundResource(R.drawable.fsk_green_week_bg);
                } else {
                    mTvName.setBackgroundResource(R.drawable.fsk_grey_week_bg);
                }
            } catch (Exception e){

            }
        }
    }
}
