/*
 * Lists long-term care work orders, each showing the staff name, a time range and a status tag, in
 * one of two styles fixed by the type string given at construction. Type "1" shows the served
 * style with the service content and an evaluate button. Any other value, including null, shows
 * the unserved style with both of those hidden. Taps on the evaluate button go by position to an
 * ILongTermProtection listener.
 */
package com.zentazo.fskzhb.ui.adapter.me;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.me.LongTermProtection;
import com.zentazo.fskzhb.utils.DateUtils;

import java.util.List;

public class FSKLongTermProtectionAdapter extends RecyclerView.Adapter<FSKLongTermProtectionAdapter.MyViewHolder> {
    private Context mContext;
    private List<LongTermProtection> mList;
    private ILongTermProtection mListener;
    /**
     * Compared as "1".equals(type), so a null type simply selects the unserved style.
     */
    private String type;

    public FSKLongTermProtectionAdapter(Context context,String type) {
        mContext = context;
        this.type = type;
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
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_long_term_protection_list_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvTag;
        TextView mTvTime;
        TextView mTvStaffName;
        View mContentLay;
        TextView mTvContent;
        TextView mTvEvaluate;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvTag = (TextView) itemView.findViewById(R.id.tag_tv);
            mTvTime = (TextView) itemView.findViewById(R.id.time_tv);
            mTvStaffName = (TextView) itemView.findViewById(R.id.staff_name_tv);
            mContentLay = itemView.findViewById(R.id.content_lay);
            mTvContent = (TextView) itemView.findViewById(R.id.content_tv);
            mTvEvaluate = (TextView) itemView.findViewById(R.id.evaluate_tv);
        }

        private void setData(int pos) {
            try{
                final LongTermProtection item = mList.get(pos);
                if(item == null){
                    return;
                }
                String staffName = item.getStaffName();
                if(!TextUtils.isEmpty(staffName)){
                    mTvStaffName.setText(staffName);
                }else {
                    mTvStaffName.setText("");
                }
                //时间
                String startTime = DateUtils.getDateByTimeStamp(item.getStartTime());
                String endTime = DateUtils.getDateByTimeStamp(item.getEndTime());
                mTvTime.setText(startTime+"-"+endTime);
                if("1".equals(type)){
                    mTvTag.setText("已服务");
                    mTvTag.setTextColor(Color.parseColor("#cccccc"));
                    mTvTag.setBackgroundResource(R.drawable.fsk_grey_4radius_round_bg);
                    mContentLay.setVisibility(View.VISIBLE);
                    mTvEvaluate.setVisibility(View.VISIBLE);
                    mTvContent.setText("服务内容:" + item.getNursingPlanName());
                    // A positive evaluation id means an evaluation already exists, so the button
                    // reads 查看评价 (view); zero or less gives 立即评价 (evaluate now).
                    mTvEvaluate.setText(item.getWorkorderEvaluationId()>0?"查看评价":"立即评价");
                }else {
                    mTvTag.setText("未服务");
                    mTvTag.setTextColor(Color.parseColor("#F14D4D"));
                    mTvTag.setBackgroundResource(R.drawable.fsk_nurse_tag_bg);
                    mContentLay.setVisibility(View.GONE);
                    mTvEvaluate.setVisibility(View.GONE);
                }

                // The listener is read at click time, so one set after binding still gets
                // evaluate(pos) with this row's bind position; if none is set, the tap does
                // nothing.
                mTvEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //评价
                        if(mListener != null){
                            mListener.evaluate(pos);
                        }
                    }
                });

            }catch (Exception e){

            }
        }
    }

    /**
     * Stores the reference only; the caller must notify the adapter so the rows redraw.
     */
    public void setList(List<LongTermProtection> list) {
        this.mList = list;
    }

    public void setListener(ILongTermProtection listener) {
        mListener = listener;
    }

    /**
     * Callback for the evaluate button; pos is the adapter position at bind time.
     */
    public interface ILongTermProtection {
        void evaluate(int pos);
    }
}
