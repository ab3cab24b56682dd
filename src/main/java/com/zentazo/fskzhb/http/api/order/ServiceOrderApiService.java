package com.zentazo.fskzhb.http.api.order;

import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.order.ServiceOrder;
import com.zentazo.fskzhb.model.params.order.ServiceOrderParams;
import com.zentazo.fskzhb.utils.pay.WeChatPayReq;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 *  订单接口
 */

public interface ServiceOrderApiService {


    /**
     * 待付款/待补单/服务中/已完成/全部 列表
     */
    @POST("order/findServiceOrderList")
    Observable<BaseEntity<List<ServiceOrder>>> getServiceOrderList(@Body ServiceOrderParams serviceOrderParams);


    /**
     * 取消订单
     */
    @POST("order/cancelOrder")
    Observable<BaseEntity<Object>> cancelOrder(@Body ServiceOrderParams serviceOrderParams);


    /**
     * 申请退款
     */
    @POST("order/applyRefund")
    Observable<BaseEntity<Object>> refund(@Body ServiceOrderParams serviceOrderParams);


    //微信支付
    @POST("order/wxPayServiceOrder")
    Observable<BaseEntity<WeChatPayReq>> weChatPay(@Body ServiceOrderParams serviceOrderParams);

    //支付宝支付
    @POST("order/front/aliPayServiceOrder")
    Observable<BaseEntity<String>> alPay(@Body ServiceOrderParams serviceOrderParams);

}
