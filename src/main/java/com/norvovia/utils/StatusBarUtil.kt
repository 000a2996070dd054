package com.norvovia.utils

import android.app.Activity
import android.content.Context

/**
 * Status bar measures.
 */
object StatusBarUtil {
    /** The status bar's height in pixels, from the system's dimension (0 when it has none). */
    fun getStatusBarHeight(activity: Activity): Int {
        val resources = activity.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    fun pxToDp(context: Context, px: Int): Int =
        (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
