/*
 * Declares the POST endpoints for the user's profile, addresses, schedule, clients, team, order
 * messages and evaluations; each is a Retrofit method returning an Observable of BaseEntity, so
 * nothing is sent until subscription. Path casing differs between groups, such as workOrder here
 * and workorder in ApiService, and Retrofit sends each path exactly as written.
 */
package com.zentazo.fskzhb.http.api.me;

import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.User;
import com.zentazo.fskzhb.model.me.Address;
import com.zentazo.fskzhb.model.me.Client;
import com.zentazo.fskzhb.model.me.CrewScheduling;
import com.zentazo.fskzhb.model.me.LongTermProtection;
import com.zentazo.fskzhb.model.me.Message;
import com.zentazo.fskzhb.model.me.Staff;
import com.zentazo.fskzhb.model.order.Order;
import com.zentazo.fskzhb.model.params.client.ClientParams;
import com.zentazo.fskzhb.model.params.me.AddressParams;
import com.zentazo.fskzhb.model.params.me.UserParams;
import com.zentazo.fskzhb.model.params.order.OrderParams;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MeApiService {
    @POST("userInfo/findUserInfo")
    Observable<BaseEntity<User>> findUserInfo(@Body UserParams params);

    @POST("oldman/list")
    Observable<BaseEntity<List<Client>>> getOldManList(@Body UserParams params);

    @POST("userInfo/updateUserInfo")
    Observable<BaseEntity<Object>> updateUserInfo(@Body UserParams params);

    @POST("address/findAddressList")
    Observable<BaseEntity<List<Address>>> findAddressList(@Body AddressParams params);

    /**
     * The add, update and delete address calls all take AddressParams and return only a String in
     * the wrapper.
     */
    @POST("address/addAddress")
    Observable<BaseEntity<String>> addAddress(@Body AddressParams params);

    @POST("address/updateAddress")
    Observable<BaseEntity<String>> updateAddress(@Body AddressParams params);

    @POST("address/deleteAddressById")
    Observable<BaseEntity<String>> deleteAddress(@Body AddressParams params);

    @POST("staff/scheduling")
    Observable<BaseEntity<CrewScheduling>> getCrewScheduling(@Body UserParams params);

    @POST("clientphysicalcharacteristics/insert")
    Observable<BaseEntity<String>> signInput(@Body UserParams params);

    @POST("order/findOrderMessage")
    Observable<BaseEntity<List<Message>>> findMsgList(@Body OrderParams params);

    @POST("workOrder/bindClientInfo")
    Observable<BaseEntity<Object>> saveClient(@Body ClientParams params);

    /**
     * Returns a list of LongTermProtection, while getClientInfo below returns a single Client.
     */
    @POST("workOrder/findWorkOrderList")
    Observable<BaseEntity<List<LongTermProtection>>> getClientServiceList(@Body ClientParams params);

    @POST("workOrder/findClientDetail")
    Observable<BaseEntity<Client>> getClientInfo(@Body ClientParams params);

    /**
     * Shares the name getClientList with DesignateService but hits a different endpoint.
     */
    @POST("workOrder/myAttention")
    Observable<BaseEntity<List<Client>>> getClientList(@Body ClientParams params);

    /**
     * Shares its name and UserParams body with DesignateService.getMemberList, but posts to
     * staffteam/myteam instead.
     */
    @POST("staffteam/myteam")
    Observable<BaseEntity<List<Staff>>> getMemberList(@Body UserParams params);

    @POST("workOrder/findEvaluationById")
    Observable<BaseEntity<Order>> findEvaluationById(@Body OrderParams params);

    /**
     * With Object as the data type, Gson parses any payload into generic maps, lists or
     * primitives.
     */
    @POST("workOrder/evaluationWorkOrder")
    Observable<BaseEntity<Object>> evaluateOrder(@Body OrderParams params);

    /**
     * Parsed as an Order, whereas ApiService.getUnReadMsg reads its data as an Integer from a
     * different endpoint.
     */
    @POST("userInfo/index")
    Observable<BaseEntity<Order>> unReadMsg(@Body OrderParams params);
}
