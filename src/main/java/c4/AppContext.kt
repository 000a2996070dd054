package c4

import android.content.Context

/**
 * The application context, set by [BaseApplication] when the application is created.
 */
object AppContext {
    lateinit var context: Context
}
