/*
 * Stand-in for the obfuscated kotlinx.coroutines helper that turns a kotlin.time.Duration into whole
 * delay milliseconds (kotlinx's internal Duration.toDelayMillis), called from Java with the
 * Duration's raw long value.
 */
@file:Suppress("ClassName")

package o5

import kotlin.time.Duration
import kotlin.time.Duration.Companion.nanoseconds

object M_2 {
    /** Duration's own boxing method: the raw value back to a Duration. */
    private val box = Duration::class.java.getMethod("box-impl", Long::class.javaPrimitiveType)

    /**
     * A positive duration rounds up to whole milliseconds (1 ns gives 1 ms); zero or negative gives 0;
     * an infinite one gives Long.MAX_VALUE.
     */
    @JvmStatic
    fun e(duration: Long): Long {
        val value = box.invoke(null, duration) as Duration
        return if (value.isPositive()) (value + 999_999L.nanoseconds).inWholeMilliseconds else 0L
    }
}
