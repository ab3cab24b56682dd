package com.zentazo.fskzhb.http.api.nurse;

import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.home.FSKBanner;
import com.zentazo.fskzhb.model.nurse.AppointmentNurse;
import com.zentazo.fskzhb.model.nurse.AppointmentNurseDetail;
import com.zentazo.fskzhb.model.order.OrderDetail;
import com.zentazo.fskzhb.model.params.nurse.NurseParams;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 陪护服务接口
 **/

public interface NurseApiService {

    /**
     * 陪护服务banner
     */
    @POST("serviceProduct/findImageByType")
    Observable<BaseEntity<List<FSKBanner>>> getBanners(@Body NurseParams params);

    /**
     * 陪护服务列表
     */
    @POST("serviceProduct/findServiceProductList")
    Observable<BaseEntity<List<AppointmentNurse>>> appointmentNurse(@Body NurseParams params);

    /**
     * 提交订单
     */
    @POST("order/submitOrder")
    Observable<BaseEntity<String>> submitappointmentNurse(@Body NurseParams params);

    /**
     * 预约详情
     */
    @POST("serviceProduct/findServiceProductDetail")
    Observable<BaseEntity<AppointmentNurseDetail>> appointmentNurseDetail(@Body NurseParams params);

    /**
     * 护理服务详情
     */
    @POST("order/findServiceOrderDetail")
    Observable<BaseEntity<OrderDetail>> findServiceOrderDetail(@Body NurseParams params);

}
