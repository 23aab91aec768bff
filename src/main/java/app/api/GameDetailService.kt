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
import com.lorvevia.ergedd.data.game.GameResponseData
import com.lorvevia.ergedd.ui.color.bean.WorkResponseModel
import com.lorvevia.ergedd.ui.color.bean.SvgItemBean
import okhttp3.RequestBody
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap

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

    /**
     * The painting games, one page.
     */
    @GET("v1/paint_games")
    @Headers("Domain-Name: v1")
    fun getGameList(@Query("page") page: Int, @Query("limit") limit: Int): Call<ApiResponse<GameResponseData>>

    /**
     * One painting of the list with its SVG (id, svgSrc, scale).
     */
    @GET("v1/paint_games/{id}")
    @Headers("Domain-Name: v1")
    fun getPaintSvg(@Path("id") id: String): Call<ApiResponse<SvgItemBean>>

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
     * A plain GET of the given path, e.g. a material click report (Constants.MATERIAL_CLICK).
     */
    @GET
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun request(@Url url: String): Call<ApiResponse<Any>>
}
