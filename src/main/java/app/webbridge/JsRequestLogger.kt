/*
 * Takes JSON request records sent from web page JavaScript and turns each into a framed text
 * block. It writes the block through the log file helper at debug level for a successful request
 * and at error level otherwise. The helper is held only weakly, so after it is collected, entries
 * are dropped without error. If parsing fails, a separate error block is written with the stack
 * trace and the raw input.
 */
package app.webbridge

import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import j4.AppLog
import com.norvovia.utils.LogFileOutputUtils
import java.lang.ref.WeakReference
import org.json.JSONObject

class JsRequestLogger(
    fragment: Fragment,
    logUtils: LogFileOutputUtils
) {

    private val fragmentRef = WeakReference(fragment)
    /**
     * Every use goes through get()?., so a collected helper turns logD/logE into no-ops.
     */
    private val logUtilsRef = WeakReference(logUtils) /*  接口日志工具类 */

    /**
     * The annotation lets JavaScript call this once the object is added to a WebView. WebView
     * calls it on its own bridge thread, not the main thread.
     */
    @JavascriptInterface
    fun logRequest(jsonLog: String?) {
        // Null or empty input is ignored and nothing is logged.
        if (jsonLog.isNullOrEmpty()) return
        AppLog.log("Perf===>", "logRequest jsonLog = $jsonLog")
        runCatching {
            val sb = StringBuilder("\n")
            val json = JSONObject(jsonLog)
            val method = json.optString("method")
            val status = json.optString("status")
            val costTime = json.optString("costTime")
            val url = json.optString("url")
            var isOk = ""
            var msg = ""
            var code = ""
            var responseStr = ""
            // The response may be a nested object or a string holding JSON. If neither parses, the
            // raw string goes into responseStr and isOk/code/msg stay empty. For example,
            // "response":"oops" gives responseStr = "oops".
            runCatching {
                val rObj = json.optJSONObject("response")
                    ?: JSONObject(json.optString("response"))
                isOk = rObj.optString("isok")
                code = rObj.optString("code")
                msg = rObj.optString("msg")
            }.onFailure {
                responseStr = json.optString("response")
            }
            // Any one condition is enough. For example, status "500" with response {"code":"0"}
            // counts as success, while status "404" with no response fields is a failure.
            val success =
                status == "200" || status == "202" || (isOk == "true" || code == "0") /*  200、202 或 isok=true 或 code=0 为成功 */

            //拼接精简结果
            sb.append("\t${asteriskSeparator()}${asteriskSeparator()}\n")
            sb.append("\t\t").append(if (success) "✅" else "❌").append(" ")
                .append(method).append(" ").append(url).append(" ($costTime" + "ms)")
                .append(" ($status" + ")").append("\n")
                .append("\t\t")
                .apply {
                    // responseStr is empty when the response parsed, and also when it was missing
                    // or empty. In both cases the isok/code/msg summary is shown.
                    if (responseStr.isEmpty()) {
                        append("（isok:$isOk").append("，code:$code").append("，msg:$msg" + "）")
                    } else {
                        // The query is stripped first, so "app.js?v=2" counts as a script.
                        // Removing "response" keeps the script text out of the full JSON dump
                        // below.
                        if (url.substringBefore('?').endsWith(".js"))//处理js请求的返回值
                        {
                            json.remove("response")
                            append("response:接口返回的js字符串，安卓内部做了忽略处理~")
                        } else {
                            append("responseSre:" + responseStr)
                        }
                    }
                }
                .append("\n").append("\t\t").append(json).append("\n")
                .append("\t" + equalsSeparator() + equalsSeparator()).append("\n\n")
            sb.toString().let {
                if (success) logUtilsRef.get()?.logD(it) else logUtilsRef.get()?.logE(it)
                AppLog.log("Perf===>", "logRequest sb = $it")
                AppLog.log("Perf===>", "")
            }
        }.onFailure { e ->
            val sb = StringBuilder("\n")
            sb.append("\t${asteriskSeparator()}${asteriskSeparator()}\n")
                .append("\t❌ 监控异常: ${e.stackTraceToString()}\n").append("\t❌ 异常数据: $jsonLog\n")
                .append("\t${equalsSeparator()}${equalsSeparator()}\n\n").apply {
                    // Runs inside apply after the closing separator has been appended, so the
                    // whole error block is written.
                    logUtilsRef.get()?.logE(sb.toString())
                }
            AppLog.log("Perf===>", "logRequest 异常 ${e.stackTraceToString()}")
        }
    }

    /**
     *    生成等号分割线
     */
    private val equalsLine = lazy { buildEqualsLine() }

    /**
     * Both separator lines are built on first use and then reused.
     */
    private val asteriskLine = lazy { buildAsteriskLine() }

    private fun buildEqualsLine(): String {
        return "=================================================="
    }

    private fun buildAsteriskLine(): String {
        return "**************************************************"
    }

    private fun equalsSeparator() = equalsLine.value

    private fun asteriskSeparator() = asteriskLine.value
}
