/*
 * Declares POST endpoints resolved against HttpMethods.BASE_URL, each taking a JSON body written
 * by Gson and returning an Observable of BaseEntity; the request is sent only when the Observable
 * is subscribed, on the subscribing thread.
 */
package com.zentazo.fskzhb.http.api;

import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.User;
import com.zentazo.fskzhb.model.base.Dictionary;
import com.zentazo.fskzhb.model.db.CityArea;
import com.zentazo.fskzhb.model.params.base.BaseParams;
import com.zentazo.fskzhb.model.params.login.LoginParams;
import com.zentazo.fskzhb.model.params.nurse.NurseParams;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface ApiService {
    @POST("loginBackDoor")
    Observable<BaseEntity<User>> loginBackDoor(@Body LoginParams loginParams);

    @POST("user/login")
    Observable<BaseEntity<User>> login(@Body LoginParams loginParams);

    @POST("user/getVerificationCode")
    Observable<BaseEntity<String>> getSMCode(@Body LoginParams params);

    @POST("user/registration")
    Observable<BaseEntity<User>> registration(@Body LoginParams loginParams);

    /**
     * Multipart call: each MultipartBody.Part in the list is sent as its own part with its own
     * name and content headers, instead of a JSON body.
     */
    @Multipart
    @POST("common/fileUpload")
    Observable<BaseEntity<String>> uploadImgs(@Part List<MultipartBody.Part> parts);

    @POST("common/findDictionaryByType")
    Observable<BaseEntity<List<Dictionary>>> findDictionaryByType(@Body NurseParams params);

    @POST("address/findCityAreaByPid")
    Observable<BaseEntity<List<CityArea>>> getAllArea(@Body BaseParams params);

    /**
     * The data comes back as a bare Integer inside the wrapper.
     */
    @POST("workorder/countLeadEditAudit")
    Observable<BaseEntity<Integer>> getUnReadMsg(@Body BaseParams params);
}
