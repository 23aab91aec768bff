package app.api.client

import okhttp3.HttpUrl
import okhttp3.Interceptor

/**
 * The interceptor that ApiClient and ApiClientV2 both add last. It passes requests through
 * unchanged, unless the system property "ergedd.server" names a server (the stand-in server of
 * runs and tests, e.g. http://127.0.0.1:PORT): then requests for the app's *.example hosts go to
 * that server, path and query kept.
 */
object InterceptorHolder {

    const val SERVER_PROPERTY = "ergedd.server"

    @JvmField
    val interceptor: Interceptor = Interceptor { chain ->
        val request = chain.request()
        val server = System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.parse(it) }
        if (server == null || !request.url().host().endsWith(".example")) {
            chain.proceed(request)
        } else {
            val url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build()
            chain.proceed(request.newBuilder().url(url).build())
        }
    }
}
