package com.norvovia.ui.web.tbs

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.norvovia.R
import com.norvovia.ui.web.BaseWebViewFragment
import com.norvovia.ui.web.WebPageFragment
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import j4.AppLog

/**
 * An H5 page in Tencent's X5 WebView (which runs on the system WebView where no X5 core is
 * installed), under a title bar the page can show ([showTitle]). Like [BaseWebViewFragment] it adds
 * the page's JavaScript interfaces, and with perf logging on the request loggers, their scripts and
 * the floating log button. The page's address is the argument [ARG_URL].
 */
open class BaseTbsWebViewFragment : WebPageFragment() {
    companion object {
        private const val TAG = "BaseTbsWebViewFragment ==>"
        const val ARG_URL = BaseWebViewFragment.ARG_URL

        fun newInstance(url: String?) = BaseTbsWebViewFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }

    private var webView: WebView? = null

    /** The page's X5 WebView while the view exists. */
    fun getWebView(): WebView? = webView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                AppLog.d(TAG, "onPageFinished url = $url")
                perfLog?.inject(this@BaseTbsWebViewFragment) { js -> this@BaseTbsWebViewFragment.webView?.loadUrl(js) }
            }
        }
        view.findViewById<FrameLayout>(R.id.web_container).addView(
            webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        this.webView = webView
        addJavascriptInterfaces(view as ViewGroup) { obj, name -> webView.addJavascriptInterface(obj, name) }
        arguments?.getString(ARG_URL)?.let { webView.loadUrl(it) }
    }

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
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
