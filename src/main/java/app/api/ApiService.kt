package app.api

import com.lorvevia.ergedd.api.ApiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import com.lorvevia.ergedd.data.FreeVipCheckResp
import com.lorvevia.ergedd.data.game.GameResponseData
import com.lorvevia.ergedd.ui.color.bean.WorkResponseModel
import okhttp3.RequestBody
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.data.audio.AudioCategoryModel
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel
import com.lorvevia.ergedd.data.video.PlayInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Path

/**
 * Calls that belong to no single feature service; the app reaches it through Api.getService().
 */
interface ApiService {
    /**
     * The locally counted track events as one JSON object of counts per key, sent as given.
     */
    @POST("v1/track_events")
    @Headers("Domain-Name: v1")
    fun uploadTrackEvents(@Body body: String): Call<ApiResponse<Void>>

    /**
     * Uploads a painting work: the image part and its "id" part, to the given path
     * (Constants.SAVE_WORK).
     */
    @Multipart
    @POST
    @Headers("Domain-Name: v1")
    fun postMultipart(@Url url: String, @PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>): Call<ApiResponse<Any>>

    /**
     * The user's painting works, one page (Constants.WORK_LIST).
     */
    @GET
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getWorkList(@Url url: String, @Query("page") page: Int, @Query("limit") limit: Int): Call<ApiResponse<List<WorkResponseModel>>>

    /**
     * Deletes one painting work (Constants.DELETE_GAME_WORK with its id).
     */
    @DELETE
    @Headers("Domain-Name: v1")
    fun deleteWork(@Url url: String): Call<ApiResponse<Any>>

    /**
     * The painting games, one page.
     */
    @GET("v1/paint_games")
    @Headers("Domain-Name: v1")
    fun getGameList(@Query("page") page: Int, @Query("limit") limit: Int): Call<ApiResponse<GameResponseData>>

    /**
     * A plain GET of the given path, e.g. a material click report (Constants.MATERIAL_CLICK).
     */
    @GET
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun request(@Url url: String): Call<ApiResponse<Any>>

    @GET("v3/free_vip_status")
    @Headers("Domain-Name: v3")
    fun checkFreeVip(): Call<ApiResponse<FreeVipCheckResp>>

    /**
     * Tells the server the free-VIP dialog was shown.
     */
    @DELETE("v3/free_vip_dialog")
    @Headers("Domain-Name: v3")
    fun reportFreeVipDialogShown(): Call<ApiResponse<Any>>

    // Calls of the older screens.

    @GET("v1/audio/playlists/{id}")
    @Headers("Domain-Name: v1")
    fun getAudioPlaylist(@Path("id") playlistId: String): Call<ApiResponse<AudioPlaylistModel>>

    @GET("v1/audio/categories")
    @Headers("Domain-Name: v1")
    fun getAudioCategories(@Query("type") type: String): Call<ApiResponse<List<AudioCategoryModel>>>

    /**
     * The playlists of an audio category, one page.
     */
    @GET("v1/audio/categories/{id}/playlists")
    @Headers("Domain-Name: v1")
    fun getAudioPlaylists(@Path("id") categoryId: String,
                          @Query("type") type: String,
                          @Query("offset") offset: Int,
                          @Query("limit") limit: Int): Call<ApiResponse<List<AudioPlaylistModel>>>

    /**
     * The streams of a video for downloading; token is the user's token.
     */
    @GET("v1/videos/{id}/play_info")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getPlayInfo(@Path("id") videoId: Int, @Query("token") token: String?): Call<ApiResponse<PlayInfo>>

    /**
     * Signs in with a QQ account (type 4); user_info is the QQ profile as JSON.
     */
    @FormUrlEncoded
    @POST("v1/qq/tokens")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun qqLogin(@Field("type") type: Int, @Field("open_id") openId: String,
                @Field("user_info") userInfo: String?): Call<ApiResponse<User>>
}
