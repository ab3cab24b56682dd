/*
 * Binds a list of Order records to audit cards in a RecyclerView and passes each card's buttons on
 * to a caller-supplied IAuditListener. The caller supplies data with setList and callbacks with
 * setListener; onBindViewHolder hands the adapter position to the holder, which reads that order
 * from mList, fills every text field and attaches fresh click handlers. Pass and reject report the
 * bound position, while the two call actions report a phone number taken from the order. Times are
 * converted through DateUtils before display, and check-in and check-out addresses get their
 * distance appended.
 */
package com.zentazo.fskzhb.ui.adapter.Audit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.order.Order;
import com.zentazo.fskzhb.utils.DateUtils;

import java.util.List;

public class FSKAuditListAdapter extends RecyclerView.Adapter<FSKAuditListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Read by the holders on every bind; setList only swaps this reference, so the RecyclerView
     * shows new data only after a notify call.
     */
    private List<Order> mList;
    /**
     * May stay null; every click handler checks it first, so taps do nothing until setListener has
     * been called.
     */
    private IAuditListener mListener;

    public FSKAuditListAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getItemCount() {
        // A null list, before setList is called, gives zero rows, so no holder is bound before
        // data arrives.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // All binding lives in the holder, which reads mList directly by this position.
        holder.setData(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the layout params come from the
        // RecyclerView while the RecyclerView itself attaches the view.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_audit_list_item, parent, false));
    }

    /**
     * Keeps the caller's list reference and issues no notify call.
     */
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
        private TextView mTvContactClient;
        private TextView mTvOrderTime;
        private TextView mTvAddress;
        private TextView mTvCheckInStartTime;
        private TextView mTvCheckOutEndTime;
        private TextView mTvCheckInAddress;
        private TextView mTvCheckOutAddress;
        private TextView mTvAuditReason;
        private TextView mTvAuditPass;
        private TextView mTvAuditNoPass;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvStaffName = itemView.findViewById(R.id.staff_name_tv);
            mTvStaffPhone = itemView.findViewById(R.id.staff_phone_tv);
            mTvClientName = itemView.findViewById(R.id.client_name_tv);
            mTvClientPhone = itemView.findViewById(R.id.client_phone_tv);
            mTvContactClient = itemView.findViewById(R.id.contact_client_tv);
            mTvOrderTime = itemView.findViewById(R.id.order_time_tv);
            mTvAddress = itemView.findViewById(R.id.address_tv);
            mTvCheckInStartTime = itemView.findViewById(R.id.check_in_start_time_tv);
            mTvCheckOutEndTime = itemView.findViewById(R.id.check_out_end_time_tv);
            mTvCheckInAddress = itemView.findViewById(R.id.check_in_address_tv);
            mTvCheckOutAddress = itemView.findViewById(R.id.check_out_address_tv);
            mTvAuditReason = itemView.findViewById(R.id.audit_reason_tv);
            mTvAuditPass = itemView.findViewById(R.id.pass);
            mTvAuditNoPass = itemView.findViewById(R.id.no_pass);
        }

        /**
         * Runs on every bind, including when a holder is recycled for another order, so each field
         * is overwritten, with "" when the value is empty, and each click handler is replaced. The
         * order and pos are final so the click handlers capture this bind's values.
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

                String orderTime = order.getWorkorderStartTime();
                // The order time goes through DateUtils.getDateByTimeStamp, a different converter
                // from the HH:mm one used for the check-in and check-out times; an empty result
                // clears the field.
                orderTime = DateUtils.getDateByTimeStamp(orderTime);
                if (!TextUtils.isEmpty(orderTime)) {
                    mTvOrderTime.setText(orderTime);
                } else {
                    mTvOrderTime.setText("");
                }

                String address = order.getClientAddress();
                if (!TextUtils.isEmpty(address)) {
                    mTvAddress.setText(address);
                } else {
                    mTvAddress.setText("");
                }
                String checkinStartTime = order.getCheckinStartTime();
                // Reduced to an HH:mm pattern by DateUtils; an empty result clears the field.
                checkinStartTime = DateUtils.transferDataByDataFormat(checkinStartTime, "HH:mm");
                if (!TextUtils.isEmpty(checkinStartTime)) {
                    mTvCheckInStartTime.setText(checkinStartTime);
                } else {
                    mTvCheckInStartTime.setText("");
                }

                String checkoutEndTime = order.getCheckoutEndTime();
                checkoutEndTime = DateUtils.transferDataByDataFormat(checkoutEndTime, "HH:mm");
                if (!TextUtils.isEmpty(checkoutEndTime)) {
                    mTvCheckOutEndTime.setText(checkoutEndTime);
                } else {
                    mTvCheckOutEndTime.setText("");
                }

                String checkinAddress = order.getCheckInAddress();
                if (!TextUtils.isEmpty(checkinAddress)) {
                    // The distance is appended only when an address is present; for example,
                    // address A with distance 120 is shown as "A(120米)", while A with no distance
                    // is shown as plain "A".
                    if (!TextUtils.isEmpty(order.getCheckInDistance())) {
                        checkinAddress = checkinAddress + "(" + order.getCheckInDistance() + "米)";
                    }

                    mTvCheckInAddress.setText(checkinAddress);
                } else {
                    mTvCheckInAddress.setText("");
                }

                String checkoutAddress = order.getCheckoutAddress();
                if (!TextUtils.isEmpty(checkoutAddress)) {
                    if (!TextUtils.isEmpty(order.getCheckOutDistance())) {
                        checkoutAddress = checkoutAddress + "(" + order.getCheckOutDistance() + "米)";
                    }

                    mTvCheckOutAddress.setText(checkoutAddress);
                } else {
                    mTvCheckOutAddress.setText("");
                }
                String auditReason = order.getAuditReasons();

                if (!TextUtils.isEmpty(auditReason)) {

                    mTvAuditReason.setText(auditReason);
                } else {
                    mTvAuditReason.setText("");
                }

                // The staff number itself is the tap target, and it dials the staff phone of the
                // order captured at bind.
                mTvStaffPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mListener) {
                            mListener.callPhone(order.getStaffTel());
                        }
                    }
                });

                // The client is called from the separate contact view, not from the client phone
                // text, and the client phone is passed even when it is empty.
                mTvContactClient.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mListener) {
                            mListener.callPhone(order.getClientPhone());
                        }
                    }
                });

                // Reports the position captured when the row was bound; the listener maps it back
                // into the list given to setList.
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
     * Implemented by the hosting screen; positions index the list passed to setList, and callPhone
     * receives the raw number from the order.
     */
    public interface IAuditListener {
        void auditPass(int position);
        void auditNoPass(int position);
        void callPhone(String phone);
    }
}
