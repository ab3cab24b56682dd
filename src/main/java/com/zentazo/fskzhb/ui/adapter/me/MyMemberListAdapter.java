/*
 * Lists Staff records with name, phone and a grade label. The labels come from a string array
 * resource that is loaded once in the constructor. A tap is not passed to a listener: the row
 * itself starts MyCrewSchedulingActivity with the staff id and name as extras. setList swaps the
 * list without notifying the RecyclerView.
 */
package com.zentazo.fskzhb.ui.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.me.Staff;
import com.zentazo.fskzhb.ui.activity.me.MyCrewSchedulingActivity;

import java.util.List;

public class MyMemberListAdapter extends RecyclerView.Adapter<MyMemberListAdapter.MyViewHolder> {

    private Context mContext;
    private List<Staff> mList;
    /**
     * Grade labels are indexed from zero, so grade n reads entry n-1. The array must therefore
     * hold at least five entries to cover grades 1 to 5.
     */
    private String[] mStaffGrades;

    public MyMemberListAdapter(Context context) {
        this.mContext = context;
        mStaffGrades = mContext.getResources().getStringArray(R.array.staffGrade);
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
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_member_list_item,parent,false));
    }

    public void setList(List<Staff> list) {
        this.mList = list;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private View mRootView;
        private TextView mTvName;
        private TextView mTvGrade;
        private TextView mTvPhone;
        public MyViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvGrade = (TextView) itemView.findViewById(R.id.grade_tv);
            mTvPhone = (TextView) itemView.findViewById(R.id.phone_tv);
            mRootView = itemView.findViewById(R.id.root_view);
        }

        private void setData(int i) {
            // Declared final so the click handler below can still read this staff record after
            // binding has finished.
            final Staff item = mList.get(i);
            if(item==null){return;}
            //姓名
            String name = item.getStaffName();
            if(!TextUtils.isEmpty(name)){
                mTvName.setText(name);
            }else{
                mTvName.setText("");
            }
            //手机号
            String phone = item.getStaffTel();
            if(!TextUtils.isEmpty(phone)){
                mTvPhone.setText(phone);
            }else{
                mTvPhone.setText("");
            }
            //等级
            int staffGrade = 1;
            // A missing or empty grade counts as grade 1; a non-numeric one shows the no-rating
            // text.
            if(TextUtils.isEmpty(item.getStaffGrade())){
                staffGrade = 1;
            }else{
                try{
                    staffGrade = Integer.parseInt(item.getStaffGrade());
                }catch(NumberFormatException e){
                    staffGrade = 0;
                }
            }
            // Only grades 1 to 5 index the array. For example, grade 3 reads mStaffGrades[2],
            // while 0, 6 or a negative number shows the no-rating text instead.
            if(staffGrade>0&&staffGrade<6){
                String gradeStr = mStaffGrades[staffGrade-1];
                mTvGrade.setText(gradeStr);
            }else{
                mTvGrade.setText("暂无星级");
            }

            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The started activity has to read the extras under the same key strings used
                    // here. The context given to the constructor is the one that starts it.
                    Intent intent = new Intent(mContext,MyCrewSchedulingActivity.class);
                    intent.putExtra("KEY_STAFF_ID",item.getStaffId());
                    intent.putExtra("KEY_STAFF_NAME",item.getStaffName());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
