/*
 * Builds one info line and writes it through AppLog under TAG. The line holds the package name,
 * the version name and long version code from the package info, the process name, the channel from
 * InitResourcesUtils and the device's maker, model, Android release and API level.
 */
package com.norvovia.utils

import android.app.Application
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import c4.AppContext
import j4.AppLog

/**
 * Logs the app's and the device's facts, so a log read later says what it ran on.
 */
object PrintAppLog {
    private const val TAG = "PrintAppLog"

    fun printLog() {
        val context = AppContext.context
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // Application.getProcessName exists only from API 28, so on older devices the process
        // field is left blank.
        val process = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else ""
        AppLog.i(
            TAG,
            "app: ${context.packageName} ${info.versionName} (${PackageInfoCompat.getLongVersionCode(info)})" +
                " process: $process channel: ${InitResourcesUtils.getUMChannelName()}" +
                " device: ${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
        )
    }
}
