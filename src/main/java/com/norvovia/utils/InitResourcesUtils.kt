package com.norvovia.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.webkit.WebView
import c4.AppContext
import com.norvovia.BuildConfig
import com.umeng.commonsdk.UMConfigure

/**
 * Process facts and the start-up set-up that APP runs: main-process check, channel name, the SDKs
 * that wait for the user's consent, and WebView data folders per process.
 */
object InitResourcesUtils {
    /** The analytics app key, the same placeholder APP pre-initialises with. */
    private const val UM_APP_KEY = "YOUR_UMENG_APPKEY"

    /** The manifest meta-data naming the channel the build ships through. */
    private const val CHANNEL_META_DATA = "UMENG_CHANNEL"

    /** Whether this process is the app's main one (its name is the package name). */
    fun isCurMainProcess(context: Context): Boolean = getCurProcessName(context) == context.packageName

    /** The name of the current process, or null when the system does not tell. */
    private fun getCurProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    /** The channel from the manifest's meta-data; the build flavor when the manifest names none. */
    fun getUMChannelName(): String {
        val context = AppContext.context
        val channel = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(CHANNEL_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return if (channel.isNullOrEmpty()) BuildConfig.FLAVOR else channel
    }

    /**
     * The SDKs that may start only once the user has agreed to the privacy terms: the analytics
     * SDK (pre-initialised at start) is initialised for reporting.
     */
    fun initResources() {
        UMConfigure.init(AppContext.context, UM_APP_KEY, getUMChannelName(), UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    /**
     * A WebView's data folder cannot be shared by two processes (API 28+): a process other than
     * the main one gets its own, suffixed with its process name.
     */
    fun setupWebViewMultiProcessSupport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val context = AppContext.context
        if (isCurMainProcess(context)) return
        val processName = Application.getProcessName() ?: return
        WebView.setDataDirectorySuffix(processName.substringAfter(':'))
    }
}
