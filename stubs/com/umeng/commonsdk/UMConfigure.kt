package com.umeng.commonsdk

import android.content.Context
import android.util.Log

/**
 * Stand-in for the Umeng analytics SDK's UMConfigure, which is not served by any registry.
 * preInit (allowed before the user's consent) and init (after it) log what the SDK would be set
 * up with; nothing is reported anywhere.
 */
object UMConfigure {
    private const val TAG = "UMConfigure"
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    fun preInit(context: Context, appKey: String?, channel: String?) {
        Log.i(TAG, "preInit ${context.packageName} appKey=$appKey channel=$channel")
    }

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        Log.i(TAG, "init ${context.packageName} appKey=$appKey channel=$channel deviceType=$deviceType")
    }
}
