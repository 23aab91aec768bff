/*
 * Declares Retrofit GET endpoints for courses and SyvaZo albums. It covers a VIP course, a course
 * album, a fun-course album and a VIP fun-course, each by text id, plus the course exposure
 * banners and the two album lists. Every method uses Domain-Name v1 and Cache-Control no-store,
 * asking caches not to store these responses.
 */
package app.api

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.ChildSongBannerItemModel
import com.lorvevia.ergedd.data.course.CourseAlbum
import com.lorvevia.ergedd.data.course.CourseModelItem
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbum
import com.lorvevia.ergedd.data.syvazo.SyvaZoModelItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import com.lorvevia.ergedd.data.course.CourseAlbumModel
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbumModel

interface CourseService {
    /**
     * The id is a String, which Retrofit URL-encodes into the path segment. The same holds for the
     * other id-taking calls here.
     */
    @GET("v2/vip/course/{id}")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getVipCourse(@Path("id") id: String): Call<ApiResponse<CourseModelItem>>

    @GET("v1/course/album/{id}")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getCourseAlbum(@Path("id") id: String): Call<ApiResponse<CourseAlbum>>

    @GET("v1/fun-course/album/{id}")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getFunCourseAlbum(@Path("id") id: String): Call<ApiResponse<SyvaZoAlbum>>

    @GET("v1/vip/fun-course/{id}")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getFunCourse(@Path("id") id: String): Call<ApiResponse<SyvaZoModelItem>>

    /**
     * Both the list and each banner item are nullable, so callers must check both before use.
     */
    @GET("v1/expose/course")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getCourseExpose(): Call<ApiResponse<List<ChildSongBannerItemModel?>?>>

    // Spelling list of the older video tab.

    @GET("v1/course/albums")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getCourseAlbums(): Call<ApiResponse<List<CourseAlbumModel>>>

    @GET("v1/fun-course/albums")
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    fun getSyvaZoAlbums(): Call<ApiResponse<List<SyvaZoAlbumModel>>>
}
