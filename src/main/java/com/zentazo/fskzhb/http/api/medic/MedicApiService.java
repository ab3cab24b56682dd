package com.zentazo.fskzhb.http.api.medic;

import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.medic.Medic;
import com.zentazo.fskzhb.model.medic.MedicDetail;
import com.zentazo.fskzhb.model.params.medic.MedicParams;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 医疗专区接口（Config.URL 医疗专区的路径）
 */
public interface MedicApiService {

    /**
     * 医疗服务列表查询（待服务、服务中）
     */
    @POST("serviceOrder/serviceOrderPenddingList")
    Observable<BaseEntity<Medic>> getMedicList(@Body MedicParams params);

    /**
     * 打卡，开始服务
     */
    @POST("serviceOrder/serviceOrderCheck")
    Observable<BaseEntity<Object>> startServer(@Body MedicParams params);

    /**
     * '已完成'筛选
     */
    @POST("serviceOrder/serviceOrderHistoryList")
    Observable<BaseEntity<Medic>> getMedicHistoryList(@Body MedicParams params);

    /**
     * 医疗工单详情信息
     */
    @POST("serviceOrder/serviceOrderInfo")
    Observable<BaseEntity<MedicDetail>> getMedicDetail(@Body MedicParams params);

    /**
     * 上传审方意见（病情照片和描述）
     */
    @POST("serviceOrder/staffUpDocAdvice")
    Observable<BaseEntity<Object>> uploadDocAdvice(@Body MedicParams params);
}
