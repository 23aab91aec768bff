/*
 * Declares Retrofit endpoints for video content: play info, search and search tips, subtitle and
 * question reports, album and AI video lists, banners, categories, the discover list and
 * recommendations. getPlayInfo and searchVideos each have two overloads, picked by argument types,
 * that return different models. Nullable @Query values are left out of the URL when null, so
 * callers may omit paging, keyword or token.
 */
package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.PlayInfo
import com.lorvevia.ergedd.data.SearchData

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.BannerVideoModel
import com.lorvevia.ergedd.data.DiscoverWorldListBean

interface VideoApi {

    /**
     * Fills {vId} from the Int and sends no token; the overload below adds a token query, a
     * no-store header and the PlayInfo model from the video package.
     */
    @Headers("Domain-Name: new")
    @GET("v1/videos/{vId}")
    fun getPlayInfo(
        @Path("vId") vId: Int
    ): Call<ApiResponse<PlayInfo>>

    /**
     * The streams of a video for downloading; token is the user's token.
     */
    @GET("v1/videos/{id}/play_info")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getPlayInfo(@Path("id") videoId: Int, @Query("token") token: String?): Call<ApiResponse<com.lorvevia.ergedd.data.video.PlayInfo>>

    /**
     * All five fields are non-null, so each report carries every one of them; the Int fields go
     * out as their decimal text.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1", "Content-Type: application/x-www-form-urlencoded")
    @POST("v3/srt_reports")
    fun reportSrtError(
        @Field("number") number: Int,
        @Field("time") time: String,
        @Field("content") content: String,
        @Field("srt_id") srtId: Int,
        @Field("fix_content") fixContent: String
    ): Call<ApiResponse<Void?>>

    /**
     * Page-based search; with all three arguments null the request reaches v1/search with no query
     * string at all.
     */
    @Headers("Domain-Name: new")
    @GET("v1/search")
    fun searchVideos(
        @Query("limit") limit: Int?,
        @Query("page") page: Int?,
        @Query("keyword") keyWord: String?
    ): Call<ApiResponse<SearchData>>

    /**
     * Returns bare strings rather than models; keyword and limit are dropped when null.
     */
    @Headers("Domain-Name: new")
    @GET("v1/search_tips")
    fun getSearchTips(
        @Query("keyword") keyword: String?,
        @Query("limit") limit: Int?
    ): Call<ApiResponse<List<String>>>

    /**
     * Both ids go out as strings, and reason is required.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1", "Content-Type: application/x-www-form-urlencoded")
    @POST("v1/videos/question/report")
    fun reportQuestion(
        @Field("video_id") videoId: String,
        @Field("album_id") albumId: String,
        @Field("reason") reason: String,
    ): Call<ApiResponse<Void>>

    // Older screens.

    @Headers("Domain-Name: v1")
    @GET("v1/search/albums")
    fun searchAlbums(@Query("keyword") keyword: String, @Query("offset") offset: Int,
                     @Query("limit") limit: Int, @Query("token") token: String?): Call<ApiResponse<Array<Album>>>

    /**
     * Offset-based, unlike the page-based overload above: page n of size limit maps to offset (n -
     * 1) * limit, so page 3 of 20 is offset 40. Only token may be omitted.
     */
    @Headers("Domain-Name: v1")
    @GET("v1/search/videos")
    fun searchVideos(@Query("keyword") keyword: String, @Query("offset") offset: Int,
                     @Query("limit") limit: Int, @Query("token") token: String?): Call<ApiResponse<Array<com.lorvevia.ergedd.data.video.VideoModel>>>

    /**
     * Same offset and limit paging, but every parameter is required and no token is sent.
     */
    @Headers("Domain-Name: v1")
    @GET("v1/albums")
    fun getAlbums(@Query("type") type: String, @Query("offset") offset: Int,
                  @Query("limit") limit: Int): Call<ApiResponse<Array<Album>>>

    /**
     * limit alone bounds the result; it comes back as a List, not an Array like the album calls.
     */
    @Headers("Domain-Name: v1")
    @GET("v1/ai_videos/banner")
    fun getBannerVideos(@Query("limit") limit: Int): Call<ApiResponse<List<BannerVideoModel>>>

    /**
     * A page (from 1) of the AI video list: albums, each with at most videoCount of its videos.
     */
    @Headers("Domain-Name: v1")
    @GET("v1/ai_videos")
    fun getAiVideos(@Query("video_count") videoCount: Int, @Query("type") type: String, @Query("page") page: Int,
                    @Query("limit") limit: Int, @Query("token") token: String?): Call<ApiResponse<List<com.lorvevia.ergedd.data.AiVideoModel>>>

    /**
     * The video categories of the older video tab, each with its videos (VideoCategoryFragment).
     */
    @Headers("Domain-Name: v1")
    @GET("v1/video_categories")
    fun getVideoCategories(): Call<ApiResponse<List<com.lorvevia.ergedd.data.VideoCategoryModel>>>

    /**
     * Paged by page number only, and returns one bean instead of a list.
     */
    @Headers("Domain-Name: v1")
    @GET("v1/discover_world")
    fun getDiscoverWorldList(@Query("page") page: Int): Call<ApiResponse<DiscoverWorldListBean>>

    /**
     * limit recommended videos of a type ("new": the newest ones) as home items, for a device.
     */
    @Headers("Domain-Name: v1")
    @GET("v1/videos/recommend")
    fun getRecommendList(@Query("limit") limit: Int, @Query("type") type: String,
                         @Query("device_id") deviceId: String?): Call<ApiResponse<Array<com.lorvevia.ergedd.data.HomeItem>>>
}
