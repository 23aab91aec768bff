package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.BabySuccess
import com.lorvevia.ergedd.data.FeedbackItemModel
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded

/**
 * Paged feedback history, image upload and feedback submission.
 */
interface FeedbackService {
    /**
     * Retrofit omits a query parameter whose value is null, so page and limit are optional.
     */
    @GET("v1/feedback")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getFeedback(@Query("page") page: Int?,
        @Query("limit") limit: Int?
    ): Call<ApiResponse<List<FeedbackItemModel>>>

    /**
     * Each map key becomes a part name. The response lists one string per stored image.
     */
    @Multipart
    @Headers("Domain-Name: v1")
    @POST("v1/upload/images")
    fun uploadImages(@PartMap images: Map<String, @JvmSuppressWildcards RequestBody>) : Call<ApiResponse<List<String>>>

    /**
     * A String body goes through the scalars converter, so it is sent as given.
     */
    @POST("v1/feedback")
    @Headers("Domain-Name: v1")
    fun postFeedback(@Body body: String): Call<ApiResponse<Void>>

    /**
     * The device and the baby's birthday (seconds) and gender, as the baby-info page saves them.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("v1/devices")
    @Suppress("LongParameterList")
    fun uploadDeviceInfo(@Field("brand") brand: String?,
                         @Field("cpu_arch") cpuArch: String?,
                         @Field("region") region: String?,
                         @Field("device_key") deviceKey: String?,
                         @Field("model") model: String?,
                         @Field("osc") osc: String?,
                         @Field("osv") osv: String?,
                         @Field("version") version: String?,
                         @Field("birthday") birthday: String?,
                         @Field("gender") gender: String?): Call<ApiResponse<Void>>

    /**
     * The baby's nickname, birthday (seconds) and sex ("1" boy, "-1" girl, "0" unset), as the baby-info page saves them.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("v1/babies")
    fun submitBabyInfo(@Field("name") name: String?,
                       @Field("birthday") birthday: String,
                       @Field("sex") sex: String): Call<ApiResponse<BabySuccess>>

    /**
     * The locally counted track events as one JSON object of counts per key, sent as given.
     */
    @POST("v1/track_events")
    @Headers("Domain-Name: v1")
    fun uploadTrackEvents(@Body body: String): Call<ApiResponse<Void>>
}
