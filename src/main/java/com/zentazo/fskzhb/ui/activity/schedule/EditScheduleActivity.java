/*
 * Reuses the add-schedule screen to edit one existing duty slot. The slot arrives as a serialized
 * intent extra, and its day and times are parsed into the inherited fields. The title's right
 * action becomes a delete, confirmed by a dialog, and the inherited submit hook is sent to the
 * update call instead. Both delete and update carry the slot's duty id, so the intent must provide
 * the extra before initParameter runs.
 */
package com.zentazo.fskzhb.ui.activity.schedule;

import android.view.View;

import com.zentazo.fskzhb.http.HttpMethods;
import com.zentazo.fskzhb.http.api.schedule.ScheduleService;
import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.model.schedule.Schedule;
import com.zentazo.fskzhb.utils.DialogUtil;
import com.zentazo.fskzhb.utils.SPUtils;

import rx.Observable;

/**
 * 编辑日程：与添加日程同一页面，显示该时段的星期和时间，可修改或删除
 */
public class EditScheduleActivity extends AddScheduleActivity {

    /**
     * Duty slot being edited. It is set once in initParameter and read by both the delete and the
     * update requests.
     */
    private Schedule.WorkorderInfoDutyListBean mDuty;

    @Override
    public void initParameter() {
        super.initParameter();
        mDuty = (Schedule.WorkorderInfoDutyListBean) getIntent().getSerializableExtra("KEY_SUB_SCHEDULE");
        // The slot's fields are numeric strings, so a missing extra or a non-numeric value makes
        // this step throw. They are assigned after super.initParameter(), so they override any
        // defaults the superclass gives these fields.
        weekNum = Integer.parseInt(mDuty.getWeekNum());
        startHour = Integer.parseInt(mDuty.getDutyStartTime());
        startMinute = Integer.parseInt(mDuty.getDutyStartMinute());
        endHour = Integer.parseInt(mDuty.getDutyEndTime());
        endMinute = Integer.parseInt(mDuty.getDutyEndMinute());
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        setTitleText("编辑日程");
        setRightText("删除");
    }

    @Override
    public void initWidgetListener() {
        super.initWidgetListener();
        // This is set after the superclass listeners, so it replaces any click listener already on
        // the title's right area, because a view holds only one.
        llBaseTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogUtil(EditScheduleActivity.this).showDeleteDialog("确定要删除该日程吗？", new DialogUtil.DialogInterface.PositiveListener() {
                    @Override
                    public void onPositive() {
                        OrderParams params = new OrderParams();
                        params.setStaffId(SPUtils.getUserId(EditScheduleActivity.this));
                        params.setClientId(mSchedule.getClientId());
                        params.setWorkorderDutyId(mDuty.getWorkorderDutyId());
                        sendAndClose(HttpMethods.getInstance().createService(ScheduleService.class).deleteSchedule(params));
                    }
                });
            }
        });
    }

    @Override
    protected Observable<BaseEntity<Object>> submit(OrderParams params) {
        // The superclass builds the params; only the duty id is added here, to identify the slot
        // the update applies to.
        params.setWorkorderDutyId(mDuty.getWorkorderDutyId());
        return HttpMethods.getInstance().createService(ScheduleService.class).updateSchedule(params);
    }
}
