/*
 * Declares the Retrofit endpoints behind the category, album and study-plan screens, from tab
 * lists and paged album lists down to one album and its videos. The paths span v1 to v4, and each
 * method sets its own Domain-Name header. The v2 album pages and the album videos use "new" as
 * that header. Only getAlbumVideos sends a Cache-Control header, which accepts cached responses up
 * to 8 hours old. Retrofit implements the interface at runtime, for example through
 * ApiClient.createService.
 */
package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.AudioAlbumCategory
import com.lorvevia.ergedd.data.Category
import com.lorvevia.ergedd.data.CategoryTabBean
import com.lorvevia.ergedd.data.PlanPath
import com.lorvevia.ergedd.data.StudyPlan
import com.lorvevia.ergedd.data.Video
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import com.lorvevia.ergedd.data.AlbumCategory
import com.lorvevia.ergedd.data.ChildSongBannerModel

interface CategoryService {
    /**
     * Filtered by both code and tab_id, and it declares non-null lists. getCategoriesWithAlbums,
     * on the v2 path, takes code and api instead.
     */
    @GET("v3/categories_with_albums")
    @Headers("Domain-Name: v3")
    fun getStudyPlans(@Query("code") code: String,
                      @Query("tab_id") tabId: Int
    ) : Call<ApiResponse<List<StudyPlan>>>

    @GET("v2/categories")
    @Headers("Domain-Name: v2")
    fun getCategories(@Query("tab_id") id: Int) : Call<ApiResponse<List<Category>>>

    @GET("v2/categories/{id}/albums")
    @Headers("Domain-Name: new")
    @Suppress("LongParameterList")
    fun getAlbumsPage(@Path("id") id: Int,
                      @Query("page") page: Int,
                      @Query("limit") size: Int,
                      @Query("copyright") copyright: Int,
                      @Query("code") code: String,
                      @Query("api") api: String,
                      @Query("tab_id") tabId: Int
    ) : Call<ApiResponse<List<Album>>>

    /**
     * Same path and query as getAlbumsPage, minus tab_id. A non-null Int query is always sent, so
     * leaving tab_id out takes a separate method.
     */
    @GET("v2/categories/{id}/albums")
    @Headers("Domain-Name: new")
    @Suppress("LongParameterList")
    fun getAlbumsPageNoTab(@Path("id") id: Int,
                           @Query("page") page: Int,
                           @Query("limit") size: Int,
                           @Query("copyright") copyright: Int,
                           @Query("code") code: String,
                           @Query("api") api: String
    ) : Call<ApiResponse<List<Album>>>

    /**
     * Both the list and its items are nullable, so callers must check the result and each
     * StudyPlan.
     */
    @GET("v2/categories_with_albums")
    @Headers("Domain-Name: v2")
    fun getCategoriesWithAlbums(@Query("code") code: String,
                                @Query("api") api: String) : Call<ApiResponse<List<StudyPlan?>?>>

    @GET("v1/albums/{aId}/videos")
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    fun getAlbumVideos(@Path("aId") albumId: Int) : Call<ApiResponse<List<Video>>>

    @GET("v1/albums/{id}")
    @Headers("Domain-Name: v1")
    fun getAlbum(@Path("id") id: Int) : Call<ApiResponse<Album>>

    @GET("v4/tabs")
    @Headers("Domain-Name: v4")
    fun getTabs(@Query("code") code: String) : Call<ApiResponse<List<CategoryTabBean>>>

    /**
     * PlanPath? allows a null plan in a response, so callers must check it before use.
     */
    @GET("v4/oracle_plans")
    @Headers("Domain-Name: v4")
    fun getOraclePlan(@Query("code") code: String): Call<ApiResponse<PlanPath?>>

    /**
     * Audio categories, each with its albums. copyright is the same flag as in getAlbumsPage.
     */
    @GET("v2/audio_categories_with_albums")
    @Headers("Domain-Name: v2")
    fun getAudioAlbumCategories(@Query("copyright") copyright: Int) : Call<ApiResponse<List<AudioAlbumCategory>>>

    // Older screens.

    @GET("v1/albums/hot")
    @Headers("Domain-Name: v1")
    fun getHotAlbums(@Query("limit") limit: String) : Call<ApiResponse<List<Album>>>

    @GET("v1/playlists/{id}/albums")
    @Headers("Domain-Name: v1")
    fun getPlaylistAlbums(@Path("id") playlistId: Int, @Query("type") type: String,
                          @Query("offset") offset: Int, @Query("limit") limit: Int,
                          @Query("token") token: String?) : Call<ApiResponse<List<Album>>>

    @GET("v1/playlists/{id}/banner")
    @Headers("Domain-Name: v1")
    fun getBanner(@Path("id") playlistId: Int) : Call<ApiResponse<ChildSongBannerModel>>

    /**
     * The albums of a category (category id as text).
     */
    @GET("v1/categories/{id}/albums")
    @Headers("Domain-Name: v1")
    fun fetchAlbumList(@Path("id") categoryId: String) : Call<ApiResponse<List<Album>>>

    /**
     * Returns an Array rather than a List. Four query fields are sent: for example, offset=0,
     * limit=10, albumLimit=6 gives ?type=...&offset=0&limit=10&album_limit=6.
     */
    @GET("v1/categories")
    @Headers("Domain-Name: v1")
    fun fetchCategories(@Query("type") type: String, @Query("offset") offset: Int,
                        @Query("limit") limit: Int, @Query("album_limit") albumLimit: Int) : Call<ApiResponse<Array<AlbumCategory>>>

    /**
     * Categories by age, as the older collection tab lists them.
     */
    @GET("v1/categories/ages")
    @Headers("Domain-Name: v1")
    fun ageCategories() : Call<ApiResponse<List<Category>>>

    @GET("v1/categories/top")
    @Headers("Domain-Name: v1")
    fun topCategories() : Call<ApiResponse<List<Category>>>
}
