/*
 * Declares the Retrofit endpoints for device groups, single devices, cloud devices and software
 * versions. A Retrofit instance turns each method into an HTTP POST whose relative path is
 * resolved against its base URL. Every method returns an RxJava 1 Observable: the request runs
 * when a caller subscribes, and the body is emitted decoded into the method's generic type. A form
 * field bound to a null boxed argument is left out of the body, so callers can omit optional
 * values.
 */
package com.melrelor.cloudpublishapp.modules.network.http.api;

import com.melrelor.cloudpublishapp.bean.authority.AuthorityRelationDto;
import com.melrelor.cloudpublishapp.bean.device.DeviceDetail;
import com.melrelor.cloudpublishapp.bean.device.DeviceDto;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroupSettingDto;
import com.melrelor.cloudpublishapp.bean.device.DeviceOnline;
import com.melrelor.cloudpublishapp.bean.device.DeviceSetting;
import com.melrelor.cloudpublishapp.bean.device.ibeacon.DeviceCloud;
import com.melrelor.cloudpublishapp.bean.upgrade.UpgradeBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 描述：设备接口
 */
public interface DeviceGroupApi {

    @POST("organizationGroup/organizationGroupController/getParentOrganizationGroup")
    Observable<List<DeviceGroup>> getParentGroups();

    @FormUrlEncoded
    @POST("device/deviceController/findAppListByUserid")
    Observable<String> findAppList(@Field("type") Integer type);

    /**
     * pageIndex and pageSize are sent unchanged. A null for either drops that key instead of
     * sending an empty value.
     */
    @FormUrlEncoded
    @POST("device/deviceController/getUserOffLineDeviceList")
    Observable<List<DeviceDetail>> getOfflineDevicePage(@Field("pageIndex") Integer pageIndex,
                                                        @Field("pageSize") Integer pageSize);

    @FormUrlEncoded
    @POST("organizationGroup/organizationGroupController/getAppRealOrganizationGroupById")
    Observable<List<DeviceGroup>> getGroupById(@Field("groupid") Long groupId);

    /**
     * Both state filters are boxed Integers, so either can be omitted. For example, groupId 7,
     * onlineState 1 and abnormalState null sends only groupid=7 and onlinestate=1.
     */
    @FormUrlEncoded
    @POST("organizationGroup/organizationGroupController/getAppOrganizationGroupSplitPageById")
    Observable<List<DeviceDto>> getGroupDevicesByState(@Field("groupid") Long groupId,
                                                       @Field("onlinestate") Integer onlineState,
                                                       @Field("abnormalstate") Integer abnormalState);

    /**
     * The settings travel as one form value, so the caller must serialise them to a JSON array
     * string first. Form encoding escapes its brackets and quotes.
     */
    @FormUrlEncoded
    @POST("device/deviceController/updateDeviceSetup")
    Observable<Object> updateDeviceSetup(@Field("id") Long deviceId,
                                     @Field("messageJSONArray") String messageJSONArray);

    /**
     * The single group id goes out under the plural key groupids. The four time strings are
     * forwarded verbatim, so their format must match what the server parses.
     */
    @FormUrlEncoded
    @POST("organizationGroup/organizationGroupController/finAppdAllDeviceListByGroupId")
    Observable<DeviceOnline> getGroupOnlineRate(@Field("groupids") Long groupId,
                                                @Field("startTime") String startTime, @Field("endTime") String endTime,
                                                @Field("periodStartTime") String periodStartTime, @Field("periodEndTime") String periodEndTime);

    @FormUrlEncoded
    @POST("organizationGroup/organizationGroupController/findOrganizationGroupByNameV2")
    Observable<List<DeviceGroup>> findGroupByName(@Field("groupname") String groupName);

    /**
     * Unlike the other group calls, both ids are Strings and the key groupId is camel case, so
     * that casing must be kept.
     */
    @FormUrlEncoded
    @POST("organizationGroup/organizationGroupController/bindOrganizationGroupByGroupId")
    Observable<Object> bindDeviceToGroup(@Field("groupId") String groupId,  @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("device/deviceController/getUserDeviceOnLineRate")
    Observable<DeviceOnline> getUserOnlineRate(@Field("startTime") String startTime,
                                               @Field("endTime") String endTime,
                                               @Field("periodStartTime") String periodStartTime,
                                               @Field("periodEndTime") String periodEndTime);

    /**
     * The whole filter set comes from the caller's map. Retrofit rejects a null map, key or value,
     * so an optional filter must be left out of the map rather than set to null.
     */
    @FormUrlEncoded
    @POST("device/deviceController/findListByManagerId")
    Observable<List<DeviceDetail>> findDevicesByManagerId(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("organizationGroup/organizationGroupController/finAppdAllPidGroupIdById")
    Observable<List<DeviceGroup>> getParentGroupIdById(@Field("id") Long id);

    @FormUrlEncoded
    @POST("organizationGroup/organizationGroupController/getAllDeviceByGroupId")
    Observable<List<DeviceDetail>> getAllDevicesByGroupId(@Field("groupid") Long groupId,
                                                 @Field("pageIndex") Integer pageIndex,
                                                 @Field("pageSize") Integer pageSize);

    @FormUrlEncoded
    @POST("device/deviceController/updateDeviceUniqueID")
    Observable<String> updateDeviceUniqueId(@Field("id") Long id, @Field("newuniqueid") String newUniqueId);

    @FormUrlEncoded
    @POST("device/deviceController/updateUserDeviceListSetup")
    Observable<Object> updateUserDeviceList(@Field("messageJSONArray") String messageJSONArray);

    /**
     * All four version filters are Strings, so flags such as isNewest go out in whatever text form
     * the caller supplies.
     */
    @FormUrlEncoded
    @POST("authorizationCodeShop/authorizationCodeShopController/findSoftVersion")
    Observable<List<UpgradeBean>> findSoftwareVersion(@Field("type") String type,
                                                      @Field("versioncode") String versioncode,
                                                      @Field("isNewest") String isNewest,
                                                      @Field("versiontype") String versiontype);

    @FormUrlEncoded
    @POST("device/cloudDeviceController/save")
    Observable<DeviceCloud> saveCloudDevice(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("device/deviceController/findApp")
    Observable<DeviceDto> findDeviceById(@Field("id") Long deviceId);

    @FormUrlEncoded
    @POST("device/deviceController/findList")
    Observable<List<DeviceDetail>> findDevicesByUniqueId(@Field("uniqueid") String uniqueid);

    @FormUrlEncoded
    @POST("device/deviceController/getSoftwareAndNosNewDetail")
    Observable<DeviceSetting> getSoftwareDetail(@Field("id") Long deviceId);

    @FormUrlEncoded
    @POST("device/cloudDeviceController/findList")
    Observable<List<DeviceCloud>> findCloudDevicesByMac(@Field("macaddress") String macaddress);

    @FormUrlEncoded
    @POST("organizationGroup/organizationGroupController/getOrganizationDetails")
    Observable<DeviceGroupSettingDto> getGroupDetails(@Field("id") Long groupId);

    @FormUrlEncoded
    @POST("organizationGroup/organizationGroupController/updateSoftware")
    Observable<Object> updateGroupSoftware(@Field("id") Long groupId);

    @FormUrlEncoded
    @POST("device/cloudDeviceController/del")
    Observable<Object> deleteCloudDevice(@Field("id") Long id);

    @FormUrlEncoded
    @POST("organizationGroup/organizationGroupController/findGrantMapping")
    Observable<AuthorityRelationDto> findGroupAuthority(@Field("groupid") Long groupId);

}
