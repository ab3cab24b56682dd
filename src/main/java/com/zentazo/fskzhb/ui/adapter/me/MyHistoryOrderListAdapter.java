/*
 * Binds a list of Order records to RecyclerView rows, one inflated item layout per row. The owner
 * supplies the list through setList, an optional click listener through setListener and a flag
 * through setShowWorkStatus. All three are plain fields that are read when a row is bound or
 * clicked. Each bind looks up the order by position and writes its name, status, remark, phone,
 * time range and address into the row. It then wires the row and its dial area to the listener
 * with that position.
 */
package com.zentazo.fskzhb.ui.adapter.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.order.Order;
import com.zentazo.fskzhb.utils.DateUtils;

import java.util.List;

public class MyHistoryOrderListAdapter extends RecyclerView.Adapter<MyHistoryOrderListAdapter.MyViewHolder> {
    private Context mContext;
    private List<Order> mList;
    private OnServerClickListener mListener;
    /**
     * When false, which is the default, every row shows an empty status and hides the remark
     * block, even when the order has them.
     */
    private boolean isShowWorkStatus;

    public MyHistoryOrderListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the view shows no rows instead of failing.
        return mList==null?0:mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public MyHistoryOrderListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_history_list_item, parent, false));
    }

    /**
     * Only the reference is replaced. Nothing here tells the RecyclerView, so the caller has to
     * trigger a refresh after changing the list.
     */
    public void setList(List<Order> list) {
        this.mList = list;
    }

    public void setListener(OnServerClickListener listener) {
        mListener = listener;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mItemLayout;//整个item外侧布局
        private TextView mTvName;//名字
        private LinearLayout mCallPhoneLayout;//手机号码的布局
        private TextView mTvPhone;//手机号码
        private TextView mTvTime;//时间
        private TextView mTvAddress;//地址
        private View mReasonLay;
        private TextView mTvReason;//备注
        private TextView mTvOrderStatus;//工单状态

        public MyViewHolder(View itemView) {
            super(itemView);
            mItemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            mCallPhoneLayout = (LinearLayout) itemView.findViewById(R.id.call_phone_lay);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvPhone = (TextView) itemView.findViewById(R.id.phone_tv);
            mTvTime = (TextView) itemView.findViewById(R.id.time_tv);
            mTvAddress = (TextView) itemView.findViewById(R.id.address_tv);
            mTvReason = (TextView) itemView.findViewById(R.id.reason_tv);
            mReasonLay = itemView.findViewById(R.id.reason_lay);
            mTvOrderStatus = (TextView) itemView.findViewById(R.id.order_statuls_tv);
        }
        /**
         * Every field is written on every bind, with an empty string when the order lacks it.
         * Without this, a recycled holder would keep the previous order's text and visibility.
         */
        private void setData(final int pos){
            try{
                Order order = mList.get(pos);
                if(order==null){return;}
                //姓名
                String name = order.getClientName();
                if(!TextUtils.isEmpty(name)){
                    mTvName.setText(name);
                }else{
                    mTvName.setText("");
                }
                //状态
                String status = order.getWorkorderStatusName();
                // The remark can only appear inside this branch, so it needs both a non-empty
                // status name and the flag turned on. Otherwise the status is cleared and the
                // remark block is hidden.
                if(!TextUtils.isEmpty(status)&&isShowWorkStatus){
                    mTvOrderStatus.setText(status);
                    //备注
                    if(!TextUtils.isEmpty(order.getRemark())){
                        mReasonLay.setVisibility(View.VISIBLE);
                        mTvReason.setText(order.getRemark());
                    }else{
                        mReasonLay.setVisibility(View.GONE);
                    }
                }else{
                    mTvOrderStatus.setText("");
                    mReasonLay.setVisibility(View.GONE);
                }
                //电话
                String phone = order.getClientPhone();
                if(!TextUtils.isEmpty(phone)){
                    mTvPhone.setText(phone);
                }else{
                    mTvPhone.setText("");
                }
                //上班时间
                String startTime = DateUtils.transferDataByDataFormat(order.getCheckinStartTime(),"HH:mm");
                String endTime = DateUtils.transferDataByDataFormat(order.getCheckoutEndTime(),"HH:mm");
                if(!TextUtils.isEmpty(startTime)){
                    mTvTime.setText(startTime+"-"+endTime);
                }else{
                    mTvTime.setText("");
                }
                //地址
                String address = order.getClientAddress();
                if(!TextUtils.isEmpty(address)){
                    mTvAddress.setText(address);
                }else{
                    mTvAddress.setText("");
                }


                //整个item的点击
                mItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the click happens, not when the row is bound,
                        // so a listener set after binding still receives clicks. pos is the
                        // position captured at this holder's last bind.
                        if(mListener!=null){
                            mListener.onItemClick(pos);
                        }
                    }
                });
                //拨号点击
                mCallPhoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener!=null){
                            mListener.callPhone(pos);
                        }
                    }
                });
            }catch(Exception e){

            }
        }
    }

    public interface OnServerClickListener{
        void onItemClick(int position);//整个item的点击事件
        void callPhone(int position);//拨打电话
    }

    /**
     * A change takes effect only when rows are next bound. Rows already on screen keep their
     * content until the adapter is refreshed.
     */
    public void setShowWorkStatus(boolean showWorkStatus) {
        isShowWorkStatus = showWorkStatus;
    }
}
