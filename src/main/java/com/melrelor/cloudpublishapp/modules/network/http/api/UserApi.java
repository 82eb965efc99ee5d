/*
 * Declares Retrofit POST endpoints for the user account. These cover login and logout, SMS
 * verification, registration and password setting, the profile, roles and authorities,
 * advertising, earnings, and a cash password with its cash request. Each method returns an RxJava
 * 1 Observable that runs the request on subscription. The parameterless methods send no form body.
 */
package com.melrelor.cloudpublishapp.modules.network.http.api;

import com.melrelor.cloudpublishapp.bean.app.AppAD;
import com.melrelor.cloudpublishapp.bean.authority.AuthoreGroupDto;
import com.melrelor.cloudpublishapp.bean.authority.Authority;
import com.melrelor.cloudpublishapp.bean.user.TPMoney;
import com.melrelor.cloudpublishapp.bean.user.User;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 描述：用户接口
 */

public interface UserApi {

    @POST("user/userController/xmppReg")
    Observable<User> registerXmpp();

    @FormUrlEncoded
    @POST("advertising/advertisingController/find")
    Observable<AppAD> findAd(@Field("type") Integer type);

    @FormUrlEncoded
    @POST("user/userController/getCloudDealDetail")
    Observable<List<TPMoney>> getCloudDealDetails(@Field("pageIndex") Integer pageIndex, @Field("pageSize") Integer pageSize);

    @FormUrlEncoded
    @POST("taoping/shopAccountController/saveOpenid")
    Observable<Object> saveOpenId(@Field("type") Integer type, @Field("code") String code);

    @FormUrlEncoded
    @POST("user/userController/selectFriendById")
    Observable<User> getFriendById(@Field("friendId") Long friendId);

    /**
     * This call sends only the phone number. verifySms and registerMobileUser send a taskId
     * alongside it.
     */
    @FormUrlEncoded
    @POST("user/userController/sendSMS")
    Observable<String> sendSms(@Field("userMobilePhone") String userMobilePhone);

    /**
     * The current and new values go out as plain form fields. checkCashPassword, setCashPassword
     * and clearCashPassword each send a single password field.
     */
    @FormUrlEncoded
    @POST("user/userController/modifyYGDCashPassword")
    Observable<Object> modifyCashPassword(@Field("password") String password, @Field("newPassword") String newPassword);

    /**
     * The Java parameter userMobilePhone is sent under the key userName, with mac as a third
     * field. The reply is left untyped as Object.
     */
    @FormUrlEncoded
    @POST("user/userController/loginNew")
    Observable<Object> login(@Field("userName") String userMobilePhone, @Field("password") String password, @Field("mac") String mac);

    @FormUrlEncoded
    @POST("user/userController/updateUser")
    Observable<String> updateUser(@FieldMap Map<String, String> param);

    @POST("user/userController/selectUserNew")
    Observable<User> getCurrentUser();

    /**
     * money is a boxed Integer, so the amount cannot carry a fractional part.
     */
    @FormUrlEncoded
    @POST("user/userController/requestCash")
    Observable<Object> requestCash(@Field("money") Integer money);

    @FormUrlEncoded
    @POST("role/roleController/findUserListByRoleid")
    Observable<List<User>> getUsersByRole(@Field("roleid") Long roleId);

    @FormUrlEncoded
    @POST("user/userController/updatePicByUserId")
    Observable<String> updateUserPicture(@Field("url") String url);

    /**
     * All three values are Strings sent as given. A null taskId drops that key from the form.
     */
    @FormUrlEncoded
    @POST("user/userController/verifySMS")
    Observable<String> verifySms(@Field("userMobilePhone") String userMobilePhone, @Field("verificationCode") String verificationCode, @Field("taskId") String taskId);

    @POST("user/userController/selectUserExtends")
    Observable<User> getUserExtends();


    /**
     * The role comes back as a map from String to Object rather than a typed bean, so callers read
     * its fields by key.
     */
    @FormUrlEncoded
    @POST("role/roleController/findRole")
    Observable<Map<String, Object>> getRoleById(@Field("id") Long roleId);

    @FormUrlEncoded
    @POST("user/userController/setYGDCashPassword")
    Observable<Object> setCashPassword(@Field("password") String password);

    @FormUrlEncoded
    @POST("user/userController/regMobileUser")
    Observable<Object> registerMobileUser(@Field("userMobilePhone") String userMobilePhone,
                                          @Field("password") String password,  @Field("taskId") String taskId);

    @POST("user/userController/logout")
    Observable<String> logout();

    @FormUrlEncoded
    @POST("user/userController/checkYGDCashPassword")
    Observable<Object> checkCashPassword(@Field("password") String password);

    /**
     * The phone number, the new password and a key are sent as three separate form fields.
     */
    @FormUrlEncoded
    @POST("user/userController/setPassword")
    Observable<Object> setPassword(@Field("userMobilePhone") String userMobilePhone, @Field("password") String password, @Field("key") String key);

    @POST("role/roleController/getUserRoleListAndFriendList")
    Observable<AuthoreGroupDto> getRoleAndFriendList();

    @FormUrlEncoded
    @POST("user/userController/clearYGDCashPassword")
    Observable<Object> clearCashPassword(@Field("password") String password);

    @POST("userAuthority/userAuthorityController/findUserAuthority")
    Observable<List<Authority>> getUserAuthorities();

    @POST("user/userController/get7EarningsV2")
    Observable<List<TPMoney>> getWeeklyEarnings();

}
