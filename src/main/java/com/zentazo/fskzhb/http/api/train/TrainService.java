package com.zentazo.fskzhb.http.api.train;

import com.zentazo.fskzhb.model.BaseEntity;
import com.zentazo.fskzhb.model.params.base.BaseParams;
import com.zentazo.fskzhb.model.train.TrainHomeData;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 培训接口
 */
public interface TrainService {

    /**
     * 培训主页数据
     */
    @POST("video/homePageVideoList")
    Observable<BaseEntity<TrainHomeData>> getTrainHomeData(@Body BaseParams params);
}
