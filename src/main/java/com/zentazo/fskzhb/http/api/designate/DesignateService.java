/*
 * Declares the client-assignment POST endpoints under client/, used through
 * HttpMethods.createService; each returns an Observable of BaseEntity, with list results parsed by
 * Gson into Client, User, week or Staff.
 */
package com.zentazo.fskzhb.http.api.designate;

import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.User;
import com.zentazo.fskzhb.model.designate.week;
import com.zentazo.fskzhb.model.me.Client;
import com.zentazo.fskzhb.model.me.Staff;
import com.zentazo.fskzhb.model.params.client.ClientParams;
import com.zentazo.fskzhb.model.params.me.UserParams;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface DesignateService {

    @POST("client/myGroupClientList")
    Observable<BaseEntity<List<Client>>> getClientList(@Body ClientParams params);

    @POST("client/findClientDutyDetail")
    Observable<BaseEntity<List<User>>> getStaffList(@Body ClientParams params);

    @POST("client/findClientDutyWeekStatusList")
    Observable<BaseEntity<List<week>>> getWeekList(@Body ClientParams params);

    /**
     * Takes UserParams, unlike the other calls here, which all send ClientParams.
     */
    @POST("client/findStaffTeamByAppointList")
    Observable<BaseEntity<List<Staff>>> getMemberList(@Body UserParams params);

    /**
     * With Object as the data type, Gson parses the payload into generic maps, lists or
     * primitives.
     */
    @POST("client/addWorkorderPrivilege")
    Observable<BaseEntity<Object>> addStaff(@Body ClientParams params);

    @POST("client/deleteWorkorderPrivilege")
    Observable<BaseEntity<Object>> deleteStaff(@Body ClientParams params);
}
