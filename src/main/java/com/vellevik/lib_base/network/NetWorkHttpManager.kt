package com.vellevik.lib_base.network

import c4.AppContext
import com.vellevik.lib_base.R
import g4.ErrorCallbackRegistry
import g4.HttpHeaderRegistry
import j4.AppLog
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services (OkHttp + Gson) that talk to the backend.
 * Every request carries the headers of [HttpHeaderRegistry]; a reply with a failed HTTP status is
 * reported to [ErrorCallbackRegistry] with its code, then reaches the caller as Retrofit's HttpException.
 */
object NetWorkHttpManager {
    private const val TAG = "NetWorkHttpManager"

    @Volatile
    private var baseUrlOverride: String? = null

    /**
     * The backend's address: the `api_base_url` setting unless a run points it elsewhere
     * (the tests and the README's start point it at the stand-in backend on this machine).
     */
    var baseUrl: String
        get() = baseUrlOverride ?: AppContext.context.getString(R.string.api_base_url)
        set(value) {
            baseUrlOverride = value
        }

    /** The shared client: registered headers on every request, failed replies told to the callbacks. */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                val builder = chain.request().newBuilder()
                HttpHeaderRegistry.headers().forEach { (name, value) -> builder.header(name, value) }
                chain.proceed(builder.build())
            })
            .addInterceptor(Interceptor { chain ->
                val response = chain.proceed(chain.request())
                if (!response.isSuccessful) {
                    AppLog.e(TAG, "${chain.request().url} -> ${response.code} ${response.message}")
                    ErrorCallbackRegistry.notifyError(response.code.toString(), response.message)
                }
                response
            })
            .build()
    }

    /** A service of [service]'s endpoints on the backend at [baseUrl]. */
    fun <T> create(service: Class<T>): T {
        val builtWith = baseUrl
        return Retrofit.Builder()
            .baseUrl(builtWith)
            .client(client.newBuilder().addInterceptor(followBaseUrl(builtWith)).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }

    /**
     * Services are built once; when the setting changes later, requests under the address a service
     * was built with go to the current one.
     */
    private fun followBaseUrl(builtWith: String) = Interceptor { chain ->
        val request = chain.request()
        val url = request.url.toString()
        val current = baseUrl
        if (current == builtWith || !url.startsWith(builtWith)) {
            chain.proceed(request)
        } else {
            chain.proceed(request.newBuilder().url(current + url.removePrefix(builtWith)).build())
        }
    }
}
