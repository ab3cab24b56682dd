/*
 * Renders the user's saved addresses with the consignee name, phone, a default tag and the full
 * address. Each row offers two actions. The edit area opens MeEditAddressActivity with the bound
 * Address attached, and a tap anywhere else on the row reports its position to an
 * IAddressListener.
 */
package com.zentazo.fskzhb.ui.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.me.Address;
import com.zentazo.fskzhb.ui.activity.me.MeEditAddressActivity;

import java.util.List;

public class MyAddressListAdapter extends RecyclerView.Adapter<MyAddressListAdapter.MyViewHolder> {
    private Context mContext;
    private List<Address> mList;
    private IAddressListener mListener;

    public MyAddressListAdapter(Context context) {
        mContext = context;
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
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_address_list_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvPhone;
        private TextView mTvAddress;
        private TextView mTvDefault;
        private View mRootView;
        private LinearLayout mEditLay;

        public MyViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.root_view);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvPhone = (TextView) itemView.findViewById(R.id.phone_tv);
            mTvAddress = (TextView) itemView.findViewById(R.id.address_tv);
            mTvDefault = (TextView) itemView.findViewById(R.id.tag_tv);
            mEditLay = (LinearLayout) itemView.findViewById(R.id.edit_lay);
        }

        private void setData(int pos) {
            // There is no try/catch here, so an exception while binding propagates out of
            // onBindViewHolder; a null entry returns before any view is touched.
            final Address item = mList.get(pos);
            if(item == null){
                return;
            }
            //姓名
            String name = item.getConsigneeName();
            if(!TextUtils.isEmpty(name)){
                mTvName.setText(name);
            }else {
                mTvName.setText("");
            }
            //电话
            String phone = item.getPhone();
            if(!TextUtils.isEmpty(phone)){
                mTvPhone.setText(phone);
            }else {
                mTvPhone.setText("");
            }
            //是否默认
            mTvDefault.setVisibility("1".equals(item.getIsDefault())? View.VISIBLE:View.GONE);

            String proviceName = item.getProvinceName();
            String cityName = item.getCityName();
            String areaName = item.getAreaName();
            String detailAddress = item.getDetailAddress();
            // Province, city, area and detail are concatenated with no separator into one
            // continuous line; a null part appears as the text null, as Java string concatenation
            // produces.
            mTvAddress.setText(proviceName+cityName+areaName+detailAddress);
            //编辑
            mEditLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //从新编辑
                    Intent intent = new Intent(mContext, MeEditAddressActivity.class);
                    // The intent is flagged for editing with KEY_IS_EDIT true, and KEY_ADDRESS
                    // carries the item bound to this row.
                    intent.putExtra("KEY_IS_EDIT",true);
                    intent.putExtra("KEY_ADDRESS",item);
                    mContext.startActivity(intent);
                }
            });
            //选中
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked at click time, so one set after binding still
                    // receives the position.
                    if(mListener != null){
                        mListener.onItemClick(pos);
                    }
                }
            });

        }
    }

    public void setList(List<Address> list) {
        this.mList = list;
    }

    /**
     * Stores the callback used by row taps; null turns those taps into no-ops.
     */
    public void setmListener(IAddressListener listener) {
        mListener = listener;
    }

    public interface IAddressListener{
        void onItemClick(int pos);
    }
}
