/*
 * Declares Retrofit endpoints for the user account: the current profile, sign-in and binding by
 * SMS, WeChat code or getui token, study plans, free VIP status, exchange codes, play-time reports
 * and an activity ping. Each method returns an unexecuted Call whose body is read as ApiResponse
 * of the declared type. Form methods send @Field values url-encoded, and where ts and sign appear
 * the caller must supply both.
 */
package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.ExchangeCodeBean
import com.lorvevia.ergedd.data.FreeVipCheckResp
import com.lorvevia.ergedd.data.PlanDataBean
import com.lorvevia.ergedd.data.TimeReportResp
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.data.UserResp

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface UserApi {

    /**
     * no-store asks that neither the request nor the response be kept in an HTTP cache, so each
     * call reads the profile from the server.
     */
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    @GET("v1/me")
    fun getCurrentUser() : Call<ApiResponse<User>>

    /**
     * Posts the same four fields as bindMobile; the two differ only in verb, path and result type,
     * UserResp here versus User there.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v2", "Content-Type: application/x-www-form-urlencoded")
    @POST("v2/sms_tokens")
    fun createSmsToken(
        @Field("mobile") mobile: String, @Field("code") code: String,
        @Field("ts") ts: Long, @Field("sign") sign: String
    ) : Call<ApiResponse<UserResp>>

    @FormUrlEncoded
    @Headers("Domain-Name: v2", "Content-Type: application/x-www-form-urlencoded")
    @PUT("v2/mobile_bind")
    fun bindMobile(
        @Field("mobile") mobile: String, @Field("code") code: String,
        @Field("ts") ts: Long, @Field("sign") sign: String
    ) : Call<ApiResponse<User>>

    /**
     * Void as the payload type means only the ApiResponse envelope is read; type is sent exactly
     * as the caller gives it.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v2", "Content-Type: application/x-www-form-urlencoded")
    @POST("v2/sms_code")
    fun sendSmsCode(@Field("type") type: String, @Field("mobile") mobile: String,
                    @Field("ts") ts: Long, @Field("sign") sign: String) : Call<ApiResponse<Void>>

    /**
     * Takes only the code, with no ts or sign, unlike the v2 SMS and getui calls.
     */
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    @FormUrlEncoded
    @POST("v1/wechat/tokens")
    fun createWechatToken(@Field("code") code: String) : Call<ApiResponse<UserResp>>

    /**
     * DELETE on the same v1/me path that getCurrentUser reads, also marked no-store.
     */
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    @DELETE("v1/me")
    fun deleteAccount() : Call<ApiResponse<String>>

    @FormUrlEncoded
    @Headers("Domain-Name: v2", "Content-Type: application/x-www-form-urlencoded")
    @PUT("v2/wechat_bind")
    fun bindWechat(@Field("code") code: String) : Call<ApiResponse<User>>

    /**
     * Posts gyuid and token with ts and sign; the PUT below sends the same fields but answers with
     * User instead of UserResp, like the SMS pair.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v2", "Content-Type: application/x-www-form-urlencoded")
    @POST("v2/getui/auth_sign_tokens")
    fun createGetuiToken(@Field("gyuid") gyuid: String, @Field("token") token: String,
                         @Field("ts") ts: Long, @Field("sign") sign: String) : Call<ApiResponse<UserResp>>

    @FormUrlEncoded
    @Headers("Domain-Name: v2", "Content-Type: application/x-www-form-urlencoded")
    @PUT("v2/getui/auth_sign_bind")
    fun bindGetuiAuthSign(@Field("gyuid") gyuid: String, @Field("token") token: String,
                      @Field("ts") ts: Long, @Field("sign") sign: String) : Call<ApiResponse<User>>
    //计划学习时长
    @Headers("Domain-Name: v3")
    @GET("v3/study_plans")
    fun getStudyPlans(): Call<ApiResponse<List<PlanDataBean?>?>>

    /**
     * Returns a FreeVipCheckResp; deleteFreeVipDialog below hits a sibling v3 path and types its
     * data as Any?, so whatever comes back is not bound to a model.
     */
    @Headers("Domain-Name: v3")
    @GET("v3/free_vip_status")
    fun getFreeVipStatus(): Call<ApiResponse<FreeVipCheckResp>>

    @Headers("Domain-Name: v3")
    @DELETE("v3/free_vip_dialog")
    fun deleteFreeVipDialog(): Call<ApiResponse<Any?>>

    //获取信息之后，上报接口
    @Headers("Domain-Name: v3", "Content-Type: application/x-www-form-urlencoded")
    @PUT("v3/members/plan_info")
    @FormUrlEncoded
    fun updatePlanInfo(@Field("age") age: String, @Field("code") code: String)
    : Call<ApiResponse<User>>

    // 使用兑换码
    @Headers("Domain-Name: v1", "Content-Type: application/x-www-form-urlencoded")
    @POST("v1/codes")
    @FormUrlEncoded
    fun exchangeCode(@Field("code") exchangeCode: String):
            Call<ApiResponse<ExchangeCodeBean>>

    @Headers("Domain-Name: v3", "Content-Type: application/x-www-form-urlencoded")
    @POST("v3/play_report")
    @FormUrlEncoded
    fun reportPlayTime(
        @Field("type") type: String,
        @Field("seconds") seconds: String,
        @Field("today_seconds") todaySeconds: String?,
        @Field("id") id: String?
    ): Call<ApiResponse<TimeReportResp>>

    /**
     * Sends only ts, without a sign, and expects no data back.
     */
    @Headers("Domain-Name: v4", "Content-Type: application/x-www-form-urlencoded")
    @POST("v4/set_active")
    @FormUrlEncoded
    fun setActive(@Field("ts") ts: Long): Call<ApiResponse<Void>>

    /**
     * Signs in with a QQ account (type 4); user_info is the QQ profile as JSON.
     */
    @FormUrlEncoded
    @POST("v1/qq/tokens")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun qqLogin(@Field("type") type: Int, @Field("open_id") openId: String,
                @Field("user_info") userInfo: String?): Call<ApiResponse<User>>
}
