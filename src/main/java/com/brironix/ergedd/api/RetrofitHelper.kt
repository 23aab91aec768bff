/*
 * Builds one shared Retrofit instance whose OkHttp client rewrites every outgoing request to carry
 * a fixed set of common form fields, and hands out API service proxies from it. create calls
 * getInstance, which on first use registers named base URLs with RetrofitUrlManager through
 * setupUrl, then assembles the client with a 20 MiB disk cache, a chain of interceptors and
 * 30-second timeouts. The instance is built once under the object's lock and reused afterwards.
 * wrapRequest is the rewrite each request passes through first, and it is public, so other code
 * can apply the same step.
 */
package com.brironix.ergedd.api

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import app.core.AppContextHolder
import app.util.ChannelUtils
import app.util.DeviceInfo
import com.readystatesoftware.chuck.ChuckInterceptor
import java.io.File
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitHelper {

    const val API_BASE_URL = "https://api.video-host.example/api/v1/"
    private const val API_BASE_URL_NEW_TEST = "http://api-stage.video-host.example/api/v1/"
    private const val API_BASE_URL_OLD_TEST = "http://api-stage.video-host.example/"
    private const val API_BASE_URL_OLD = "https://api.video-host.example/"
    @JvmField
    var BASE_URL = "http://www.songs-site.example/"
    private const val API_BASE_URL_NEW = API_BASE_URL
    private const val API_BASE_URL_TEST = API_BASE_URL_NEW_TEST
    /**
     * Ends in "log?" so callers can append query parameters straight after it.
     */
    const val API_BASE_URL_LOG = API_BASE_URL + "log?"
    const val API_BASE_URL_LOG_TEST = API_BASE_URL_TEST + "log?"
    /**
     * Milliseconds: 30 * 1000 = 30000, applied as a 30-second connect and read timeout.
     */
    private const val TIME_OUT = 30 * 1000
    private const val UPLOAD_TIME_OUT = 30 * 1000
    private const val TAG = "Api"

    /**
     * Strips the build-type suffix, so "1.7.13.release" yields "1.7.13"; a ".debug" suffix would
     * be removed the same way.
     */
    val version: String
        get() {
            val rawVersion = "1.7.13.release"
            return rawVersion.replace(".debug", "")
                    .replace(".release", "")
        }

    /**
     * Written only inside the synchronized getInstance; volatile makes the built instance visible
     * to threads that read it afterwards.
     */
    @Volatile
    private var retrofit: Retrofit? = null

    @Synchronized
    private fun getREWRITE_CACHE_CONTROL_INTERCEPTOR(): Interceptor {
        return Interceptor { chain -> chain.proceed(chain.request()) }
    }

    @Synchronized
    private fun getVERIFY_INTERCEPTOR(): Interceptor {
        // 为每个请求追加公共参数
        return Interceptor { chain -> chain.proceed(wrapRequest(chain.request())) }
    }

    /**
     * Returns the cached instance once built. setupUrl has to run before the client is built,
     * because RetrofitUrlManager's advanced mode must be given the same base URL that the Retrofit
     * builder receives.
     */
    @Synchronized
    fun getInstance(): Retrofit? {
        if (retrofit == null) {
            setupUrl()
            val application = AppContextHolder.getApplication()
            val cacheFile = File(application.cacheDir, "okhttpCache")
            // 1024 * 1024 * 20 bytes = 20 MiB of response cache, kept under the app's cache
            // directory.
            val cache = Cache(cacheFile, (1024 * 1024 * 20).toLong())
            // Application interceptors run in the order they are added, so the common-field
            // rewrite comes first and the inspection and logging interceptors after it see the
            // rewritten request.
            retrofit = Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(RetrofitUrlManager.getInstance().with(OkHttpClient.Builder())
                            .addInterceptor(getVERIFY_INTERCEPTOR())
                            .cache(cache)
                            .addInterceptor(ChuckInterceptor(application))//需要关闭请注释掉此行
                            .addInterceptor(LoggingInterceptor.Builder()
                                    .loggable(false)
                                    .setLevel(Level.BASIC)
                                    .log(Platform.INFO)
                                    .request("ApiRequest")
                                    .response("ApiResponse")
                                    .build())
                            .addInterceptor(getREWRITE_CACHE_CONTROL_INTERCEPTOR())
                            .addNetworkInterceptor(getREWRITE_CACHE_CONTROL_INTERCEPTOR())
                            .connectTimeout(TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
                            .readTimeout(TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(true)
                            .build())
                    .build()
        }
        return retrofit
    }

    @JvmStatic
    fun <T> create(service: Class<T>): T {
        // getInstance always assigns before it returns, so the throw only narrows the nullable
        // result to a non-null Retrofit.
        return (getInstance() ?: throw NullPointerException()).create(service)
    }

    private fun setupUrl() {
        RetrofitUrlManager.getInstance().startAdvancedModel(API_BASE_URL) //表示全局开启高级模式，不需要每个接口方法都使用 @DomainName 注解
        //注意：如果开启高级模式，在 Retrofit 的 baseUrl 中传入的 BaseUrl 必须和整体项目通用的 BaseUrl 保持一致,

        RetrofitUrlManager.getInstance().putDomain("v1", API_BASE_URL)
        // API_BASE_URL_NEW is an alias of API_BASE_URL, so the "v1" and "new" domain names resolve
        // to the same URL, while "old" points at the host root without the api/v1 path.
        RetrofitUrlManager.getInstance().putDomain("new", API_BASE_URL_NEW)
        RetrofitUrlManager.getInstance().putDomain("old", API_BASE_URL_OLD)
    }

    /**
     * Copies only the URL and method into a fresh request whose single header is User-Agent, then
     * rebuilds the body as a form with os, code, uuid and channel added.
     */
    fun wrapRequest(oldRequest: Request): Request {
        val oldBody = oldRequest.body()
        val builder = Request.Builder()
                .header("User-Agent", "android okhttp 3.3.1") //重新设置一下请求头
                .url(oldRequest.url())
        val formBodyBuilder: FormBody.Builder
        if (oldBody is FormBody) {
            formBodyBuilder = FormBody.Builder()
            val formBody = oldBody
            // The body holds names and values already encoded; decoding them first keeps them from
            // being encoded twice, since FormBody.Builder.add encodes its arguments.
            for (i in 0 until formBody.size()) {
                //解码原有的已编码参数
                formBodyBuilder.add(URLDecoder.decode(formBody.encodedName(i)),
                        URLDecoder.decode(formBody.encodedValue(i)))
            }
            //追加公共参数
            formBodyBuilder.add("os", "3")
            // A field already present under one of these names is not replaced; both copies are
            // sent.
            formBodyBuilder.add("code", 10040.toString())
            formBodyBuilder.add("uuid", DeviceInfo.getDeviceId())
            formBodyBuilder.add("channel", ChannelUtils.getDefaultChannel())
            // The original method is kept, so a form POST stays a POST with the extended body.
            builder.method(oldRequest.method(), formBodyBuilder.build())
        } else {
            // Any other body, or no body, is replaced by a form body holding only the common
            // fields. GET and HEAD requests are sent without a body.
            formBodyBuilder = FormBody.Builder()
            formBodyBuilder.add("os", "3")
            formBodyBuilder.add("code", 10040.toString())
            formBodyBuilder.add("uuid", DeviceInfo.getDeviceId())
            formBodyBuilder.add("channel", ChannelUtils.getDefaultChannel())
            val method = oldRequest.method()
            builder.method(method, if (method == "GET" || method == "HEAD") null else formBodyBuilder.build())
        }
        //将新的参数post请求体设置给新的request.
        return builder.build()
    }
}
