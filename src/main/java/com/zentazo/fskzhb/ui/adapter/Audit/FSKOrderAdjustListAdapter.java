/*
 * Shows Order records as review cards for a time change or a removal, choosing the labels from the
 * order's audit type, and sends each card's actions to an IAuditListener. Data comes in through
 * setList and callbacks through setListener; each bind reads the order at that position and
 * overwrites every field. The card shows the current time range, and it adds an arrow and a new
 * range only when both new ends are present. Pass and reject report the bound position, while both
 * phone texts report the number behind them.
 */
package com.zentazo.fskzhb.ui.adapter.Audit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.order.Order;
import com.zentazo.fskzhb.utils.DateUtils;

import java.util.List;

public class FSKOrderAdjustListAdapter extends RecyclerView.Adapter<FSKOrderAdjustListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Read directly by the holders; setList swaps the reference without notifying, so a notify
     * call is needed before new data shows.
     */
    private List<Order> mList;
    /**
     * May stay null; each handler checks it, so taps are ignored until setListener is called.
     */
    private IAuditListener mListener;

    public FSKOrderAdjustListAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the inflated row itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_order_adjust_list_item, parent, false));
    }

    public void setList(List<Order> list) {
        mList = list;
    }

    public void setListener(IAuditListener listener){
        mListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvStaffName;
        private TextView mTvStaffPhone;
        private TextView mTvClientName;
        private TextView mTvClientPhone;
        private TextView mTvTimeLable;
        private TextView mTvTime;
        private TextView mTvNewTime;
        private ImageView mTimeArrowsImg;
        private TextView mTvReasonLable;
        private TextView mTvReason;
        private TextView mTvAuditPass;
        private TextView mTvAuditNoPass;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvStaffName = itemView.findViewById(R.id.staff_name_tv);
            mTvStaffPhone = itemView.findViewById(R.id.staff_phone_tv);
            mTvClientName = itemView.findViewById(R.id.client_name_tv);
            mTvClientPhone = itemView.findViewById(R.id.client_phone_tv);
            mTvTimeLable = itemView.findViewById(R.id.time_lable_tv);
            mTvTime = itemView.findViewById(R.id.time_tv);
            mTvNewTime = itemView.findViewById(R.id.new_time_tv);
            mTimeArrowsImg = itemView.findViewById(R.id.time_arrows_img);
            mTvReasonLable = itemView.findViewById(R.id.reason_lable_tv);
            mTvReason = itemView.findViewById(R.id.reason_tv);
            mTvAuditPass = itemView.findViewById(R.id.pass);
            mTvAuditNoPass = itemView.findViewById(R.id.no_pass);
        }

        /**
         * Runs on every bind and recycle, so each text is reset, to "" when empty; order and pos
         * are final so the click handlers keep this bind's values.
         */
        private void setData(final int pos) {
            try {
                final Order order = mList.get(pos);
                String staffName = order.getStaffName();
                if (!TextUtils.isEmpty(staffName)) {
                    mTvStaffName.setText(staffName);
                } else {
                    mTvStaffName.setText("");
                }

                String staffPhone = order.getStaffTel();
                if (!TextUtils.isEmpty(staffPhone)) {
                    mTvStaffPhone.setText(staffPhone);
                } else {
                    mTvStaffPhone.setText("");
                }

                String clientName = order.getClientName();
                if (!TextUtils.isEmpty(clientName)) {
                    mTvClientName.setText(clientName);
                } else {
                    mTvClientName.setText("");
                }

                String clientPhone = order.getClientPhone();
                if (!TextUtils.isEmpty(clientPhone)) {
                    mTvClientPhone.setText(clientPhone);
                } else {
                    mTvClientPhone.setText("");
                }

                // Both ends are reduced to HH:mm by DateUtils, and the range is shown only when
                // both results are non-empty; for example, 09:00 and 11:00 show as "09:00-11:00",
                // while a missing end clears the whole text.
                String startTime = order.getWorkorderStartTime();
                startTime = DateUtils.transferDataByDataFormat(startTime, "HH:mm");

                String endTime = order.getWorkorderEndTime();
                endTime = DateUtils.transferDataByDataFormat(endTime, "HH:mm");

                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    mTvTime.setText(startTime + "-" + endTime);
                } else {
                    mTvTime.setText("");
                }

                // Type "0" marks a time adjustment and greys the old range to #999999; type "1"
                // marks a deletion and uses the darker #333333; any other value, null included,
                // gets the generic labels. Calling equals on the literal keeps a null type from
                // throwing.
                String adjustType = order.getAuditType();

                if ("0".equals(adjustType)) {
                    mTvTimeLable.setText("时间调整");
                    mTvReasonLable.setText("调整原因");
                    mTvTime.setTextColor(Color.parseColor("#999999"));
                } else if ("1".equals(adjustType)) {
                    mTvTimeLable.setText("时间");
                    mTvReasonLable.setText("删除原因");
                    mTvTime.setTextColor(Color.parseColor("#333333"));
                } else {
                    mTvTimeLable.setText("时间");
                    mTvReasonLable.setText("原因");
                }


                // The new range is built the same way as the old one, from the new start and end
                // times.
                String newStartTime = order.getNewWorkorderStartTime();
                newStartTime = DateUtils.transferDataByDataFormat(newStartTime, "HH:mm");

                String newEndTime = order.getNewWorkorderEndTime();
                newEndTime = DateUtils.transferDataByDataFormat(newEndTime, "HH:mm");


                // The arrow and the new range are shown together only when both new ends convert
                // to non-empty text; otherwise both are GONE, so the row collapses to the old
                // range.
                if (!TextUtils.isEmpty(newStartTime) && !TextUtils.isEmpty(newEndTime)) {
                    mTvNewTime.setText(newStartTime + "-" + newEndTime);
                    mTimeArrowsImg.setVisibility(View.VISIBLE);
                    mTvNewTime.setVisibility(View.VISIBLE);
                } else {
                    mTvNewTime.setText("");
                    mTimeArrowsImg.setVisibility(View.GONE);
                    mTvNewTime.setVisibility(View.GONE);
                }

                // The reason here comes from getAuditRemark, whereas the audit list uses
                // getAuditReasons.
                String reason = order.getAuditRemark();
                if (!TextUtils.isEmpty(reason)) {
                    mTvReason.setText(reason);
                } else {
                    mTvReason.setText("");
                }


                mTvStaffPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mListener) {
                            mListener.callPhone(order.getStaffTel());
                        }
                    }
                });

                // Unlike the audit list, tapping the client phone text itself places the call.
                mTvClientPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mListener) {
                            mListener.callPhone(order.getClientPhone());
                        }
                    }
                });

                mTvAuditPass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mListener) {
                            mListener.auditPass(pos);
                        }
                    }
                });

                mTvAuditNoPass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.auditNoPass(pos);
                        }
                    }
                });
            } catch (Exception e) {

            }

        }
    }

    /**
     * This is a separate type from FSKAuditListAdapter.IAuditListener even though the methods
     * match, so a class serving both adapters has to implement each interface.
     */
    public interface IAuditListener {
        void auditPass(int position);
        void auditNoPass(int position);
        void callPhone(String phone);
    }
}
