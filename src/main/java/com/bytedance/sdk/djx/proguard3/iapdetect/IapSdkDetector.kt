/*
 * Checks by class lookup whether the Alipay and WeChat payment SDKs are on the classpath, returns
 * the list of those found, and tells every registered observer only when the list is non-empty.
 * The observer list is kept across calls, so observers must be added before detectSdks runs to
 * hear its result.
 */
package com.bytedance.sdk.djx.proguard3.iapdetect

import android.text.TextUtils

import com.bytedance.sdk.commonsdk.api.detector_api.IAPSdkEvent
import com.bytedance.sdk.commonsdk.api.detector_api.IIAPObserver

import java.util.ArrayList

class IapSdkDetector {

    companion object

    private val observers = ArrayList<IIAPObserver>()

    /**
     * Adds an observer that hears each later non-empty detection.
     */
    fun addObserver(observer: IIAPObserver) {
        observers.add(observer)
    }

    fun detectSdks(): List<IAPSdkEvent.IAPSdk> {
        // 2001: at least one SDK detected, 2002: none detected
        var eventCode = 2002

        // Alipay is checked before WeChat, so when both are present the list reads
        // [IAP_SDK_ALIPAY, IAP_SDK_WX]; this same list goes into the event and is returned.
        val sdkList = mutableListOf<IAPSdkEvent.IAPSdk>()
        if (isAlipaySdkPresent()) {
            sdkList.add(IAPSdkEvent.IAPSdk.IAP_SDK_ALIPAY)
            eventCode = 2001
        }
        if (isWxSdkPresent()) {
            sdkList.add(IAPSdkEvent.IAPSdk.IAP_SDK_WX)
            eventCode = 2001
        }

        val data = mapOf("sdk_list" to sdkList)
        // With nothing found, no observer is called and an empty list is returned.
        if (eventCode == 2001) {
            observers.forEach { observer ->
                observer.onIAPSdkDetectedEvent(
                    IAPSdkEvent(
                        eventCode,
                        data
                    )
                )
            }
        }
        return sdkList
    }


    private fun isWxSdkPresent(): Boolean {
        return try {
            // WeChat SDK's WXAPIFactory class
            isClassPresent("com.tencent.mm.opensdk.openapi.WXAPIFactory")
        } catch (e: Exception) {
            false
        }
    }

    private fun isAlipaySdkPresent(): Boolean {
        return try {
            // Alipay SDK's OpenAuthTask class
            isClassPresent("com.alipay.sdk.app.OpenAuthTask")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Class.forName also initializes the class; only ClassNotFoundException is caught here, and
     * other Exceptions fall to the callers' catch blocks, which also yield false.
     */
    private fun isClassPresent(className: String): Boolean {
        return try {
            if (TextUtils.isEmpty(className)) {
                false
            } else {
                Class.forName(className)
                true
            }
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
