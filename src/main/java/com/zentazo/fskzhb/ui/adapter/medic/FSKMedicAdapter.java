/*
 * Binds a list of Medic.ListBean orders into RecyclerView rows inflated from
 * fragment_medic_list_item. Each row shows product name, order number, consignee, phone, confirm
 * time, the joined address and a status button. setList stores the list and scans it once to set
 * the shared isServering flag. Every row reads that flag while binding to pick an orange 服务中, a
 * grey 开始服务 or a blue 开始服务. Taps on the status button and on the row go to an optional
 * OnServerClickListener with the position bound to that row. setList calls no notify method, so
 * refreshing the rows is left to the caller.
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

public class FSKMedicAdapter extends RecyclerView.Adapter<FSKMedicAdapter.MedicViewHolder> {

    /**
     * True when any row of the list is in service (checkStatus "1"); the other rows then show a
     * grey 开始服务. Worked out in setList, so it does not depend on the order of binding.
     */
    private boolean isServering = false;
    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context mContext;
    /**
     * Held by reference, not copied; a null list gives zero rows.
     */
    private List<Medic.ListBean> mList;
    /**
     * Optional; both click handlers read it at tap time, so it can be set after rows are bound.
     */
    private OnServerClickListener mListener;

    public FSKMedicAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0:mList.size();
    }

    @Override
    public void onBindViewHolder(final MedicViewHolder holder, int position) {
        // All binding happens in the holder, which reads mList, isServering and mListener from the
        // adapter at this moment.
        holder.setData(position);
    }

    @Override
    public MedicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new MedicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_medic_list_item,parent,false));
    }

    public void setList(List<Medic.ListBean> list) {
        this.mList = list;
        // Reset first so that a new list with no in-service row clears a flag left by the previous
        // list.
        isServering = false;
        // A null list leaves the flag false and the adapter empty.
        if (list == null) return;
        // Null entries are skipped and the loop does not stop early; for example statuses "0",
        // null, "1" set the flag on the third entry and it stays true.
        for (Medic.ListBean ml : list) {
            if (ml != null && "1".equals(ml.getCheckStatus())) isServering = true;
        }
    }

    public void setListener(OnServerClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Overrides the flag computed by setList until the next setList call; rows already on screen
     * keep their colours until they are rebound.
     */
    public void setServering(boolean servering) {
        isServering = servering;
    }

    /**
     * Both methods receive the position captured when the row was bound; onServerClick is for the
     * status button, onItemClick for the whole row.
     */
    public interface OnServerClickListener{
        void onServerClick(int pos);
        void onItemClick(int pos);
    }

    /**
     * Inner, not static, so it can read the adapter's mList, isServering and mListener.
     */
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
            // Views are looked up once per holder and reused each time RecyclerView recycles it.
            mItemLayout = itemView.findViewById(R.id.item_layout);
            mTvServerType = itemView.findViewById(R.id.server_type_tv);
            mTvOrderNo = itemView.findViewById(R.id.order_num_tv);
            mTvCustomName = itemView.findViewById(R.id.name_tv);
            mTvPhone = itemView.findViewById(R.id.phone_tv);
            mTvTime = itemView.findViewById(R.id.time_tv);
            mTvAddress =itemView.findViewById(R.id.address_tv);
            mTvServerStatus = itemView.findViewById(R.id.server_status_tv);
        }

        /**
         * pos is final so the click listeners can capture it; if the item moves without a rebind,
         * a tap still reports the old position.
         */
        private void setData(final int pos){
            try {
                // Any failure here, such as an out-of-range position, is swallowed by the catch
                // below, and the row keeps whatever a recycled holder last showed.
                final Medic.ListBean ml = mList.get(pos);

                // A null entry returns before any view or listener is reset, so the row keeps a
                // recycled holder's old data and old listeners.
                if (ml == null)return;
                String serverType = ml.getProductName();
                // Each text falls back to an empty string so a recycled row does not keep the
                // previous order's text.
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
                // Parts are joined with no separator; for example "A", "B", null and "D" give
                // "ABD".
                mTvAddress.setText(Province + City + Area + DetailedAddress);

                String serverStatus = ml.getCheckStatus();
                // A null check status counts as not in service, so the status button and click
                // listeners below are still rebound for this row.
                if("1".equals(serverStatus)){
                    mTvServerStatus.setBackgroundResource(R.drawable.fsk_circle_orange_bg);
                    mTvServerStatus.setText("服务中");
                }
                else{
                    // Grey or blue depends only on the adapter-wide flag; a grey button still
                    // forwards taps, since only its background changes.
                    if(isServering){
                        mTvServerStatus.setText("开始服务");
                        mTvServerStatus.setBackgroundResource(R.drawable.fsk_circle_grey_bg);
                    }
                    else{
                        mTvServerStatus.setText("开始服务");
                        mTvServerStatus.setBackgroundResource(R.drawable.fsk_circle_blue_bg);
                    }
                }

                // Listeners are replaced on every bind so a recycled holder reports its new
                // position.
                mTvServerStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null){
                            mListener.onServerClick(pos);
                        }
                    }
                });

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
