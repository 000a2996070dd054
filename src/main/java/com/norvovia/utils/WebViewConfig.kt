package com.norvovia.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Values and checks the web pages' payment and layout calls share.
 */
object WebViewConfig {
    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    /** The order the last payment started by a page belongs to. */
    var orderId: String? = null

    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Whether the Alipay app is installed. */
    fun isAlipayInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
