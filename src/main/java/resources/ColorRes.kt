package resources

import androidx.annotation.ColorRes as ColorResId
import androidx.core.content.ContextCompat
import c4.AppContext

/**
 * Reads colour resources with the application context.
 */
object ColorRes {
    fun get(@ColorResId id: Int): Int = ContextCompat.getColor(AppContext.context, id)
}
