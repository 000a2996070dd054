package com.norvovia.utils

import app.network.requestWxToken
import j4.AppLog
import j4.FeatureFlags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Refreshes the signed-in user's access token and stores it, so the next request's headers
 * ([HttpParamsUtils.getHttpHeader]) carry it.
 */
object WXTokenHelper {
    private const val TAG = "WXTokenHelper"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Callbacks of the refresh on its way; empty when none is. */
    private val waiting = mutableListOf<((token: String?) -> Unit)?>()

    /**
     * Asks the backend for a new token in the background and stores it; [callback] gets the new
     * token, or null when the refresh failed. A call while a refresh is on its way waits for that
     * one: each refresh replaces the token, so two at once could leave an old one stored.
     */
    fun autoUpdateToken2Java(callback: ((token: String?) -> Unit)?) {
        synchronized(waiting) {
            waiting.add(callback)
            if (waiting.size > 1) return
        }
        scope.launch {
            val response = requestWxToken(HashMap())
            val token = response.data?.token?.takeIf { response.isSuccess && it.isNotEmpty() }
            if (token != null) {
                FeatureFlags.setToken(token)
                AppLog.i(TAG, "token refreshed")
            } else {
                AppLog.e(TAG, "token refresh failed: ${response.errorCode} ${response.errorMsg}")
            }
            synchronized(waiting) { waiting.toList().also { waiting.clear() } }.forEach { it?.invoke(token) }
        }
    }
}
