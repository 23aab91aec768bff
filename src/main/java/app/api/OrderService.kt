/*
 * Declares the Retrofit calls for buying VIP goods. They list the goods, create an order, read an
 * order's status, cancel an unpaid order and page through purchase history. Every call uses
 * Domain-Name v1 and Cache-Control no-store. getOrderStatus and cancelOrder both take the order id
 * in the path.
 */
package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.OrderStatus
import com.lorvevia.ergedd.data.pay.OrderInfoNewBean
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import com.lorvevia.ergedd.data.ProductsListBean
import com.lorvevia.ergedd.data.PurchaseHistoryList
import retrofit2.http.Query

interface OrderService {
    /**
     * A form-encoded POST, so goods_id, pay_type and album_id travel in the body as key=value
     * pairs, not in the URL.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    @POST("v1/orders")
    fun createOrder(@Field("goods_id") goodsId: String,
                    @Field("pay_type") payType: String,
                    @Field("album_id") albumId: String) : Call<ApiResponse<OrderInfoNewBean>>

    @GET("v1/orders/{order_id}/status")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getOrderStatus(@Path("order_id") orderId: String) : Call<ApiResponse<OrderStatus>>

    /**
     * Cancels an unpaid order whose payment was given up.
     */
    @DELETE("v1/orders/{order_id}")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun cancelOrder(@Path("order_id") orderId: String) : Call<ApiResponse<Void>>

    /**
     * The VIP goods on sale.
     */
    @GET("v1/goods")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getProducts() : Call<ApiResponse<List<ProductsListBean>>>

    /**
     * The user's paid orders, one page (pages start at 1).
     */
    @GET("v1/orders")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getPurchaseHistory(@Query("page") page: Int) : Call<ApiResponse<PurchaseHistoryList>>
}
