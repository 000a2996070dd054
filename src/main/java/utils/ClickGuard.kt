package utils

import android.os.SystemClock

/**
 * Drops repeated taps: a tap within [INTERVAL_MS] of the last accepted one counts as a fast click.
 */
object ClickGuard {
    private const val INTERVAL_MS = 500L
    private var lastClickTime = 0L

    /** True when the previous accepted tap was less than [INTERVAL_MS] ago; else records this one. */
    @Synchronized
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < INTERVAL_MS) {
            return true
        }
        lastClickTime = now
        return false
    }
}
