/*
 * Declares Retrofit POST endpoints for programmes: issued lists, their device groups, abnormal
 * devices, material counts, release and delete. Every method returns an RxJava 1 Observable that
 * sends the request on subscription. The three calls that take programme ids pass them as one
 * String under programmeidList.
 */
package com.melrelor.cloudpublishapp.modules.network.http.api;

import com.melrelor.cloudpublishapp.bean.device.DeviceDetail;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;
import com.melrelor.cloudpublishapp.bean.program.ProgramSaveResponse;
import com.melrelor.cloudpublishapp.bean.program.proramgroup.ProgramDeviceGroup;
import com.melrelor.cloudpublishapp.bean.program.proramgroup.ProgramGroupDto;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 描述：节目安排接口
 */

public interface ProgramApi {

    @POST("programme/programmeController/getIssuedProgrammeList")
    Observable<List<ProgramGroupDto>> getIssuedProgrammes();

    /**
     * The parameter is named programmeid but is sent under programmeidList, so one id or several
     * joined ids share that field. StatisticsApi declares the same endpoint with an extra
     * validStates field.
     */
    @FormUrlEncoded
    @POST("device/devGroupController/getOrganizationGroupListByProgrammeidList")
    Observable<List<ProgramDeviceGroup>> getProgrammeGroups(@Field("programmeidList") String programmeid);

    @FormUrlEncoded
    @POST("device/devGroupController/getUserMaterialDevGroupAbnormalDeviceList")
    Observable<List<DeviceDetail>> getAbnormalProgrammeDevices(@Field("programmeidList") String programmeid,
                                                      @Field("pageIndex") Integer pageIndex,
                                                      @Field("pageSize") Integer pageSize);

    @FormUrlEncoded
    @POST("programme/programmeController/findAppListByUserId")
    Observable<List<ProgramData>> findAppProgrammes(@FieldMap Map<String, String> param);

    /**
     * The counts are read as a map from String keys to Integer values. The keys are whatever the
     * server returns.
     */
    @FormUrlEncoded
    @POST("device/deviceController/getUserMaterialInPlayANDTotalNum")
    Observable<Map<String, Integer>> getProgrammeMaterialCounts(@Field("programmeidList") String programmeid);

    /**
     * Release data goes entirely through the map. The outcome is decoded as a ProgramSaveResponse
     * rather than left untyped.
     */
    @FormUrlEncoded
    @POST("programme/programmeController/releaseProgramNew")
    Observable<ProgramSaveResponse> releaseProgram(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("programme/programmeController/delProgrammeByOrganizationIdList")
    Observable<Object> deleteProgrammes(@FieldMap Map<String, String> param);

}
