package com.norvovia.utils

import android.content.Context
import c4.AppContext

/**
 * Teen mode: while it is on, topic (live) pages are not opened. Kept across starts.
 */
object TeenModeManager {
    private const val PREFS = "teen_mode"
    private const val KEY_ON = "on"

    private val prefs
        get() = AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** True while teen mode is on, i.e. topic pages must not be shown. */
    fun isTeenModeOn(): Boolean = prefs.getBoolean(KEY_ON, false)

    fun setTeenMode(on: Boolean) = prefs.edit().putBoolean(KEY_ON, on).apply()
}
