package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Audio
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * Audio tracks of one album.
 */
interface AudioService2 {
    /**
     * Responses may be cached for 28800 s, which is 8 hours.
     */
    @GET("v1/albums/{id}/audio")
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    fun getAudio(
        @Path("id") id: Int,
    ): Call<ApiResponse<List<Audio>>>
}
