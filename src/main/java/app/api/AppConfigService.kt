/*
 * Declares Retrofit GET endpoints for app-wide settings: the upgrade record, the config item list,
 * the notification alert and the self-run promotions of an ad position. Each request carries a
 * Domain-Name header and Cache-Control no-store. By the HTTP standard, no-store asks caches not to
 * store the request or its response.
 */
package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.ActivityDataBean
import com.lorvevia.ergedd.data.AppConfigItem
import com.lorvevia.ergedd.data.Upgrade
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import java.util.ArrayList
import com.lorvevia.ergedd.data.Banner
import retrofit2.http.Query

interface AppConfigService {
    @GET("v1/app_versions")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getUpgrade(): Call<ApiResponse<Upgrade>>

    @GET("v1/app_configs")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getAppConfigs(): Call<ApiResponse<ArrayList<AppConfigItem>>>

    @GET("v3/notification_alert")
    @Headers("Domain-Name: v3", "Cache-Control:no-store")
    fun getNotificationAlert(): Call<ApiResponse<ActivityDataBean>>

    /**
     * Self-run promotions for an ad position.
     */
    @GET("v1/promotions/custom")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun promotionsCustom(@Query("position") position: String): Call<ApiResponse<Array<Banner>>>
}
