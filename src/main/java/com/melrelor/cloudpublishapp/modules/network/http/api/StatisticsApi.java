/*
 * Declares Retrofit POST endpoints for statistics groups and for play, watch-count and online-rate
 * reports. Statistics groups are listed, saved as one JSON string, deleted and given a standard
 * value. The eight report calls take a free-form parameter map and all decode into StatisticsData.
 * Every method returns an RxJava 1 Observable that makes the request when subscribed.
 */
package com.melrelor.cloudpublishapp.modules.network.http.api;

import com.melrelor.cloudpublishapp.bean.program.proramgroup.ProgramDeviceGroup;
import com.melrelor.cloudpublishapp.bean.statistics.HistoryStatistics;
import com.melrelor.cloudpublishapp.bean.statistics.StatisticsData;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 描述：数据统计接口
 */

public interface StatisticsApi {

    @FormUrlEncoded
    @POST("statistics/statisticsGroupController/getUserStatisticsGroupList")
    Observable<List<HistoryStatistics>> getStatisticsGroups(@Field("types") Integer types);

    /**
     * This shares its endpoint with ProgramApi.getProgrammeGroups but adds validStates. With
     * validStates null, that key is dropped and the form matches that other call.
     */
    @FormUrlEncoded
    @POST("device/devGroupController/getOrganizationGroupListByProgrammeidList")
    Observable<List<ProgramDeviceGroup>> getProgrammeGroupsByState(@Field("validStates") Integer validStates,
                                                           @Field("programmeidList") String programmeidList);

    @FormUrlEncoded
    @POST("statistics/statisticsGroupController/del")
    Observable<Object> deleteStatisticsGroup(@Field("id") Long id);

    /**
     * standardvalue is a boxed Integer. A null drops the key, leaving only the id in the form.
     */
    @FormUrlEncoded
    @POST("statistics/statisticsGroupController/updateStandardvalue")
    Observable<Object> updateStandardValue(@Field("id") Long id, @Field("standardvalue") Integer standardvalue);

    /**
     * The whole group is one form value, so the caller must serialise it to JSON first. The reply
     * is decoded as a Boolean.
     */
    @FormUrlEncoded
    @POST("statistics/statisticsGroupController/save")
    Observable<Boolean> saveStatisticsGroup(@Field("statisticsGroupJson") String statisticsGroupJson);

    /**
     * The params map is passed through unchanged as form fields, and Retrofit rejects null keys or
     * values in it. The same rule holds for the seven other report calls below.
     */
    @FormUrlEncoded
    @POST("programme/programmePlayStatisticsController/getStatisticsGroupProgrammePlayList")
    Observable<StatisticsData> getGroupPlayStats(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("programme/programmePlayStatisticsController/getOrganizationGroupProgrammePlayList")
    Observable<StatisticsData> getOrganizationPlayStats(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("programme/programmePlayStatisticsController/getDeviceProgrammePlayList")
    Observable<StatisticsData> getDevicePlayStats(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("programme/programmePlayStatisticsController/getProgrammePlayList")
    Observable<StatisticsData> getProgrammePlayStats(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("programme/programmeStatisticsController/getStatisticsGroupWatchcountList")
    Observable<StatisticsData> getGroupWatchStats(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("programme/programmeStatisticsController/getOrganizationGroupWatchcountList")
    Observable<StatisticsData> getOrganizationWatchStats(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("programme/programmeStatisticsController/getDeviceWatchcountList")
    Observable<StatisticsData> getDeviceWatchStats(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/userDeviceOnlinerateController/getStatisticsGroupOnlinerateList_V2")
    Observable<StatisticsData> getGroupOnlineRateStats(@FieldMap Map<String, String> params);

}
