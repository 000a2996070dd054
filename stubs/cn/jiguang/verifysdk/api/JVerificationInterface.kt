package cn.jiguang.verifysdk.api

import android.content.Context

/**
 * Stand-in for the JiGuang one-click sign-in SDK (JVerification), which is not served by any
 * registry. There is no carrier to ask on this host: init keeps the application context, marks the
 * service ready and answers the callback with the SDK's success code.
 */
object JVerificationInterface {
    /** The SDK's "init success" result code. */
    private const val CODE_INIT_SUCCESS = 8000

    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        android.util.Log.d("JVerification", "debug mode: $debug")
    }

    @JvmStatic
    fun init(context: Context, callback: RequestCallback<String>?) {
        this.context = context.applicationContext ?: context
        callback?.onResult(CODE_INIT_SUCCESS, "init success")
    }

    @JvmStatic
    fun isInitSuccess(): Boolean = context != null
}
