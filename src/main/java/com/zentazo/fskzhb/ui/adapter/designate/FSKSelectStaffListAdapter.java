/*
 * Renders selectable staff rows, each with a name, a star-grade label, a served-client count and a
 * radio image. Taps are reported by row position to an IStaffListener. Grade labels come from the
 * staffGrade string array, loaded once in the constructor. The radio image only mirrors each
 * Staff's isSelect flag, so a change of selection made elsewhere shows up once the rows are
 * rebound.
 */
package com.zentazo.fskzhb.ui.adapter.designate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.model.me.Staff;

import java.util.List;

public class FSKSelectStaffListAdapter extends RecyclerView.Adapter<FSKSelectStaffListAdapter.MyViewHolder> {
    private Context mContext;

    private List<Staff> mList;

    private IStaffListener mListener;

    /**
     * Indexed by grade minus one for grades 1 to 5, so the array needs at least five entries.
     */
    private String[] mStaffGrades;

    public FSKSelectStaffListAdapter(Context context) {
        mContext = context;
        mStaffGrades = mContext.getResources().getStringArray(R.array.staffGrade);
    }

    public void setListener(IStaffListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public FSKSelectStaffListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FSKSelectStaffListAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.designate_staff_list_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvName;
        private TextView mTvGrade;
        private TextView mTvNum;
        private ImageView mSelectImg;
        private View mRootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.name_tv);
            mTvGrade = (TextView) itemView.findViewById(R.id.grade_tv);
            mTvNum = (TextView) itemView.findViewById(R.id.num_tv);
            mSelectImg = (ImageView) itemView.findViewById(R.id.select_img);
            mRootView = itemView.findViewById(R.id.root_view);
        }

        private void setData(final int pos) {
            try {
                // A null entry returns before any view or listener of the row is touched.
                Staff item = mList.get(pos);
                if (item == null) {
                    return;
                }

                String name = item.getStaffName();
                if (!TextUtils.isEmpty(name)) {
                    mTvName.setText(name);
                } else {
                    mTvName.setText("");
                }

                // A null grade counts as 1 and shows the first label. A parsed value such as "3"
                // reads index 2. Values like "0", "6" or a negative fall to the no-rating text.
                int grade = 0;
                if (item.getStaffGrade() == null) {
                    grade = 1;
                } else {
                    // A non-numeric grade stays 0 and shows the no-rating text.
                    try {
                        grade = Integer.parseInt(item.getStaffGrade());
                    } catch (NumberFormatException e) {
                        grade = 0;
                    }
                }

                if (grade > 0 && grade < 6) {
                    mTvGrade.setText(mStaffGrades[grade - 1]);
                } else {
                    mTvGrade.setText("暂无星级");
                }

                String num = item.getServiceClientNum();
                if (!TextUtils.isEmpty(num)) {
                    mTvNum.setText(num);
                } else {
                    mTvNum.setText("");
                }

                // The image reflects only the model's flag; this adapter never changes isSelect
                // itself.
                if (item.isSelect()) {
                    mSelectImg.setBackgroundResource(R.drawable.fsk_ic_green_radio_btn_selected);
                } else {
                    mSelectImg.setBackgroundResource(R.drawable.fsk_ic_green_radio_btn_normal);
                }

                // Passes the position this row was bound with; the row is not looked up again at
                // tap time.
                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.select(pos);
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    public void setList(List<Staff> list) {
        mList = list;
    }

    /**
     * Callback that receives the bound row index of a tapped staff row.
     */
    public interface IStaffListener {
        void select(int pos);
    }
}
