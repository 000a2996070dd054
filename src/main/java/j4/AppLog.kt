package j4

import android.util.Log

/**
 * The app's one logger. Every level goes to logcat under the given tag ("AppLog" when none is given).
 */
object AppLog {
    private const val DEFAULT_TAG = "AppLog"

    fun d(tag: String, msg: String) { Log.d(tag, msg) }
    fun e(tag: String, msg: String) { Log.e(tag, msg) }
    fun i(tag: String, msg: String) { Log.i(tag, msg) }
    fun info(tag: String, msg: String) { Log.i(tag, msg) }
    fun log(tag: String, msg: String) { Log.d(tag, msg) }
    fun debug(tag: String, msg: String) { Log.d(tag, msg) }
    fun debug(msg: String) { Log.d(DEFAULT_TAG, msg) }
    fun debugTag(tag: String, msg: String) { Log.d(tag, msg) }
}
