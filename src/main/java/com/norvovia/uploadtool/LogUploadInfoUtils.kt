package com.norvovia.uploadtool

import app.network.sinkConfigUrlCall
import c4.AppContext
import com.norvovia.R
import com.norvovia.utils.HttpParamsUtils
import com.vellevik.lib_base.network.NetWorkHttpManager
import j4.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Uploads the app's events to the log sink. The sink's address comes from the backend
 * ([sinkConfigUrlCall] on the `log_sink_config_url` setting) and is kept once known; each event
 * goes to it as the query of a GET, in the background.
 */
object LogUploadInfoUtils {
    private const val TAG = "LogUploadInfoUtils"
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var sinkUrl: String? = null

    /**
     * Sends one event: its [code], [status] and [value], plus [extra], more query pairs written as
     * `&name=value&...`. Returns the upload's job; a failure is logged, never thrown.
     */
    fun uploadInfo(code: Int, status: String, value: Long, extra: String): Job = scope.launch {
        try {
            val sink = sinkUrl ?: requestSinkUrl() ?: return@launch
            val url = sink.toHttpUrl().newBuilder()
                .addQueryParameter("code", code.toString())
                .addQueryParameter("status", status)
                .addQueryParameter("value", value.toString())
                .addQueryParameter("time", System.currentTimeMillis().toString())
            HttpParamsUtils.getGeneralParams(emptyMap()).forEach { (k, v) -> url.addQueryParameter(k, v) }
            extra.split('&').filter { it.isNotEmpty() }.forEach { pair ->
                url.addQueryParameter(pair.substringBefore('='), pair.substringAfter('=', ""))
            }
            NetWorkHttpManager.client.newCall(Request.Builder().url(url.build()).build()).execute().use {
                AppLog.d(TAG, "upload $code -> ${it.code}")
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "upload $code failed: $e")
        }
    }

    private suspend fun requestSinkUrl(): String? {
        val configUrl = AppContext.context.getString(R.string.log_sink_config_url)
        val response = sinkConfigUrlCall(configUrl, hashMapOf("type" to "app_log"))
        val url = response.data?.url?.takeIf { response.isSuccess && it.isNotEmpty() }
        if (url == null) AppLog.e(TAG, "no sink address: ${response.errorCode} ${response.errorMsg}")
        sinkUrl = url
        return url
    }
}
