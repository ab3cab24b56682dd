/*
 * Shows the user's client list with name, gender, grade and phone, and reports the position of a
 * tapped row to an IClientClickListener. The list and the listener are plain references set from
 * outside, and a null list shows nothing.
 */
package com.zentazo.fskzhb.ui.adapter.me;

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

public class MyClientListAdapter extends RecyclerView.Adapter<MyClientListAdapter.MyViewHolder> {
    private Context mContext;
    private List<Client> mList;
    private IClientClickListener mListener;

    public MyClientListAdapter(Context context) {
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
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.me_oldman_list_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvGender;
        private TextView mTvGrade;
        private TextView mTvPhone;
        private View mRootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.root_view);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvGender = (TextView) itemView.findViewById(R.id.gender_tv);
            mTvGrade = (TextView) itemView.findViewById(R.id.grade_tv);
            mTvPhone = (TextView) itemView.findViewById(R.id.phone_tv);
        }

        private void setData(int pos) {
            // There is no exception handling, so an out-of-range position throws from
            // onBindViewHolder; a null entry returns before any view is touched.
            final Client item = mList.get(pos);
            if(item == null){
                return;
            }
            String name = item.getClientName();
            // Empty or null strings clear each field, so a recycled row never shows the previous
            // client's name, gender or phone.
            if(!TextUtils.isEmpty(name)){
                mTvName.setText(name);
            }else {
                mTvName.setText("");
            }
            String gender = item.getClientSexName();
            if(!TextUtils.isEmpty(gender)){
                mTvGender.setText(gender);
            }else {
                mTvGender.setText("");
            }

            String phone = item.getClientPhone();
            if(!TextUtils.isEmpty(phone)){
                mTvPhone.setText(phone);
            }else {
                mTvPhone.setText("");
            }

            int clientGrade = item.getClientGrade();
            // The integer grade is followed by the 级 suffix, so grade 3 shows as 3级.
            mTvGrade.setText(clientGrade+"级");
            // pos is this bind's position, and the listener is read at click time; with no
            // listener set, the tap is ignored.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        mListener.onItemClick(pos);
                    }
                }
            });
        }
    }

    /**
     * Replaces the reference only; notify the adapter afterwards so the rows are rebound.
     */
    public void setList(List<Client> list) {
        this.mList = list;
    }

    public void setListener(IClientClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the adapter position of a tapped client row.
     */
    public interface IClientClickListener{
        void onItemClick(int pos);
    }
}
