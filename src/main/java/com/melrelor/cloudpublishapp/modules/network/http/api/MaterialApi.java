/*
 * Declares Retrofit POST endpoints for issued materials and material categories, including upload.
 * Every call returns an RxJava 1 Observable that performs the request when subscribed.
 */
package com.melrelor.cloudpublishapp.modules.network.http.api;

import com.melrelor.cloudpublishapp.bean.material.Material;
import com.melrelor.cloudpublishapp.bean.material.MaterialGroupDto;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 描述：素材接口
 */

public interface MaterialApi {

    @POST("userMaterial/userMaterialController/getIssuedMaterialList")
    Observable<List<MaterialGroupDto>> getIssuedMaterials();

    /**
     * The category id is sent as a String under the key materialCategorId, exactly as written.
     */
    @FormUrlEncoded
    @POST("materialcategory/materialCategoryController/deleteMaterialCategory")
    Observable<Object> deleteMaterialCategory(@Field("materialCategorId") String materialId);

    @FormUrlEncoded
    @POST("materialcategory/materialCategoryController/findAppListByUserid")
    Observable<List<Material>> findAppMaterialCategories(@FieldMap Map<String, String> param);

    /**
     * The map becomes form-encoded fields rather than a multipart body. Retrofit rejects null keys
     * or values in it.
     */
    @FormUrlEncoded
    @POST("userpreviewmaterial/userPreviewMaterialController/uploadMaterialByApp")
    Observable<Material> uploadMaterial(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("materialcategory/materialCategoryController/addMaterialCategory")
    Observable<Material> addMaterialCategory(@FieldMap Map<String, String> param);
}
