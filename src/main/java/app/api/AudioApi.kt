/*
 * Declares Retrofit GET endpoints for audio: an album's audio list, categories and playlists of a
 * type, a playlist's tracks paged by offset and limit, and a single playlist. Each method only
 * builds a Call, and nothing is sent until the Call is executed or enqueued. Responses come
 * wrapped in ApiResponse, except the track page, which uses RecordResponse.
 */
package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Audio
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import com.lorvevia.ergedd.api.RecordResponse
import com.lorvevia.ergedd.data.AudioRecord
import com.lorvevia.ergedd.data.audio.AudioCategoryModel
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel
import retrofit2.http.Query

interface AudioApi {
    /**
     * A request max-age of 28800 accepts a cached response up to 28800 seconds (8 hours) old. The
     * body type is List<Audio>?, so callers must handle a null list.
     */
    @GET("v1/albums/{id}/audio")
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    fun getAudio(
        @Path("id") id: Int,
    ): Call<ApiResponse<List<Audio>?>>

    // Older audio tab.

    /**
     * Audio categories of a kind (e.g. "original"), each with its playlists.
     */
    @GET("v1/audio/categories")
    @Headers("Domain-Name: v1")
    fun getAudioCategories(@Query("type") type: String): Call<ApiResponse<List<AudioCategoryModel>>>

    /**
     * This is an overload. This form filters all playlists by type only, while the category form
     * further down also takes a category id and pages by offset and limit.
     */
    @GET("v1/audio/playlists")
    @Headers("Domain-Name: v1")
    fun getAudioPlaylists(@Query("type") type: String): Call<ApiResponse<List<AudioPlaylistModel>>>

    /**
     * One page of a playlist's tracks; answered as {"status": 200, "record": {"audios": [...]}}.
     */
    @GET("v1/audio/playlists/{id}/audios")
    @Headers("Domain-Name: v1")
    fun getPlaylistAudios(@Path("id") playlistId: Int,
                          @Query("offset") offset: Int,
                          @Query("limit") limit: Int): Call<RecordResponse<AudioRecord>>

    @GET("v1/audio/playlists/{id}")
    @Headers("Domain-Name: v1")
    fun getAudioPlaylist(@Path("id") playlistId: String): Call<ApiResponse<AudioPlaylistModel>>

    /**
     * The playlists of an audio category, one page.
     */
    @GET("v1/audio/categories/{id}/playlists")
    @Headers("Domain-Name: v1")
    fun getAudioPlaylists(@Path("id") categoryId: String,
                          @Query("type") type: String,
                          @Query("offset") offset: Int,
                          @Query("limit") limit: Int): Call<ApiResponse<List<AudioPlaylistModel>>>
}
