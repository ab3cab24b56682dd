package com.zentazo.fskzhb.http.api.order;

import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.order.Order;
import com.zentazo.fskzhb.model.order.ServerItem;
import com.zentazo.fskzhb.model.params.order.OrderParams;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 订单接口
 */

public interface OrderApiService {

    /**
     * 待接订单/我的订单/待出发/待服务
     */
    @POST("workorder/list")
    Observable<BaseEntity<List<Order>>> getOrderList(@Body OrderParams orderParams);


    /**
     * 历史订单
     */
    @POST("workorder/getWorkOrderHistoryList")
    Observable<BaseEntity<List<Order>>> getHistoryOrderList(@Body OrderParams orderParams);


    /**
     * 订单状态(待接单-接单/待签到-签到/待签离-签离/待评价-评价/已评价-查看)
     */
    @POST("workorder/changeStatus")
    Observable<BaseEntity<String>> orderSignInAndOut(@Body OrderParams orderParams);


    /**
     * 选择服务项
     */
    @POST("workorder/getServiceItems")
    Observable<BaseEntity<List<ServerItem>>> getOrderNames(@Body OrderParams orderParams);


    /**
     * 评价-新增评价
     */
    @POST("workorder/updateWorkOrderReview")
    Observable<BaseEntity<Object>> updateWorkOrderReview(@Body OrderParams orderParams);


    /**
     * 评价管理
     */
    @POST("workorder/findWorkOrderReviewList")
    Observable<BaseEntity<List<Order>>> orderAuditList(@Body OrderParams orderParams);


    /**
     * 签离倒计时 时间
     */
    @POST("workorder/countDown")
    Observable<BaseEntity<Long>> orderSignOutTime(@Body OrderParams orderParams);


    /**
     * 工单审查信息列表
     */
    @POST("workorder/selectWorkorderEditAuditList")
    Observable<BaseEntity<List<Order>>> selectWorkorderEditAuditList(@Body OrderParams orderParams);


    //判断一周内是否已经对工单进行评价
    @POST("workorder/checkExistWorkorderAssessThisWeek")
    Observable<BaseEntity<Boolean>> checkExistWorkorderAssessThisWeek(@Body OrderParams orderParams);


    //校验节假日二倍提现
    @POST("workorder/checkInWithdraw")
    Observable<BaseEntity<Object>> checkInWithdraw(@Body OrderParams orderParams);


    //同一时间是否已经提交了一个正在进行中的工单修改
    @POST("workorder/checkWorkorderEditAudit")
    Observable<BaseEntity<Object>> checkWorkorderEditAudit(@Body OrderParams orderParams);

    //提交工单修改
    @POST("workorder/addSubmitEditWorkOrder")
    Observable<BaseEntity<Object>> editOrder(@Body OrderParams orderParams);

    //删除工单修改状态
    @POST("workorder/deleteSubmitEditWorkOrder")
    Observable<BaseEntity<Object>> deleteSubmitEditWorkOrder(@Body OrderParams orderParams);

}
