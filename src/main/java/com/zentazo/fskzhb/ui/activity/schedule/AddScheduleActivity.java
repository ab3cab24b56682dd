/*
 * Adds a duty slot for the client carried in the passed Schedule. The user picks a weekday from
 * the list the server returns, then a start and end time from an hour-and-minute picker. Submit
 * checks that all three are set and that the end is later than the start, then sends the slot. On
 * a "200" status it posts ScheduleMsg and closes. The submit hook and the selection fields are
 * protected, so a subclass can prefill them and send a different request through the same checks
 * and result handling.
 */
package com.zentazo.fskzhb.ui.activity.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.http.ApiSubscriber;
import com.zentazo.fskzhb.http.DefaultTransformer;
import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.schedule.ScheduleService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.designate.week;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.model.schedule.Schedule;
import com.zentazo.fskzhb.model.schedule.ScheduleMsg;
import com.zentazo.fskzhb.utils.SPUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * 添加日程：选择星期和起止时间，为客户添加一个值班时段
 */
public class AddScheduleActivity extends FSKBaseActivity implements View.OnClickListener {

    /**
     * Read in initParameter. The client name, client id and nursing plan id used by the title, the
     * weekday request and the submit all come from it.
     */
    protected Schedule mSchedule;
    private TextView mTvName, mTvStartTime, mTvEndTime, mTvSubmit;
    private LinearLayout mWeekLay;
    private TimePickerView pvTime;
    /**
     * 选中的星期，1 为周一 … 7 为周日，0 为未选
     */
    protected int weekNum = 0;
    /**
     * 开始、结束的时和分，-1 为未选
     */
    protected int startHour = -1, startMinute, endHour = -1, endMinute;
    /**
     * Set by whichever time label was tapped just before the shared picker opens, so one picker
     * can write either the start or the end.
     */
    private boolean isPickStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule);
        setTitleText("添加日程");
        init();
        // The weekday list is requested after init, so mSchedule is read and mWeekLay is found
        // before the request is built and the response is drawn.
        reqWeekList();
    }

    @Override
    public void initParameter() {
        super.initParameter();
        mSchedule = (Schedule) getIntent().getSerializableExtra("KEY_SCHEDULE");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTvName = (TextView) findViewById(R.id.name_tv);
        mWeekLay = (LinearLayout) findViewById(R.id.week_lay);
        mTvStartTime = (TextView) findViewById(R.id.start_time_tv);
        mTvEndTime = (TextView) findViewById(R.id.end_time_tv);
        mTvSubmit = (TextView) findViewById(R.id.submit_tv);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        mTvName.setText(mSchedule.getClientName());
        // Draws the time labels, which stay empty while the hours are still -1.
        showTimes();
        // One picker serves both times. Its type flags show only the hour and minute columns, and
        // the callback stores the picked time into start or end according to isPickStart.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (isPickStart) {
                    // HOUR_OF_DAY runs from 0 to 23, so a 2 pm pick is stored as 14.
                    startHour = calendar.get(Calendar.HOUR_OF_DAY);
                    startMinute = calendar.get(Calendar.MINUTE);
                } else {
                    endHour = calendar.get(Calendar.HOUR_OF_DAY);
                    endMinute = calendar.get(Calendar.MINUTE);
                }
                showTimes();
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .build();
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_tv:
                isPickStart = true;
                pvTime.show();
                break;
            case R.id.end_time_tv:
                isPickStart = false;
                pvTime.show();
                break;
            case R.id.submit_tv:
                if (canNext()) {
                    reqSubmit();
                }
                break;
            default:
                break;
        }
    }

    private void showTimes() {
        // %02d pads to two digits, so 9 hours 5 minutes shows as 09:05. A negative hour leaves the
        // label blank.
        mTvStartTime.setText(startHour < 0 ? "" : String.format("%02d:%02d", startHour, startMinute));
        mTvEndTime.setText(endHour < 0 ? "" : String.format("%02d:%02d", endHour, endMinute));
    }

    private boolean canNext() {
        // weekNum stays 0 until a weekday cell is tapped, including when the weekday request
        // failed and no cells exist.
        if (weekNum == 0) {
            showShortToast("请选择服务日期");
            return false;
        }
        if (startHour < 0) {
            showShortToast("请选择开始时间");
            return false;
        }
        if (endHour < 0) {
            showShortToast("请选择结束时间");
            return false;
        }
        // Compares minutes since midnight. A 08:30 to 08:30 slot gives 510 <= 510 and is rejected.
        // A slot crossing midnight, such as 22:00 to 01:00, gives 60 <= 1320 and is also rejected.
        if (endHour * 60 + endMinute <= startHour * 60 + startMinute) {
            showShortToast("结束时间不能早于开始时间");
            return false;
        }
        return true;
    }

    /**
     * 查询排班的星期
     */
    private void reqWeekList() {
        OrderParams params = new OrderParams();
        params.setStaffId(SPUtils.getUserId(this));
        params.setClientId(mSchedule.getClientId());
        params.setClientNursingplanId(mSchedule.getClientNursingplanId());
        addSubscription(HttpMethods.getInstance().createService(ScheduleService.class).findScheduleDate(params)
                .compose(DefaultTransformer.<BaseEntity<List<week>>>create())
                .subscribe(new ApiSubscriber<BaseEntity<List<week>>>(this) {
                    @Override
                    public void onNext(BaseEntity<List<week>> entity) {
                        // If the status isn't "200" or the list is missing, the week row stays as
                        // it was and no message is shown.
                        if (entity != null && "200".equals(entity.getStatusCode()) && entity.getResponseData() != null) {
                            showWeekList(entity.getResponseData());
                        }
                    }
                }));
    }

    /**
     * 星期按周一到周日排列，第 i 个即 weekNum i + 1；选中的为绿色
     */
    private void showWeekList(List<week> list) {
        // Cleared first so a repeated call doesn't duplicate the weekday cells.
        mWeekLay.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.designate_head_item, mWeekLay, false);
            ((TextView) view.findViewById(R.id.name_tv)).setText(list.get(i).getWeekChinese());
            // weekNum is the 1-based position in the returned list, not a value read from the week
            // item, so its meaning depends on the list's order.
            final int num = i + 1;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekNum = num;
                    showWeekSelect();
                }
            });
            // Zero width with weight 1 splits the row evenly among the weekday cells.
            mWeekLay.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Reapplies the highlight after the rebuild, so a weekNum chosen earlier stays shown.
        showWeekSelect();
    }

    private void showWeekSelect() {
        // Highlights the child at index weekNum - 1. A weekNum of 0 matches no child, so every
        // cell stays grey.
        for (int i = 0; i < mWeekLay.getChildCount(); i++) {
            mWeekLay.getChildAt(i).findViewById(R.id.name_tv)
                    .setBackgroundResource(i + 1 == weekNum ? R.drawable.fsk_green_week_bg : R.drawable.fsk_grey_week_bg);
        }
    }

    private void reqSubmit() {
        OrderParams params = new OrderParams();
        params.setStaffId(SPUtils.getUserId(this));
        params.setClientId(mSchedule.getClientId());
        params.setClientNursingplanId(mSchedule.getClientNursingplanId());
        // Every value is sent as a string, with hours and minutes in separate fields. For example,
        // 09:05 is sent as dutyStartTime "9" and dutyStartMinute "5".
        params.setWeekNum(weekNum + "");
        params.setDutyStartTime(startHour + "");
        params.setDutyStartMinute(startMinute + "");
        params.setDutyEndTime(endHour + "");
        params.setDutyEndMinute(endMinute + "");
        sendAndClose(submit(params));
    }

    /**
     * 新增排班；编辑页改为修改排班
     */
    protected Observable<BaseEntity<Object>> submit(OrderParams params) {
        // Subclasses override this to send a different request while keeping canNext, reqSubmit's
        // parameters and sendAndClose.
        return HttpMethods.getInstance().createService(ScheduleService.class).addSchedule(params);
    }

    /**
     * 成功后通知日程列表刷新并关闭；失败显示服务端信息
     */
    protected void sendAndClose(Observable<BaseEntity<Object>> request) {
        addSubscription(request.compose(DefaultTransformer.<BaseEntity<Object>>create())
                .subscribe(new ApiSubscriber<BaseEntity<Object>>(this) {
                    @Override
                    public void onNext(BaseEntity<Object> entity) {
                        // A null body is ignored and the page stays open.
                        if (entity == null) return;
                        if ("200".equals(entity.getStatusCode())) {
                            // The message is posted before finish so the schedule list reloads.
                            EventBus.getDefault().post(new ScheduleMsg(true));
                            finish();
                        } else {
                            showShortToast(entity.getStatusMsg());
                        }
                    }
                }));
    }
}
