package com.zentazo.fskzhb.http.api.schedule;

import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.params.order.OrderParams;
import com.zentazo.fskzhb.model.schedule.Schedule;
import com.zentazo.fskzhb.model.designate.week;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 排班接口
 */
public interface ScheduleService {

    /**
     * 查询排班当月
     */
    @POST("workorder/findScheduleDate")
    Observable<BaseEntity<List<week>>> findScheduleDate(@Body OrderParams orderParams);

    /**
     * 查询排班日期
     */
    @POST("workorder/findWorkorderDuty")
    Observable<BaseEntity<List<Schedule>>> findWorkorderDuty(@Body OrderParams orderParams);

    /**
     * 查询客户预约状态
     */
    @POST("workorder/findClientWorkorderStatus")
    Observable<BaseEntity<Object>> findClientWorkorderStatus(@Body OrderParams orderParams);

    /**
     * 修改排班
     */
    @POST("workorder/updateSchedule")
    Observable<BaseEntity<Object>> updateSchedule(@Body OrderParams orderParams);

    /**
     * 新增排班
     */
    @POST("workorder/addSchedule")
    Observable<BaseEntity<Object>> addSchedule(@Body OrderParams orderParams);


    /**
     * 删除排班
     */
    @POST("workorder/deleteSchedule")
    Observable<BaseEntity<Object>> deleteSchedule(@Body OrderParams orderParams);
}
