package com.norvovia.utils

import android.os.Build
import com.norvovia.BuildConfig
import j4.FeatureFlags

/**
 * The common parameters and headers of the app's requests.
 */
object HttpParamsUtils {

    /** The caller's parameters (null values left out) plus the app's general ones: platform, version, channel, device. */
    fun getGeneralParams(params: Map<String, String?>): HashMap<String, String> {
        val all = HashMap<String, String>()
        all["platform"] = "android"
        all["appVersion"] = BuildConfig.VERSION_NAME
        all["channel"] = InitResourcesUtils.getUMChannelName()
        all["osVersion"] = Build.VERSION.RELEASE ?: ""
        all["model"] = Build.MODEL ?: ""
        params.forEach { (key, value) -> if (value != null) all[key] = value }
        return all
    }

    /** [getGeneralParams] plus the request's time and the live room (zbid) the user is in, when there is one. */
    fun getHttpParams(params: Map<String, String?>): HashMap<String, String> {
        val all = getGeneralParams(params)
        all["timestamp"] = System.currentTimeMillis().toString()
        val zbid = FeatureFlags.getZbid()
        if (zbid.isNotEmpty() && !params.containsKey("zbid")) all["zbid"] = zbid
        return all
    }

    /** The headers of every request: the stored token and the signed-in user's cookie, when there are. */
    fun getHttpHeader(): Map<String, String> {
        val headers = HashMap<String, String>()
        FeatureFlags.getToken().takeIf { it.isNotEmpty() }?.let { headers["token"] = it }
        FeatureFlags.getCustomCookies().takeIf { it.isNotEmpty() }?.let { headers["Cookie"] = it }
        return headers
    }
}
