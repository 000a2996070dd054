package com.norvovia.utils

import c4.AppContext
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.norvovia.BuildConfig
import j4.AppLog

/**
 * The one-click sign-in SDK (JiGuang JVerification): initialised once at start, so the login
 * screen can ask for the phone number's token at once.
 */
object JiGuangLoginUtils {
    private const val TAG = "JiGuangLoginUtils"

    fun init() {
        JVerificationInterface.setDebugMode(BuildConfig.DEBUG)
        JVerificationInterface.init(AppContext.context) { code, msg ->
            AppLog.i(TAG, "JVerification init code: $code, msg: $msg")
        }
    }
}
