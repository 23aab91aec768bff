package com.dalnotra.attribution.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The attribution server: an install / activation record, an event, and a Huawei AppGallery
 * install record. Each answers with a JSON object.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("attribute")
    Call<Object> attribute(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("event")
    Call<Object> event(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("attribute/huawei")
    Call<Object> attributeHuawei(@FieldMap Map<String, String> fields);
}
