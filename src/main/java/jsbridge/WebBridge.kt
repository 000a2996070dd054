package jsbridge

import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import org.json.JSONObject

/**
 * The native side of a system-WebView page: calls into the page's JavaScript and handles the back key
 * for it. Every call is posted to the main thread when it comes from another one (JavaScript interface
 * calls arrive on a WebView background thread), and does nothing once the WebView is gone.
 */
class WebBridge(webView: WebView) {
    /** Holds the page's WebView; cleared when the fragment's view is destroyed. */
    class WebViewHolder(var webView: WebView?)

    val webViewHolder = WebViewHolder(webView)

    /** Calls page functions and events. */
    val jsBridge = JsBridge()

    private val callback = JsCallback()

    /** The callbacks a page named for a result (e.g. of a permission request). */
    fun jsCallback(): JsCallback = callback

    inner class JsBridge {
        /** Calls the page's function [name] with [arg] as a string. */
        fun callJs(name: String, arg: String?) = invoke(name, arg)

        /** Tells the page of the event [name]: calls its function of that name, without an argument. */
        fun notifyEvent(name: String) = invoke(name, null)
    }

    inner class JsCallback {
        /** Calls the page's callback [name] (a dotted path from window, e.g. "app.onPerm") with [arg]. */
        fun call(name: String, arg: String?) = invoke(name, arg)
    }

    /**
     * Back key: goes back in the page's history when it has one and reports the key as handled;
     * any other key, or no history, is left to the caller.
     */
    fun handleKey(keyCode: Int, event: KeyEvent?): Boolean {
        val webView = webViewHolder.webView ?: return false
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    /**
     * Walks the dotted [name] from window and calls the function there, if there is one. Name and
     * argument go in as JS string literals (JSONObject.quote), so neither can inject script.
     */
    private fun invoke(name: String, arg: String?) {
        val webView = webViewHolder.webView ?: return
        val value = if (arg == null) "" else JSONObject.quote(arg)
        val script = "javascript:(function(n){var o=window,p=n.split('.');" +
            "for(var i=0;i<p.length-1&&o;i++){o=o[p[i]];}" +
            "var f=o&&o[p[p.length-1]];if(typeof f==='function'){f.call(o${if (arg == null) "" else ",$value"});}})" +
            "(${JSONObject.quote(name)})"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null)
        } else {
            webView.post { webViewHolder.webView?.evaluateJavascript(script, null) }
        }
    }
}
