package utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

/**
 * Span helpers for rich text.
 */
object SpanHelper {
    /** Colours the characters from [from] (inclusive) to [to] (exclusive); an empty range does nothing. */
    fun highlight(content: SpannableStringBuilder, color: Int, from: Int, to: Int) {
        if (from < 0 || to > content.length || from >= to) {
            return
        }
        content.setSpan(ForegroundColorSpan(color), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
