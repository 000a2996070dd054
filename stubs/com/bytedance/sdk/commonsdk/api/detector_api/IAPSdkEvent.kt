/*
 * Stand-in for the content SDK's payment-SDK detection event (not served): an event code and its data.
 */
package com.bytedance.sdk.commonsdk.api.detector_api

class IAPSdkEvent(val code: Int, val data: Map<String, Any>) {

    /** The payment SDKs the detector looks for. */
    enum class IAPSdk { IAP_SDK_ALIPAY, IAP_SDK_WX }
}
