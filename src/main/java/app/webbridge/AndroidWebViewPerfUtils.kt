/*
 * Loads two JavaScript logger scripts from the app assets as "javascript:" strings, creates
 * timestamped log-file writers for perf and network output, and builds a draggable floating button
 * that opens a log collection dialog. Each logger factory starts a background deletion of
 * earlier-day files of its kind in the external cache "webview" folder and does not wait for it
 * before returning the writer. The button gets its style and a bottom-end FrameLayout position,
 * then a touch listener that tells a drag from a tap. A tap opens LogCollectDialog with both
 * writers, so they must be created before the button.
 */
package app.webbridge

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import c4.AppContext
import com.norvovia.utils.LogFileOutputUtils
import j4.AppLog
import j4.FeatureFlags
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val TAG = "Perf===>"

fun isEnabled(): Boolean = FeatureFlags.isPerfLogEnabled()

/**
 * Reads the asset on the IO dispatcher. Returns null if opening or reading fails; otherwise the
 * text, with common indentation removed by trimIndent, gets a "javascript:" prefix so it can be
 * loaded as a URL.
 */
suspend fun loadPerformanceJs(): String? {
    return withContext(Dispatchers.IO) {
        var jsResult: String? = null
        try {
            val content = AppContext.context.assets.open("perf_interface_logger.js")
                .bufferedReader().use { reader -> reader.readText() }
            jsResult = "javascript:" + content.trimIndent()
        } catch (e: Exception) {
            AppLog.i(TAG, "injectPerformanceJS e = ${e.stackTrace}")
        }
        AppLog.i(TAG, "injectPerformanceJS js isNullOrEmpty = ${jsResult.isNullOrEmpty()}")
        jsResult
    }
}

/**
 * Same path as the perf script: null when the asset cannot be read, else the prefixed script text.
 */
suspend fun loadNetworkJs(): String? {
    return withContext(Dispatchers.IO) {
        var jsResult: String? = null
        try {
            val content = AppContext.context.assets.open("network_logger.js")
                .bufferedReader().use { reader -> reader.readText() }
            jsResult = "javascript:" + content.trimIndent()
        } catch (e: Exception) {
            AppLog.i(TAG, "injectNetworkJS e = ${e.stackTrace}")
        }
        AppLog.i(TAG, "injectNetworkJS js isNullOrEmpty = ${jsResult.isNullOrEmpty()}")
        jsResult
    }
}

/**
 * The name has second precision (perf_ plus yyyyMMdd_HHmmss), so two calls within the same second
 * produce the same file name. The new file begins with today's prefix, so the cleanup launched
 * just before never deletes it.
 */
fun createPerfLogger(): LogFileOutputUtils {
    deleteOldPerfLogs()
    val date = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    return LogFileOutputUtils("perf_$date.log", "webview")
}

fun createNetworkLogger(): LogFileOutputUtils {
    deleteOldNetworkLogs()
    val date = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    return LogFileOutputUtils("network_$date.log", "webview")
}

/**
 * The prefix is computed on the calling thread before the launch. A file is deleted when it starts
 * with "perf_" but not with "perf_" plus today's yyyyMMdd. A missing folder or a null listFiles
 * result deletes nothing, and runCatching swallows any error.
 */
private fun deleteOldPerfLogs() {
    // 只保留今天的日志，删除其他日期的日志
    val todayPrefix = "perf_${SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())}"
    // This scope is created ad hoc and is not tied to any lifecycle, so the deletion is never
    // cancelled and the caller cannot await it.
    CoroutineScope(Dispatchers.IO).launch {
        runCatching {
            val cacheDir = File(AppContext.context.externalCacheDir, "webview")
            if (cacheDir.exists() && cacheDir.isDirectory) {
                cacheDir.listFiles()?.forEach { file ->
                    if (file.name.startsWith("perf_") && !file.name.startsWith(todayPrefix)) {
                        file.delete()
                    }
                }
            }
        }
    }
}

/**
 * Same rule as the perf cleanup, applied to files starting with "network_".
 */
private fun deleteOldNetworkLogs() {
    // 只保留今天的日志，删除其他日期的日志
    val todayPrefix = "network_${SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())}"
    CoroutineScope(Dispatchers.IO).launch {
        runCatching {
            val cacheDir = File(AppContext.context.externalCacheDir, "webview")
            if (cacheDir.exists() && cacheDir.isDirectory) {
                cacheDir.listFiles()?.forEach { file ->
                    if (file.name.startsWith("network_") && !file.name.startsWith(todayPrefix)) {
                        file.delete()
                    }
                }
            }
        }
    }
}

/** 创建悬浮按钮 */
fun createFloatingButton(
    fragment: Fragment,
    perf: LogFileOutputUtils,
    network: LogFileOutputUtils
): TextView {
    return TextView(fragment.requireContext()).apply {
        text = "收集日志"
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#FFFFFF"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setPadding(dpToPx(14), dpToPx(8), dpToPx(14), dpToPx(8))

        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(18).toFloat()
            setColor(Color.parseColor("#007AFF"))
            setStroke(dpToPx(1), Color.parseColor("#FFFFFF"))
        }
        elevation = dpToPx(4).toFloat()
        // The bottom-end gravity takes effect only when the button is added to a FrameLayout.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.END
        }
        attachDraggableButton(fragment, targetView = this, perf = perf, network = network)
    }
}

/** 让按钮可拖拽 +点击弹日志弹窗 */
@SuppressLint("ClickableViewAccessibility")
fun attachDraggableButton(
    fragment: Fragment,
    targetView: TextView,
    perf: LogFileOutputUtils,
    network: LogFileOutputUtils
) {
    targetView.setOnTouchListener(object : View.OnTouchListener {
        // Raw screen coordinates at touch-down and the view's position then; dragged stays false
        // until the movement passes the threshold.
        private var downX = 0f
        private var downY = 0f
        private var startX = 0f
        private var startY = 0f
        private var dragged = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returning false without a parent View means the listener never drags or opens the
            // dialog.
            val parent = v.parent as? View ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = v.x
                    startY = v.y
                    dragged = false
                    // Consuming DOWN is what lets this listener receive the following MOVE and UP
                    // events.
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // A 4dp threshold separates a tap from a drag: at density 2.0, dpToPx(4) is
                    // 8px, so a 6px jitter still counts as a tap.
                    if (!dragged && (kotlin.math.abs(dx) > dpToPx(4) || kotlin.math.abs(dy) > dpToPx(
                            4
                        ))
                    ) {
                        dragged = true
                    }
                    if (dragged) {
                        // coerceAtLeast(0) keeps the upper bound valid, because coerceIn throws
                        // when max is below min, which happens if the view is larger than its
                        // parent. Example: parent 1080, view 200, so maxX is 880; startX 850 plus
                        // dx 100 gives 950, clamped to 880.
                        val maxX = (parent.width - v.width).coerceAtLeast(0)
                        val maxY = (parent.height - v.height).coerceAtLeast(0)
                        v.x = (startX + dx).coerceIn(0f, maxX.toFloat())
                        v.y = (startY + dy).coerceIn(0f, maxY.toFloat())
                    }
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    // Only an UP without a drag opens the dialog, so ending a drag does not
                    // trigger a click.
                    if (!dragged) {
                        LogCollectDialog(fragment, perf, network).show()
                        v.performClick()
                    }
                    return true
                }
            }
            // ACTION_CANCEL and other actions fall through here; dragged keeps its value until the
            // next DOWN resets it.
            return false
        }
    })
}

/**
 * applyDimension returns a float and toInt truncates it: 4dp at density 2.625 is 10.5, which gives
 * 10px.
 */
fun dpToPx(dp: Int): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), AppContext.context.resources.displayMetrics
).toInt()
