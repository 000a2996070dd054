package resources

import androidx.annotation.StringRes as StringResId
import c4.AppContext

/**
 * Reads string resources with the application context.
 */
object StringRes {
    fun get(@StringResId id: Int): String = AppContext.context.getString(id)
}
