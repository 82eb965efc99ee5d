/*
 * Defines the permission names as public static final String constants whose values are Chinese
 * labels. They fall into groups: permission groups and organization grants, distribution and
 * orders, programs, materials, device operations, and statistics and shake. As compile-time
 * constants, their values are inlined into any class that uses them, so a changed label only
 * reaches callers when those callers are recompiled too.
 */
package com.melrelor.cloudpublishapp.bean.authority;

public class AuthorityValue {


    public static final String AUTHORITY_AUTHO_GROUP_CREAT="创建权限组";//创建授权组
    public static final String AUTHORITY_ORGANIZE_GRANT="组织授权";//组织授权

    /**
     * Matching one of these strings needs equals rather than ==, unless both sides are the same
     * interned constant.
     */
    public static final String AUTHORITY_SALE = "分销";/*分销*/
    public static final String AUTHORITY_ORDER = "订单";/*订单*/

    /**
     * Program permissions: review, publish, create and delete.
     */
    public static final String AUTHORITY_PROGRAM_REVIEW = "节目下发审核";/*节目下发审核*/
    public static final String AUTHORITY_PROGRAM_PUBLISH = "发布节目";/*节目发布*/
    public static final String AUTHORITY_PROGRAM_CREATE = "制作节目";/*节目制作*/
    public static final String AUTHORITY_PROGRAM_DELETE = "删除节目";/*节目删除*/

    /**
     * Material permissions: review, upload and delete.
     */
    public static final String AUTHORITY_MATERIAL_REVIEW = "素材审核";/*素材审核*/
    public static final String AUTHORITY_MATERIAL_UPLOAD = "上传素材";/*素材上传*/
    public static final String AUTHORITY_MATERIAL_DELETE = "删除素材";/*素材删除*/

    /**
     * Device permissions follow, from lock through traffic query; the last two constants stand
     * apart from the device group.
     */
    public static final String AUTHORITY_DEVICE_LOCK ="锁定" ;/*锁定*/
    public static final String AUTHORITY_DEVICE_FSCREEN = "分屏";/*分屏*/
    public static final String AUTHORITY_DEVICE_SCREEN_CAPTURE = "截屏";/*截屏*/
    public static final String AUTHORITY_DEVICE_DEL_PLAYLIST = "删除播放列表及分屏";/*删除播放列表及分屏*/
    public static final String AUTHORITY_DEVICE_ADD_GROUP = "编组";/*编组*/
    public static final String AUTHORITY_DEVICE_SETTING = "终端设置";/*终端设置*/
    public static final String AUTHORITY_DEVICE_CHANGE_NAME = "修改终端名";/*修改终端名*/
    public static final String AUTHORITY_DEVICE_SCAN_BIND = "扫码绑定";/*扫码绑定*/
    public static final String AUTHORITY_DEVICE_UNBIND = "解绑";/*解绑*/
    public static final String AUTHORITY_DEVICE_REBOOT = "重启";/*重启*/
    public static final String AUTHORITY_DEVICE_NETWORK = "流量查询";/*流量查询*/
    public static final String AUTHORITY_STATISTICS = "统计";/*统计*/
    public static final String AUTHORITY_SHAKE = "摇一摇";/*摇一摇*/
}
