/*
 * Binds Medic.ListBean orders into rows inflated from me_medic_server_list_item, filling product
 * name, order number, consignee, phone, confirm time and the joined address. setList only stores
 * the list reference. Each bind reads the current list through the inner holder. Whole-row taps
 * are the only clicks forwarded, going to an optional OnItemCleckListener with the position
 * captured at bind time.
 */
package com.zentazo.fskzhb.ui.adapter.medic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.medic.Medic;
import com.zentazo.fskzhb.utils.DateUtils;

import java.util.List;

public class MeMedicServerListAdapter extends RecyclerView.Adapter<MeMedicServerListAdapter.MedicViewHolder> {

    private boolean isServering = false;
    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context mContext;
    /**
     * Held by reference; null means zero rows.
     */
    private List<Medic.ListBean> mList;
    /**
     * Optional; read when a row is tapped, so it may be set after rows are bound.
     */
    private MeMedicServerListAdapter.OnItemCleckListener mListener;

    public MeMedicServerListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0:mList.size();
    }

    @Override
    public void onBindViewHolder(final MeMedicServerListAdapter.MedicViewHolder holder, int position) {
        // Binding goes through the holder, which reads mList at this moment.
        holder.setData(position);
    }

    @Override
    public MeMedicServerListAdapter.MedicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent supplies
        // layout params.
        return new MeMedicServerListAdapter.MedicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_medic_server_list_item,parent,false));
    }

    /**
     * Stores the reference only; no notify call is made, so refreshing the RecyclerView is left to
     * the caller.
     */
    public void setList(List<Medic.ListBean> list) {
        this.mList = list;
    }

    public void setListener(MeMedicServerListAdapter.OnItemCleckListener listener) {
        this.mListener = listener;
    }

    public void setServering(boolean servering) {
        isServering = servering;
    }

    /**
     * Receives the adapter position captured when the tapped row was bound.
     */
    public interface OnItemCleckListener{
        void onItemClick(int pos);
    }

    class MedicViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout mItemLayout;
        private TextView mTvServerType;
        private TextView mTvOrderNo;
        private TextView mTvCustomName;
        private TextView mTvPhone;
        private TextView mTvTime;
        private TextView mTvAddress;
        private TextView mTvServerStatus;

        public MedicViewHolder(View itemView) {
            super(itemView);
            // The row container has the id item here; its click is the one this adapter forwards.
            mItemLayout = itemView.findViewById(R.id.item);
            mTvServerType = itemView.findViewById(R.id.server_type_tv);
            mTvOrderNo = itemView.findViewById(R.id.order_num_tv);
            mTvCustomName = itemView.findViewById(R.id.name_tv);
            mTvPhone = itemView.findViewById(R.id.phone_tv);
            mTvTime = itemView.findViewById(R.id.time_tv);
            mTvAddress =itemView.findViewById(R.id.address_tv);
            mTvServerStatus = itemView.findViewById(R.id.server_status_tv);
        }

        /**
         * pos is final so the listener can capture it; if the item moves without a rebind, the
         * listener still reports the old position.
         */
        private void setData(final int pos){
            // Any exception, such as an index past the end of mList, is swallowed by the empty
            // catch, and the row keeps a recycled holder's old content.
            try {
                final Medic.ListBean ml = mList.get(pos);

                // A null entry returns early without clearing the views or the old click listener.
                if (ml == null)return;
                String serverType = ml.getProductName();
                // Empty or null values become an empty string so recycled rows do not keep old
                // text.
                if (!TextUtils.isEmpty(serverType)){
                    mTvServerType.setText(serverType);
                }else {
                    mTvServerType.setText("");
                }

                String orderNo = ml.getOrderNo();
                if (!TextUtils.isEmpty(orderNo)){
                    mTvOrderNo.setText(orderNo);
                }else {
                    mTvOrderNo.setText("");
                }

                String customName = ml.getConsigneeName();
                if (!TextUtils.isEmpty(customName)){
                    mTvCustomName.setText(customName);
                }else {
                    mTvCustomName.setText("");
                }

                String phone = ml.getPhone();
                if (!TextUtils.isEmpty(phone)){
                    mTvPhone.setText(phone);
                }else {
                    mTvPhone.setText("");
                }
                long serverTime = ml.getServiceConfirmTime();

                // Text for the confirm time comes from DateUtils.getTransferData.
                mTvTime.setText(DateUtils.getTransferData(serverTime));
                // A missing address part is left out rather than shown as "null".
                String Province = ml.getProvince() == null ? "" : ml.getProvince();
                String City = ml.getCity() == null ? "" : ml.getCity();
                String Area = ml.getArea() == null ? "" : ml.getArea();
                String DetailedAddress = ml.getDetailedAddress() == null ? "" : ml.getDetailedAddress();
                // Parts are joined with no separator; for example "A", null, "C", "D" gives "ACD".
                mTvAddress.setText(Province + City + Area + DetailedAddress);

                // Replaced on every bind so the listener reports this row's current position.
                mItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null){
                            mListener.onItemClick(pos);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

    }
}
