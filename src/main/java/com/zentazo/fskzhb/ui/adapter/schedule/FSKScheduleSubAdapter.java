/*
 * Lists a schedule's duty slots, one row each, showing a weekday name from the weekNames string
 * array and a start-end time. The constructor loads the array once, and setData indexes it by the
 * slot's weekNum minus one. Tapping a row's root view reports its position to OnItemClickListener,
 * which FSKScheduleAdapter uses to open the slot for editing. setList does not notify, so
 * refreshes are left to the caller.
 */
package com.zentazo.fskzhb.ui.adapter.schedule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.schedule.Schedule;

import java.util.List;

public class FSKScheduleSubAdapter extends RecyclerView.Adapter<FSKScheduleSubAdapter.MyViewHolder> {
    private Context mContext;
    private List<Schedule.WorkorderInfoDutyListBean> mList;
    private OnItemClickListener mListener;

    public FSKScheduleSubAdapter(Context context) {
        this.mContext = context;
        // Read once per adapter; needs a Context whose resources define the weekNames array.
        this.weekNames = context.getResources().getStringArray(R.array.weekNames);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty nested list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_schedule_sub_list_item, parent, false));
    }

    public void setList(List<Schedule.WorkorderInfoDutyListBean> list) {
        this.mList = list;
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The null initializer runs before the constructor body even though it appears later in the
     * class, so the array assigned in the constructor is kept.
     */
    private String[] weekNames = null;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvWeekName;
        TextView mTvWeekTime;
        View mRootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvWeekName = (TextView) itemView.findViewById(R.id.week_name_tv);
            mTvWeekTime = (TextView) itemView.findViewById(R.id.week_time_tv);
            mRootView = itemView.findViewById(R.id.root_view);
        }

        private void setData(final int pos) {
            try {
                // A missing, non-numeric or out-of-range weekNum (for example "0", index -1) shows
                // no weekday name; the rest of the slot is still bound.
                Schedule.WorkorderInfoDutyListBean bean = mList.get(pos);
                if (bean == null) {
                    return;
                }
                String week = "";
                try {
                    // weekNum is 1-based: a value of "3" selects weekNames[2].
                    week = weekNames[Integer.parseInt(bean.getWeekNum()) - 1];
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                }
                // The parts are joined exactly as returned, with no zero padding: start 8 and 30,
                // end 17 and 0 give "8:30-17:0".
                String time = bean.getDutyStartTime() + ":" + bean.getDutyStartMinute() + "-" + bean.getDutyEndTime() + ":" + bean.getDutyEndMinute();
                // Clearing the text to "" keeps a recycled row from showing a previous slot's
                // weekday.
                if (!TextUtils.isEmpty(week)) {
                    mTvWeekName.setText(week);
                } else {
                    mTvWeekName.setText("");
                }
                if (!TextUtils.isEmpty(time)) {
                    mTvWeekTime.setText(time);
                } else {
                    mTvWeekTime.setText("");
                }
                // The listener is read when the click happens, so one set after binding still gets
                // clicks.
                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // pos is fixed at bind time and matches an index into mList.
                            mListener.onItemClick(pos);
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
