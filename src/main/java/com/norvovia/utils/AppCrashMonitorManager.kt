package com.norvovia.utils

import android.util.Log
import j4.AppLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records every uncaught exception in a crash log (one [LogFileOutputUtils] file a day, folder
 * "crash"), then hands it to the handler that was installed before.
 */
object AppCrashMonitorManager {
    private const val TAG = "AppCrashMonitorManager"
    const val CRASH_FOLDER = "crash"

    fun init() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            record(thread, throwable)
            previous?.uncaughtException(thread, throwable)
        }
        AppLog.i(TAG, "crash monitor installed")
    }

    /** The crash log of the given day: crash_yyyyMMdd.log. */
    fun crashLog(date: Date = Date()): LogFileOutputUtils =
        LogFileOutputUtils("crash_${SimpleDateFormat("yyyyMMdd", Locale.US).format(date)}.log", CRASH_FOLDER)

    /**
     * Appended at once rather than through the log's write queue: the process may end as soon as
     * the previous handler returns.
     */
    private fun record(thread: Thread, throwable: Throwable) {
        try {
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            val file = crashLog().getLogFile() ?: return
            file.appendText("[E] $time crash in thread ${thread.name}: ${Log.getStackTraceString(throwable)}\n")
        } catch (e: Throwable) {
            AppLog.e(TAG, "crash not recorded: ${e.message}")
        }
    }
}
