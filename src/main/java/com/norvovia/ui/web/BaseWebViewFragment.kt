package com.norvovia.ui.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.norvovia.R
import j4.AppLog
import jsbridge.WebBridge

/**
 * An H5 page in the system WebView, under a title bar the page can show ([showTitle]). It adds the
 * page's JavaScript interfaces, and with perf logging on the request loggers, their scripts and the
 * floating log button. The page's address is the argument [ARG_URL].
 */
open class BaseWebViewFragment : WebPageFragment() {
    companion object {
        private const val TAG = "BaseWebViewFragment ==>"
        const val ARG_URL = "url"

        /** The JavaScript name of the VideoControlInterface. */
        const val VIDEO_CONTROL = "videoControl"

        /** The JavaScript name of the NewAndroidInterface. */
        const val ANDROID = "android"

        fun newInstance(url: String?) = BaseWebViewFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }

    private var webBridge: WebBridge? = null

    /** The page's WebView while the view exists. */
    protected val webView: WebView?
        get() = webBridge?.webViewHolder?.webView

    /** The bridge to the page while the view exists. */
    fun getWebBridge(): WebBridge? = webBridge

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                AppLog.d(TAG, "onPageStarted url = $url")
            }

            override fun onPageFinished(view: WebView, url: String?) {
                AppLog.d(TAG, "onPageFinished url = $url")
                perfLog?.inject(this@BaseWebViewFragment) { js -> this@BaseWebViewFragment.webView?.loadUrl(js) }
            }
        }
        view.findViewById<FrameLayout>(R.id.web_container).addView(
            webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        webBridge = WebBridge(webView)
        addJavascriptInterfaces(view as ViewGroup) { obj, name -> webView.addJavascriptInterface(obj, name) }
        onWebViewCreated(webView)
        arguments?.getString(ARG_URL)?.let { webView.loadUrl(it) }
    }

    /** Called once the WebView is in place, before the page loads; subclasses add their own views. */
    protected open fun onWebViewCreated(webView: WebView) {}

    override fun loadPage(url: String) {
        webView?.loadUrl(url)
    }

    override fun reload() {
        webView?.reload()
    }

    override fun goBack(): Boolean {
        val webView = webView ?: return false
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    override fun onDestroyView() {
        webBridge?.webViewHolder?.let { holder ->
            holder.webView?.destroy()
            holder.webView = null
        }
        webBridge = null
        super.onDestroyView()
    }
}
