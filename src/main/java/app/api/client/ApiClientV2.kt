/*
 * Keeps a separate lazily built Retrofit instance with its own base URL and its own OkHttp client.
 * On each request it adds device, app version, version code, channel and OS headers, plus
 * Authorization when a token exists. Any failure leaves the header interceptor as an IOException.
 * getRetrofit creates the client once under a lock, and createService creates service interfaces
 * from it.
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

object ApiClientV2 {

    /**
     * Public and volatile, independent of ApiClient.retrofit. Clearing it to null forces a rebuild
     * on the next getRetrofit call.
     */
    @JvmField
    @Volatile
    var retrofit: Retrofit? = null

    @Suppress("SwallowedException")
    fun interceptRequest(chain: Interceptor.Chain): Response {
        val origin = chain.request()
        val deviceId = DeviceInfo.getOrCreateDeviceId(AppContextHolder.getApplication())
        // Adds the same set as ApiClient plus App-Version-Code, which is sent as a fixed value
        // with every request.
        val request = origin.newBuilder()
            .addHeader("Device-Key", deviceId)
            .addHeader("App-Version", getAppVersion())
            .addHeader("App-Version-Code", "32300")
            .addHeader("channel", ChannelUtils.getDefaultChannel())
            .addHeader("OS-Name", Build.BRAND)
            .addHeader("OS-Version", Build.VERSION.SDK_INT.toString())
            .addHeader("Device-Model", Build.MODEL)
        val token = UserTokenStore.getToken()
        // Null and empty tokens both count as empty, so such requests carry no Authorization
        // header.
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("Authorization", token)
        }
        val req = request.build()
        var rsp: Response? = null
        // SecurityException and NoSuchElementException become UnknownHostException, so callers get
        // an IOException like any lookup failure. Any other exception is logged and rethrown as an
        // IOException.
        try {
            rsp = chain.proceed(req)
        } catch (ex: SecurityException) {
            // Thrown inside a catch clause, so the Exception catch below does not handle it a
            // second time.
            throw UnknownHostException("Unable to resolve host")
        } catch (ex: NoSuchElementException) {
            throw UnknownHostException("Unable to resolve host")
        } catch (e: Exception) {
            Log.e("Api", e.toString())
            // An IOException passes through as is, and any other exception is wrapped in a new
            // IOException that keeps it as the cause.
            throw e as? IOException ?: IOException(e)
        }
        // rsp is always set when this point is reached.
        return rsp ?: chain.proceed(origin)
    }

    @JvmStatic
    fun <T> createService(service: Class<T>): T {
        // getRetrofit always returns a built instance, and create yields a proxy whose methods
        // return Calls.
        return getRetrofit()?.create(service)!!
    }

    @Synchronized
    fun getRetrofit(): Retrofit? {
        // Checked under the object's lock, so two first calls at once still build a single client.
        if (retrofit == null) {
            val cache = CacheUtil.getCache()
            AppContextHolder.getApplication()
            val intercept = InterceptorHolder.interceptor
            // Interceptors run in the order added, so later ones see the added headers and all of
            // them run before the cache. Connect and read timeouts are 30 seconds, and OkHttp
            // retries some connection failures.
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
            // The trailing slash lets relative paths resolve under the base path. Scalars is
            // registered first, so it claims String and primitive bodies before
            // EGGsonConverterFactory sees them.
            retrofit = Retrofit
                .Builder()
                .baseUrl("https://apiv2.service.example/api/")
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
        // Removes ".debug" or ".release", so "3.23.0.release" gives "3.23.0".
        return "3.23.0.release".replace(".debug", "").replace(".release", "")
    }
}
