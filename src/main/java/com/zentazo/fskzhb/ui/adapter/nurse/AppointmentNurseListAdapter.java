/*
 * Shows AppointmentNurse service products in rows inflated from appointment_nurse_list_item, with
 * name, brief info, a price range, a product image and a button. Tapping the button opens
 * AppointmentNurseDetailActivity for that product. setList stores the list reference and each bind
 * reads it through the inner holder. The product id reaches the detail screen as the
 * KEY_PRODUCT_ID extra.
 */
package com.zentazo.fskzhb.ui.adapter.nurse;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.nurse.AppointmentNurse;
import com.zentazo.fskzhb.ui.activity.nurse.AppointmentNurseDetailActivity;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;

import java.util.List;

public class AppointmentNurseListAdapter extends RecyclerView.Adapter<AppointmentNurseListAdapter.MyViewHolder> {
    /**
     * Used to inflate rows, load images and start the detail activity; the intent sets no
     * FLAG_ACTIVITY_NEW_TASK, so an Activity context is expected.
     */
    private Context mContext;
    /**
     * Held by reference; null gives zero rows.
     */
    private List<AppointmentNurse> mList;

    public AppointmentNurseListAdapter(Context mContext) {
        this.mContext = mContext;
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
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.appointment_nurse_list_item,parent,false));
    }

    /**
     * No notify call is made; refreshing the rows is left to the caller.
     */
    public void setList(List<AppointmentNurse> mList) {
        this.mList = mList;
    }

     class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView mTvName;
        private TextView mTvContent;
        private TextView mTvPrice;
        private ImageView mProductImg;
        private TextView mTvAppointmentNurse;

        public MyViewHolder(View itemView) {

            super(itemView);
            mTvName = itemView.findViewById(R.id.name_tv);
            mTvContent = itemView.findViewById(R.id.content_tv);
            mTvPrice = itemView.findViewById(R.id.price_tv);
            mProductImg = itemView.findViewById(R.id.product_img);
            mTvAppointmentNurse = itemView.findViewById(R.id.appointment_nurse_tv);
        }

        /**
         * Exceptions are caught and printed, so a bad position or item leaves the row with a
         * recycled holder's old content.
         */
        private void setData(int pos){
            try {
                final AppointmentNurse item = mList.get(pos);
                // A null entry returns before the views or the button listener are reset.
                if (item == null){return;}
                String name = item.getServiceProductName();
                if (!TextUtils.isEmpty(name)){
                    mTvName.setText(name);
                }else {
                    mTvName.setText("");
                }
                String content = item.getBriefInfo();
                if (!TextUtils.isEmpty(content)){
                    mTvContent.setText(content);
                }else {
                    mTvContent.setText("");
                }
                // Min and max are joined with a hyphen; for example a minimum of 50 and a maximum
                // of 120 show as ￥50-120.
                String price = item.getMinPrice()+"-"+item.getMaxPrice();
                if (!TextUtils.isEmpty(price)){
                    mTvPrice.setText("￥" + price);
                }else {
                    mTvPrice.setText("");
                }

                // The image request goes through ImageLoadUtils.LoadImage with the adapter's
                // context and this row's image view.
                ImageLoadUtils.LoadImage(mContext,item.getProductImgUrl(),mProductImg);
                // Only the appointment button opens the detail screen; item is captured final, so
                // a tap uses the product bound to this row at that time.
                mTvAppointmentNurse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent AppointmentNurseDetailIntent= new Intent(mContext, AppointmentNurseDetailActivity.class);
                        // The detail screen reads the product id under this key.
                        AppointmentNurseDetailIntent.putExtra("KEY_PRODUCT_ID",item.getServiceProductId());
                        mContext.startActivity(AppointmentNurseDetailIntent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
