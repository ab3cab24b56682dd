/*
 * Shows nurse-appointment service products as cards, each with an image, a name, a brief text and
 * a price range, and opens the product's detail screen when a card is tapped. The list is supplied
 * at construction or through setList and is read by position every time a card is bound. Nothing
 * here notifies the RecyclerView when the list is replaced.
 */
package com.zentazo.fskzhb.ui.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.nurse.AppointmentNurse;
import com.zentazo.fskzhb.ui.activity.nurse.AppointmentNurseDetailActivity;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;

import java.util.List;

public class FSKHomeRecommendAdapter extends RecyclerView.Adapter<FSKHomeRecommendAdapter.MedicViewHolder> {
    private Context mContext;
    private List<AppointmentNurse> mList;
    private OnItemClickListener mListener;
    private boolean isServering = false;

    public FSKHomeRecommendAdapter(Context context,List<AppointmentNurse> productList) {
        mContext = context;
        mList = productList;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no card is bound.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(MedicViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public MedicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MedicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_home_recommend_list_item, parent, false));
    }

    class MedicViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mRootView;
        private ImageView mProductImg;
        private TextView mTvName;
        private TextView mTvContent;
        private TextView mTvPrice;

        public MedicViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvContent = (TextView) itemView.findViewById(R.id.content_tv);
            mTvPrice = (TextView) itemView.findViewById(R.id.price_tv);
            mProductImg = (ImageView) itemView.findViewById(R.id.product_img);
            mRootView = (LinearLayout) itemView.findViewById(R.id.root_view);
        }

        private void setData(int position) {
            try{
                // Any exception while binding, such as a position outside the list, is caught and
                // printed, and the card stays as far as binding got.
                final AppointmentNurse item = mList.get(position);
                if (item == null){
                    return;
                }
                ImageLoadUtils.LoadImage(mContext,item.getProductImgUrl(),mProductImg);
                //名称
                String name = item.getServiceProductName();
                // Empty or null text clears the view, so a recycled card never keeps the previous
                // product's name; the brief info below follows the same rule.
                if(!TextUtils.isEmpty(name)){
                    mTvName.setText(name);
                }else {
                    mTvName.setText("");
                }
                //简介
                String content = item.getBriefInfo();
                if(!TextUtils.isEmpty(content)){
                    mTvContent.setText(content);
                }else {
                    mTvContent.setText("");
                }
                //价格
                String price = item.getMinPrice()+"-"+item.getMaxPrice();
                if(!TextUtils.isEmpty(price)){
                    mTvPrice.setText("￥"+price);
                }else {
                    mTvPrice.setText("");
                }
                // The listener captures this bind's item, so a tap opens the product last bound to
                // this card and passes its id under KEY_PRODUCT_ID.
                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转service详情
                        Intent intent = new Intent(mContext, AppointmentNurseDetailActivity.class);
                        intent.putExtra("KEY_PRODUCT_ID",item.getServiceProductId());
                        mContext.startActivity(intent);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Replaces the list reference only; call a notify method afterwards for the change to appear.
     */
    public void setList(List<AppointmentNurse> list) {
        this.mList = list;
    }
}
