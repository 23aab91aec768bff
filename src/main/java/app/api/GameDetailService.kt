package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.game.GameDetailModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

/**
 * Detail is fetched from a caller-supplied URL.
 */
interface GameDetailService {
    @GET
    @Headers("Domain-Name: v3", "Cache-Control:no-store")
    fun getGameDetail(@Url url: String): Call<ApiResponse<GameDetailModel>>
}
