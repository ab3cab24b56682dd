/*
 * Binds ServiceOrder records to order rows showing number, product name, image, service start and
 * end times, price and type. Each row also has a set of action views chosen by the order status
 * code. The status string decides which of cancel, pay, apply progress, detail and status text are
 * visible. Each visible action reports the row position to an optional IServiceOrderClickListener.
 * The list and listener are fields read on each bind or tap, and setList swaps the list without
 * notifying the RecyclerView.
 */
package com.zentazo.fskzhb.ui.adapter.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.order.ServiceOrder;
import com.zentazo.fskzhb.utils.DateUtils;
import com.zentazo.fskzhb.utils.imageLoad.ImageLoadUtils;

import java.util.List;

public class MyOrderListAdapter extends RecyclerView.Adapter<MyOrderListAdapter.MyViewHolder> {
    private Context mContext;
    private List<ServiceOrder> mList;
    /**
     * May stay null, in which case every click handler does nothing.
     */
    private IServiceOrderClickListener mListener;

    public MyOrderListAdapter(Context context) {
        this.mContext = context;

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
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_order_list_item, parent, false));
    }

    public void setList(List<ServiceOrder> list) {
        this.mList = list;
    }

    public void setListener(IServiceOrderClickListener listener) {
        this.mListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private View mRootView;
        private ImageView mImg;
        private TextView mTvName;
        private TextView mTvOrderNum;
        private TextView mTvStartTime;
        private TextView mTvEndTime;
        private TextView mTvPrice;
        private TextView mTvTag;
        private TextView mTvApply;//申请进度
        private TextView mTvPay;//支付
        private TextView mTvCancel;//取消
        private TextView mTvOtherStatus;//其它状态
        private TextView mTvDetail;//查看详情

        public MyViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.root_view);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvOrderNum = (TextView) itemView.findViewById(R.id.order_num_tv);
            mImg = (ImageView) itemView.findViewById(R.id.img);
            mTvStartTime = (TextView) itemView.findViewById(R.id.start_time_tv);
            mTvEndTime = (TextView) itemView.findViewById(R.id.end_time_tv);
            mTvPrice = (TextView) itemView.findViewById(R.id.price_tv);
            mTvTag = (TextView) itemView.findViewById(R.id.tag_tv);
            mTvApply = (TextView) itemView.findViewById(R.id.apply_tv);
            mTvPay = (TextView) itemView.findViewById(R.id.pay_tv);
            mTvCancel = (TextView) itemView.findViewById(R.id.cancel_tv);
            mTvOtherStatus = (TextView) itemView.findViewById(R.id.other_status_tv);
            mTvDetail = (TextView) itemView.findViewById(R.id.detail_tv);
        }

        /**
         * Every view is written on every bind, including the visibility of all five action views
         * in each status branch. This matters because holders are recycled across orders with
         * different statuses.
         */
        private void setData(final int pos) {
            ServiceOrder item = mList.get(pos);
            if (item == null) {
                return;
            }
            //编号
            String num = item.getServiceOrderNo();
            if (!TextUtils.isEmpty(num)) {
                mTvOrderNum.setText("订单编号:" + num);
            } else {
                mTvOrderNum.setText("");
            }

            //套餐名字
            String name = item.getServiceProductName();
            if(!TextUtils.isEmpty(name)){
                mTvName.setText(name);
            }else{
                mTvName.setText("");
            }

            //图片
            String img = item.getProductImgUrl();
            // The URL is passed as is, so what a null or empty URL does depends on ImageLoadUtils.
            ImageLoadUtils.LoadImage(mContext, img, mImg);
            //开始,结束时间
            mTvStartTime.setText(DateUtils.getDateByTimeStamp(item.getServiceStartTime(), "yyyy-MM-dd HH:mm"));
            mTvEndTime.setText(DateUtils.getDateByTimeStamp(item.getServiceEndTime(), "yyyy-MM-dd HH:mm"));
            //金额
            if ("0".equals(item.getOrderStatus())) {
                mTvPrice.setText("￥" + item.getMinPrice() + "-" + item.getMaxPrice());
            } else {
                mTvPrice.setText("￥" + item.getOrderPrice());
            }
            // 套餐类型
            String tag = item.getServiceTypeName();
            if (!TextUtils.isEmpty(tag)) {
                mTvTag.setText("套餐类型 " + tag);
            } else {
                mTvTag.setText("");
            }

            // 按订单状态显示申请进度、支付、取消等按钮
            if ("0".equals(item.getOrderStatus())) {
                mTvCancel.setText("取消预约");
                mTvCancel.setVisibility(View.VISIBLE);
                mTvDetail.setVisibility(View.VISIBLE);//查看详情
                mTvPay.setVisibility(View.GONE);//支付
                mTvApply.setVisibility(View.GONE);//申请进度
                mTvOtherStatus.setVisibility(View.GONE);//其它状态
            } else if ("1".equals(item.getOrderStatus())) {
                // Statuses 0 and 1 share the cancel view with different captions, so each branch
                // that shows it must set its own text.
                mTvCancel.setText("取消订单");
                mTvCancel.setVisibility(View.VISIBLE);
                mTvDetail.setVisibility(View.GONE);//查看详情
                mTvPay.setVisibility(View.VISIBLE);//支付
                mTvApply.setVisibility(View.GONE);//申请进度
                mTvOtherStatus.setVisibility(View.GONE);//其它状态
            } else if ("2".equals(item.getOrderStatus())) {
                // The cancel text from an earlier bind is left as it was, which does not matter
                // while the view is hidden.
                mTvCancel.setVisibility(View.GONE);
                mTvDetail.setVisibility(View.GONE);//查看详情
                mTvPay.setVisibility(View.GONE);//支付
                mTvApply.setVisibility(View.VISIBLE);//申请进度
                mTvOtherStatus.setVisibility(View.VISIBLE);//其它状态
                mTvOtherStatus.setText(item.getOrderStatusName());
            } else if ("3".equals(item.getOrderStatus())
                    || "4".equals(item.getOrderStatus())
                    || "5".equals(item.getOrderStatus())) {
                mTvCancel.setVisibility(View.GONE);
                mTvDetail.setVisibility(View.GONE);//查看详情
                mTvPay.setVisibility(View.GONE);//支付
                mTvApply.setVisibility(View.GONE);//申请进度

                mTvOtherStatus.setVisibility(View.VISIBLE);//其它状态
                mTvOtherStatus.setText(item.getOrderStatusName());
            } else if ("6".equals(item.getOrderStatus())) {
                mTvCancel.setVisibility(View.GONE);
                mTvDetail.setVisibility(View.GONE);//查看详情
                mTvPay.setVisibility(View.GONE);//支付
                mTvApply.setVisibility(View.GONE);//申请进度

                mTvOtherStatus.setVisibility(View.VISIBLE);//其它状态
                mTvOtherStatus.setText(item.getRefundStatusName());
            }else{
                mTvCancel.setVisibility(View.GONE);
                mTvDetail.setVisibility(View.GONE);//查看详情
                mTvPay.setVisibility(View.GONE);//支付
                mTvApply.setVisibility(View.GONE);//申请进度

                mTvOtherStatus.setVisibility(View.GONE);//其它状态
            }


            // 查看详情
            mTvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handlers are attached to all action views on every bind, whatever their
                    // visibility. A view set to GONE cannot be tapped, so only the visible actions
                    // reach the listener.
                    if (mListener != null) {
                        mListener.detail(pos);
                    }
                }
            });
            // 取消
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.cancel(pos);
                    }
                }
            });
            // 申请进度
            mTvApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.apply(pos);
                    }
                }
            });
            // 支付
            mTvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.pay(pos);
                    }
                }
            });

            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row outside a clickable action view reports onItemClick with
                    // the position captured when this holder was last bound.
                    if (mListener != null) {
                        mListener.onItemClick(pos);
                    }

                }
            });

        }
    }


    /**
     * The owner implements these callbacks, one per action view plus one for the whole row. Each
     * receives the adapter position of the tapped row.
     */
    public interface IServiceOrderClickListener {
        void onItemClick(int pos);

        void cancel(int pos);

        void apply(int pos);

        void pay(int pos);

        void detail(int pos);
    }
}
