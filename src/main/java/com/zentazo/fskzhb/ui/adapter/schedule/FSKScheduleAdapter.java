/*
 * Shows one row per Schedule, with the client's name, card and grade, above a nested vertical list
 * of that schedule's duty slots drawn by FSKScheduleSubAdapter. Tapping a slot opens
 * EditScheduleActivity, passing both the schedule and the chosen slot as extras. Tapping the add
 * area only reports the row position to OnListClickListener. setList swaps the list reference
 * without notifying RecyclerView, so the caller must trigger a refresh after calling it.
 */
package com.zentazo.fskzhb.ui.adapter.schedule;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.schedule.Schedule;
import com.zentazo.fskzhb.ui.activity.schedule.EditScheduleActivity;

import java.util.List;

public class FSKScheduleAdapter extends RecyclerView.Adapter<FSKScheduleAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * A null list counts as zero rows; each bind reads rows from this field, so it always reflects
     * the latest setList call.
     */
    private List<Schedule> mList;
    /**
     * Optional; while it is null, taps on a row's add area do nothing.
     */
    private OnListClickListener mListener;

    public FSKScheduleAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Binding is delegated to the holder, which reads the adapter's mList by position.
        holder.setData(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_schedule_list_item, parent, false));
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up on the next bind.
     */
    public void setList(List<Schedule> list) {
        this.mList = list;
    }

    public void setListener(OnListClickListener listener) {
        this.mListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvIdCard;
        TextView mTvGrade;
        RecyclerView mRecyclerView;
        LinearLayout mAddScheduleLay;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvIdCard = (TextView) itemView.findViewById(R.id.idcard_tv);
            mTvGrade = (TextView) itemView.findViewById(R.id.grade_tv);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            mAddScheduleLay = (LinearLayout) itemView.findViewById(R.id.add_schedule_lay);
        }

        /**
         * Any exception while binding ends it silently, and a null item returns early, so in both
         * cases a recycled row keeps the text it showed before.
         */
        private void setData(final int pos) {
            try {
                final Schedule item = mList.get(pos);
                if (item == null) {
                    return;
                }
                String name = item.getClientName();
                String idCard = item.getClientCard();
                String grade = item.getClientGradeName();
                // Empty or null values are cleared explicitly so a recycled row never keeps the
                // previous client's text.
                if (!TextUtils.isEmpty(name)) {
                    mTvName.setText(name);
                } else {
                    mTvName.setText("");
                }
                if (!TextUtils.isEmpty(idCard)) {
                    mTvIdCard.setText(idCard);
                } else {
                    mTvIdCard.setText("");
                }
                if (!TextUtils.isEmpty(grade)) {
                    mTvGrade.setText(grade);
                } else {
                    mTvGrade.setText("");
                }
                // A fresh sub-adapter and layout manager are created on every bind, so the nested
                // list always shows this item's duty list.
                FSKScheduleSubAdapter subAdapter = new FSKScheduleSubAdapter(mContext);
                subAdapter.setList(item.getWorkorderInfoDutyList());
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mRecyclerView.setAdapter(subAdapter);
                subAdapter.setListener(new FSKScheduleSubAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The sub-adapter's position indexes the same duty list it was given, so
                        // it selects the slot that was tapped.
                        Schedule.WorkorderInfoDutyListBean bean = item.getWorkorderInfoDutyList().get(position);
                        Intent intent = new Intent(mContext, EditScheduleActivity.class);
                        // Schedule and its slot bean must be Serializable or Parcelable for these
                        // putExtra calls to compile.
                        intent.putExtra("KEY_SCHEDULE", item);
                        intent.putExtra("KEY_SUB_SCHEDULE", bean);
                        mContext.startActivity(intent);
                    }
                });
                mAddScheduleLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mListener is read at click time, so a listener set after binding still
                        // receives the tap.
                        if (mListener != null) {
                            // pos is the position captured when this holder was last bound.
                            mListener.addSchedule(pos);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public interface OnListClickListener {
        void addSchedule(int pos);
    }
}
