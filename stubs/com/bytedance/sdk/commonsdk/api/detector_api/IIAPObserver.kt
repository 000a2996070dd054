/*
 * Stand-in for the content SDK's observer of payment-SDK detection (not served).
 */
package com.bytedance.sdk.commonsdk.api.detector_api

fun interface IIAPObserver {
    /** Called with each detection event. */
    fun onIAPSdkDetectedEvent(event: IAPSdkEvent)
}
