package app.webbridge

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.norvovia.utils.LogFileOutputUtils
import kotlinx.coroutines.launch

/**
 * 日志弹窗：shows the page's two request logs, the perf log first, then the network log. The files
 * keep ANSI colour codes around each line; they are left out of the shown text.
 */
class LogCollectDialog(
    private val fragment: Fragment,
    private val perf: LogFileOutputUtils,
    private val network: LogFileOutputUtils
) {
    private val ansi = Regex("\u001B\\[[0-9;]*m")

    /** Reads both logs in the background, then shows them while the fragment is still added. */
    fun show() {
        fragment.lifecycleScope.launch {
            val perfText = perf.readLogText().replace(ansi, "").trim()
            val networkText = network.readLogText().replace(ansi, "").trim()
            val context = fragment.context ?: return@launch
            val text = TextView(context).apply {
                setTextIsSelectable(true)
                typeface = Typeface.MONOSPACE
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8))
                text = "【接口日志】${perf.fileName}\n${perfText.ifEmpty { "（暂无）" }}\n\n" +
                    "【网络日志】${network.fileName}\n${networkText.ifEmpty { "（暂无）" }}"
            }
            AlertDialog.Builder(context)
                .setTitle("收集日志")
                .setView(ScrollView(context).apply { addView(text) })
                .setPositiveButton("关闭", null)
                .show()
        }
    }
}
