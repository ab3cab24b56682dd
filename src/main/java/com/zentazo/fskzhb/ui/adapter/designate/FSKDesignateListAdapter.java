/*
 * Lists clients in a RecyclerView, showing each client's name, age, ID-card text, appointment
 * status and three counts. Taps on two action areas of each row go back to whoever registered an
 * IDesignateListener. The owner sets the list and the listener. Each bind reads the client at the
 * row position, fills every field, and rebinds both click handlers to that client.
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
import com.zentazo.fskzhb.model.me.Client;

import java.util.List;

public class FSKDesignateListAdapter extends RecyclerView.Adapter<FSKDesignateListAdapter.MyViewHolder> {

    private Context mContext;

    /**
     * Shared by reference with whoever calls setList; null yields zero rows.
     */
    private List<Client> mList;

    /**
     * Optional; while it is null, taps on a row's action areas do nothing.
     */
    private IDesignateListener mListener;

    public FSKDesignateListAdapter(Context context) {
        mContext = context;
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
    public FSKDesignateListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FSKDesignateListAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_designate_list_item,parent,false));
    }

    public void setListener(IDesignateListener listener) {
        mListener = listener;
    }

    /**
     * Finds the row's child views once at creation, so each rebind only sets text and listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView mTvName;
        private TextView mTvAge;
        private TextView mTvCard;
        private TextView mTvStatus;
        private TextView mTvServerNum;              //服务级别
        private TextView mTvDesignateNum;           //已指派
        private TextView mTvSurplusDesignateNum;    //剩余次数
        private View     mSendOrderLay;
        private View    mSendSelfLay;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView)itemView.findViewById(R.id.name_tv);
            mTvAge = (TextView) itemView.findViewById(R.id.age_tv);
            mTvCard = (TextView) itemView.findViewById(R.id.idcard_tv);
            mTvStatus = (TextView) itemView.findViewById(R.id.status_tv);
            mTvServerNum = (TextView) itemView.findViewById(R.id.server_num_tv);
            mTvDesignateNum = (TextView) itemView.findViewById(R.id.already_designate_num_tv);
            mTvSurplusDesignateNum = (TextView) itemView.findViewById(R.id.surplus_designate_num_tv);
            mSendOrderLay = itemView.findViewById(R.id.send_order_lay);
            mSendSelfLay = itemView.findViewById(R.id.send_self_lay);
        }

        /**
         * Every field is written on each bind, as blank text when the source is empty or null,
         * because a recycled row would otherwise show the previous client's values.
         */
        private void setData(int pos){
            try {
                final Client item = mList.get(pos);

                String name = item.getClientName();
                if (!TextUtils.isEmpty(name)){
                    mTvName.setText(name);
                } else {
                    mTvName.setText("");
                }

                String age = item.getClientAge();
                if (!TextUtils.isEmpty(age)){
                    mTvAge.setText(age);
                } else {
                    mTvAge.setText("");
                }

                String idCard = item.getSimpleCard();
                if (!TextUtils.isEmpty(idCard)){
                    mTvCard.setText(idCard);
                } else {
                    mTvCard.setText("");
                }

                //指派状态
                if ("1".equals(item.getAppointStatus())){
                    mTvStatus.setText("已指派");
                } else {
                    mTvStatus.setText("未指派");
                }

                String gradeNum = item.getGradeNum();
                if (!TextUtils.isEmpty(gradeNum)){
                    mTvServerNum.setText(gradeNum);
                } else {
                    mTvServerNum.setText("");
                }

                String dutyNum = item.getDutyNum();
                if (!TextUtils.isEmpty(dutyNum)){
                    mTvDesignateNum.setText(dutyNum);
                } else {
                    mTvDesignateNum.setText("");
                }

                //指派次数
                String useAbleNum = item.getUseAbleNum();
                if (!TextUtils.isEmpty(useAbleNum)){
                    mTvSurplusDesignateNum.setText(useAbleNum);
                } else {
                    mTvSurplusDesignateNum.setText("");
                }

                // Both listeners are replaced on each bind and capture this Client object. A tap
                // therefore always reports the client last bound to the row, not one looked up by
                // position at tap time.
                mSendSelfLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null){
                            mListener.sendSelf(item);
                        }
                    }
                });

                mSendOrderLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null){
                            mListener.sendOrder(item);
                        }
                    }
                });
            } catch (Exception e){

            }
        }
    }

    /**
     * Callback for the two per-row actions; each method receives the Client object bound to the
     * tapped row.
     */
    public interface IDesignateListener{
        void sendSelf(Client item);
        void sendOrder(Client item);
    }

    /**
     * Stores the reference without copying it or requesting a redraw.
     */
    public void setList(List<Client> list) {
        mList = list;
    }
}
