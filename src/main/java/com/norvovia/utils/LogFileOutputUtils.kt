/*
 * Writes timestamped, ANSI-colored log lines to a .log file under the app's external cache
 * directory, optionally inside a subfolder. Each level method formats its line on the caller's
 * thread and pushes it into an unbounded channel. A single coroutine, started at construction,
 * drains that channel on the IO dispatcher and appends the entries one by one in the order they
 * were queued. Reading, sizing, deleting and writing all resolve the path through getLogFile, so
 * they act on the same sanitized file name, and failures are logged or swallowed rather than
 * thrown.
 */
package com.norvovia.utils

import android.os.Build
import c4.AppContext
import j4.AppLog
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LogFileOutputUtils(val fileName: String, val folderName: String = "") {
    /**
     * Queued unit of work: the fully formatted line plus the separator appended after it.
     */
    data class WriteTask(val msg: String, val lineBreak: String)

    companion object {
        private const val TAG = "LogFileOutputUtils ===>"

        /**
         * 调试颜色
         */
        const val LOG_D = "\u001B[34m"

        /**
         * 提示颜色
         */
        const val LOG_I = "\u001B[32m"

        /**
         * 告警颜色
         */
        const val LOG_W = "\u001B[33m"

        /**
         * 错误颜色
         */
        const val LOG_E = "\u001B[31m"

        /**
         * 啰嗦颜色
         */
        const val LOG_V = "\u001B[37m"
        /**
         * Appended after every message so the color opened by a level prefix is reset at the end
         * of its own line.
         */
        const val ANSI_RESET = "\u001B[0m"
    }

    /**
     * The SupervisorJob keeps a failure in one child from cancelling the whole scope.
     */
    private val queueScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * With unlimited capacity, trySend neither suspends nor fails for lack of room, so logging
     * callers do not block; the queue simply grows if writing falls behind.
     */
    private val writeQueue = Channel<WriteTask>(Channel.UNLIMITED)
    /**
     * 删除文件或者文件夹
     * */
    suspend fun deleteFileOrDirectory(): Boolean = withContext(Dispatchers.IO) {
        try {
            // A missing cache directory or an empty name counts as nothing to delete, so the
            // result is true.
            val logFile = getLogFile() ?: return@withContext true
            if (!logFile.exists()) return@withContext true
            if (logFile.isDirectory) {
                // Children go first because File.delete cannot remove a non-empty directory; their
                // results are ignored here, so the final delete reports the outcome.
                logFile.listFiles()?.forEach { child ->
                    deleteFileOrDirectoryInternal(child)
                }
            }
            logFile.delete()
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Depth-first delete that returns false at the first child it cannot remove, leaving the
     * remaining siblings in place.
     */
    private fun deleteFileOrDirectoryInternal(path: File): Boolean {
        return try {
            if (!path.exists()) return true
            if (path.isDirectory) {
                path.listFiles()?.forEach { child ->
                    if (!deleteFileOrDirectoryInternal(child)) return false
                }
            }
            path.delete()
        } catch (e: Throwable) {
            false
        }
    }

    fun getLogFile(): File? {
        AppLog.i(TAG, "getLogFile fileName: $fileName")
        return try {
            var dir = AppContext.context.externalCacheDir ?: return null
            if (folderName.isNotEmpty()) dir = File(dir, folderName)
            // Creates the directory as a side effect, even when the caller only reads or measures
            // the file.
            if (!dir.exists()) dir.mkdirs()
            val name = normalizeFileName()
            AppLog.i(TAG, "getLogFile name: $name")
            // An empty result only comes from an empty fileName, because any other input keeps at
            // least one character after replacement.
            if (name.isEmpty()) return null
            File(dir, name)
        } catch (e: Throwable) {
            AppLog.i(TAG, "getLogFile fileName: $fileName failed: ${e.message}")
            null
        }
    }

    fun getLogFileSize(): Long{
        try {
            val logFile = getLogFile() ?: return 0
            if (!logFile.exists() || !logFile.isFile) return 0
            // Files.size is only available from API 26, so older devices use File.length.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Files.size(logFile.toPath())
            } else {
                logFile.length()
            }
        }catch (e:Throwable){
            AppLog.i(TAG,"getLogFileSize: ${e.stackTrace}")
            e.printStackTrace()
        }
        return 0
    }

    private fun normalizeFileName(): String {
        // 简单过滤：将非法字符和空白替换为下划线
        val replaced = fileName.replace(Regex("""[\\/:*?"<>|\s]+"""), "_")
        if (replaced.isEmpty()) return ""
        // The suffix check is case-sensitive, so "x.LOG" becomes "x.LOG.log".
        return if (!replaced.endsWith(".log")) "$replaced.log" else replaced
    }

    // A new formatter per call: SimpleDateFormat is not safe across the threads that log.
    private val mSimpleDateFormat: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * 直接使用参数传文本即可，参数是 msg
     * 颜色是可以随意写入 通配符号，直接在写入 字符串的时候 使用通配符即可
     * color=\\033[40;31m  黑底红字
     */
    private fun writeLog(msg: String, lineBreak : String = "\n"){
        if(msg.isEmpty()) return
        try {
            // trySend returns at once; if it fails, the failure is only logged and the line is
            // dropped.
            val result = writeQueue.trySend(WriteTask(msg, lineBreak))
            if (result.isFailure) {
                AppLog.i(TAG, "writeLog enqueue failed: ${result.exceptionOrNull()?.message}")
            }
        }catch (e:Throwable){ /* 异常拦截不能外抛 */
        }
    }

    fun logD(msg : String, lineBreak : String = "\n"){
        // The timestamp is taken when logD is called, not when the queued line reaches the file.
        writeLog("${LOG_D}[D] ${mSimpleDateFormat.format(Date(System.currentTimeMillis()))} $msg$ANSI_RESET", lineBreak)
    }

    fun logE(msg : String, lineBreak : String = "\n"){
        writeLog("${LOG_E}[E] ${mSimpleDateFormat.format(Date(System.currentTimeMillis()))} $msg$ANSI_RESET", lineBreak)
    }

    fun logI(msg : String, lineBreak : String = "\n"){
        writeLog("${LOG_I}[I] ${mSimpleDateFormat.format(Date(System.currentTimeMillis()))} $msg$ANSI_RESET", lineBreak)
    }

    fun logV(msg : String, lineBreak : String = "\n"){
        writeLog("${LOG_V}[V] ${mSimpleDateFormat.format(Date(System.currentTimeMillis()))} $msg$ANSI_RESET", lineBreak)
    }

    fun logW(msg : String, lineBreak : String = "\n"){
        writeLog("${LOG_W}[W] ${mSimpleDateFormat.format(Date(System.currentTimeMillis()))} $msg$ANSI_RESET", lineBreak)
    }

    /**
     * Reads the whole file into memory and returns an empty string when the file is absent or
     * unreadable; lines still waiting in the queue are not included.
     */
    suspend fun readLogText(): String = withContext(Dispatchers.IO) {
        try {
            val logFile = getLogFile() ?: return@withContext ""
            if (!logFile.exists() || !logFile.isFile) return@withContext ""
            logFile.readText()
        } catch (e: Throwable) {
            AppLog.i(TAG, "readLogText failed: ${e.message}")
            ""
        }
    }

    private fun handleWriteTask(task: WriteTask) {
        try {
            val logFile = getLogFile() ?: return
            logFile.parentFile?.let { parent ->
                if (!parent.exists()) parent.mkdirs()
            }
            // Opens and closes the file for each entry, so the file is recreated if it was deleted
            // between writes.
            logFile.appendText(task.msg + task.lineBreak)
            AppLog.debug(TAG, "writeLog: ${task.msg}")
        } catch (e: Throwable) {
            AppLog.i(TAG, "writeLog failed: ${e.message}")
        }
    }

    init {
        // 后台按顺序消费写入队列
        queueScope.launch {
            // The loop suspends while the channel is empty and exits only if the channel is
            // closed.
            for (task in writeQueue) {
                handleWriteTask(task)
            }
        }
    }
}
