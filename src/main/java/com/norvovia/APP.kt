/*
 * Runs process-wide startup for the app: some steps happen in every process, while a main-process
 * check (made twice) gates the rest. Crash monitoring comes first, then login setup, then the
 * main-process block of SDK pre-init, optional resource loading, an HTTP header provider, an
 * error-code callback and a lifecycle observer. WebView multi-process setup and log printing run
 * last, in all processes.
 */
package com.norvovia

import androidx.lifecycle.ProcessLifecycleOwner

import c4.AppContext
import c4.BaseApplication

import com.umeng.commonsdk.UMConfigure
import com.norvovia.security.SignatureVerifier
import com.norvovia.utils.AppCrashMonitorManager
import com.norvovia.utils.ApplicationObserver
import com.norvovia.utils.HttpParamsUtils
import com.norvovia.utils.InitResourcesUtils
import com.norvovia.utils.JiGuangLoginUtils
import com.norvovia.utils.PrintAppLog
import com.norvovia.utils.WXTokenHelper

import g4.ErrorCallbackRegistry
import g4.HttpHeaderRegistry

import j4.FeatureFlags

class APP:BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        // This runs before every other step, so crash monitoring is already set up when the later
        // steps run.
        if (InitResourcesUtils.isCurMainProcess(AppContext.context)) {
            AppCrashMonitorManager.init()
        }
        // Unlike the blocks around it, this runs in every process.
        JiGuangLoginUtils.init()
        if (InitResourcesUtils.isCurMainProcess(AppContext.context)) {
            //native签名校验（安全加固）
            SignatureVerifier.nativeVerify(this)
            UMConfigure.preInit(this, "YOUR_UMENG_APPKEY",InitResourcesUtils.getUMChannelName())

            if (FeatureFlags.isEnabled()) {
                InitResourcesUtils.initResources()
            }

            // This registers a lambda rather than a fixed header map, so the headers come from
            // HttpParamsUtils each time the registry calls it.
            HttpHeaderRegistry.register { HttpParamsUtils.getHttpHeader() }
            // Only the code "404" has an effect; other codes and the second argument are ignored.
            ErrorCallbackRegistry.register{ code, _ ->
                when(code){
                    "404" -> {
                        WXTokenHelper.autoUpdateToken2Java(null)
                    }
                }
            }

            ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())
        }
        // This runs in every process, not only the main one.
        InitResourcesUtils.setupWebViewMultiProcessSupport()
        PrintAppLog.printLog()
    }

    /**
     * This runs when the application object is constructed, before onCreate. A missing push
     * library throws UnsatisfiedLinkError (an Error, not an Exception), so any Throwable is
     * silently ignored.
     */
    init {
        try {
            System.loadLibrary("push")
        } catch (e: Throwable) {
        }
    }
}
