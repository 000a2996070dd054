package com.norvovia.utils

import android.webkit.WebView
import org.json.JSONObject

/**
 * Removes [key] from the page's localStorage.
 */
fun WebView.deleteLocalStorageKey(key: String) {
    evaluateJavascript("localStorage.removeItem(${JSONObject.quote(key)});", null)
}
