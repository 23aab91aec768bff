/*
 * Holds one lazily built Retrofit instance whose OkHttp client stamps each request with device,
 * app, channel and token headers. The client also turns failures into IOException. getRetrofit
 * builds the client on first use and keeps it in retrofit, and createService turns a service
 * interface into a working client through it.
 */
package app.api.client

import android.os.Build
import android.text.TextUtils
import android.util.Log
import app.core.AppContextHolder
import app.notify.UserTokenStore
import app.util.CacheUtil
import app.util.ChannelUtils
import app.util.DeviceInfo
import com.lorvevia.ergedd.api.converter.EGGsonConverterFactory
import com.lorvevia.ergedd.api.interceptor.CacheInterceptor
import com.lorvevia.ergedd.api.interceptor.TokenInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.IOException
import java.net.UnknownHostException
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

object ApiClient {

    /**
     * Public and volatile. Setting it to null makes the next getRetrofit call build a new client.
     */
    @JvmField
    @Volatile
    var retrofit: Retrofit? = null

    @Suppress("SwallowedException")
    fun interceptRequest(chain: Interceptor.Chain): Response {
        val origin = chain.request()
        val deviceId = DeviceInfo.getOrCreateDeviceId(AppContextHolder.getApplication())
        val request = origin.newBuilder()
            .addHeader("Device-Key", deviceId)
            .addHeader("App-Version", getAppVersion())
            .addHeader("channel", ChannelUtils.getDefaultChannel())
            .addHeader("OS-Name", Build.BRAND)
            .addHeader("OS-Version", Build.VERSION.SDK_INT.toString())
            .addHeader("Device-Model", Build.MODEL)
        // TextUtils.isEmpty treats null and "" alike, so Authorization is only added when a token
        // is present.
        val token = UserTokenStore.getToken()
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("Authorization", token)
        }
        val req = request.build()
        var rsp: Response? = null
        // SecurityException and NoSuchElementException surface as UnknownHostException, an
        // IOException. Other exceptions are logged and rethrown as an IOException.
        try {
            rsp = chain.proceed(req)
        } catch (ex: SecurityException) {
            // Thrown out of the catch block, so the general Exception catch below does not catch
            // it again.
            throw UnknownHostException("Unable to resolve host")
        } catch (ex: NoSuchElementException) {
            throw UnknownHostException("Unable to resolve host")
        } catch (e: Exception) {
            Log.e("Api", e.toString())
            // An IOException is rethrown unchanged, while anything else is wrapped with the
            // original as its cause.
            throw e as? IOException ?: IOException(e)
        }
        return rsp ?: chain.proceed(origin)
    }

    @JvmStatic
    fun <T> createService(service: Class<T>): T {
        // Retrofit's create returns a proxy whose methods build Calls. The first call here also
        // builds the shared client.
        return getRetrofit()?.create(service)!!
    }

    @Synchronized
    fun getRetrofit(): Retrofit? {
        if (retrofit == null) {
            val cache = CacheUtil.getCache()
            AppContextHolder.getApplication()
            val intercept = InterceptorHolder.interceptor
            // Application interceptors run in the order added, so the header interceptor runs
            // first and the others see its headers. All of them run before the HTTP cache.
            // Timeouts are 30 seconds.
            val ok = OkHttpClient.Builder()
                .addInterceptor(createInterceptor())
                .cache(cache)
                .addInterceptor(CacheInterceptor())
                .addInterceptor(TokenInterceptor())
                .addInterceptor(intercept)
                .connectTimeout(
                    30000L,
                    TimeUnit.MILLISECONDS
                )
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build()
            // The base URL must keep its trailing slash so relative paths such as
            // "v1/app_versions" resolve under it. Scalars comes before EGGsonConverterFactory, so
            // String and primitive bodies are handled by Scalars first.
            retrofit = Retrofit
                .Builder()
                .baseUrl("https://api.service.example/api/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(EGGsonConverterFactory.create())
                .client(ok)
                .build()
        }
        return retrofit
    }

    @Synchronized
    fun createInterceptor(): Interceptor {
        return Interceptor { chain -> interceptRequest(chain) }
    }

    fun getAppVersion(): String {
        // Strips the build-type suffix, so "3.23.0.release" becomes "3.23.0".
        return "3.23.0.release".replace(".debug", "").replace(".release", "")
    }
}
