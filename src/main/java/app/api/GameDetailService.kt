package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.game.GameDetailModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url
import com.lorvevia.ergedd.data.game.GameNumber
import com.lorvevia.ergedd.data.game.GamesLobbyData
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Detail is fetched from a caller-supplied URL.
 */
interface GameDetailService {
    @GET
    @Headers("Domain-Name: v3", "Cache-Control:no-store")
    fun getGameDetail(@Url url: String): Call<ApiResponse<GameDetailModel>>

    /**
     * A number-game album with its games.
     */
    @GET("v1/number/album/{id}")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getNumberAlbum(@Path("id") id: String): Call<ApiResponse<GameNumber>>

    /**
     * The game lobby, one page (Constants.GAME_LOBBY_LIST).
     */
    @GET
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getGameLobbyList(@Url url: String, @Query("page") page: Int, @Query("limit") limit: Int): Call<ApiResponse<GamesLobbyData>>
}
