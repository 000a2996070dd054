package com.norvovia.ui.web.tbs

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.webbridge.NewAndroidInterface
import app.webbridge.VideoControlInterface
import com.norvovia.R
import com.norvovia.ui.web.BaseWebViewFragment
import com.norvovia.ui.web.WebPerfLog
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import j4.AppLog
import webpage.WebPage

/**
 * An H5 page in Tencent's X5 WebView (which runs on the system WebView where no X5 core is
 * installed), under a title bar the page can show ([showTitle]). Like [BaseWebViewFragment] it adds
 * the page's JavaScript interfaces, and with perf logging on the request loggers, their scripts and
 * the floating log button. The page's address is the argument [ARG_URL].
 */
open class BaseTbsWebViewFragment : Fragment(), WebPage {
    companion object {
        private const val TAG = "BaseTbsWebViewFragment ==>"
        const val ARG_URL = BaseWebViewFragment.ARG_URL

        fun newInstance(url: String?) = BaseTbsWebViewFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }

    private var webView: WebView? = null
    private var perfLog: WebPerfLog? = null

    /** The page's bridge to native jobs; made in onCreate, as it registers for activity results. */
    private var androidInterface: NewAndroidInterface? = null
    private var titleBar: View? = null
    private var titleText: TextView? = null

    /** The page's X5 WebView while the view exists. */
    fun getWebView(): WebView? = webView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        androidInterface = NewAndroidInterface(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_web, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleBar = view.findViewById(R.id.web_title_bar)
        titleText = view.findViewById(R.id.web_title_text)
        view.findViewById<View>(R.id.web_title_back).setOnClickListener {
            if (!goBack()) requireActivity().onBackPressedDispatcher.onBackPressed()
        }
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
        addJavascriptInterfaces(webView)
        perfLog = WebPerfLog.attach(this, view as ViewGroup) { obj, name -> webView.addJavascriptInterface(obj, name) }
        arguments?.getString(ARG_URL)?.let { webView.loadUrl(it) }
    }

    /** The JavaScript interfaces every page of this kind gets. */
    private fun addJavascriptInterfaces(webView: WebView) {
        webView.addJavascriptInterface(VideoControlInterface(this), BaseWebViewFragment.VIDEO_CONTROL)
        androidInterface?.let { webView.addJavascriptInterface(it, BaseWebViewFragment.ANDROID) }
    }

    override fun setTitle(title: String?) {
        titleText?.text = title.orEmpty()
    }

    /** Shows the title bar with [title]; a null or empty title hides it. */
    fun showTitle(title: String?) {
        setTitle(title)
        titleBar?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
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
        perfLog = null
        titleBar = null
        titleText = null
        super.onDestroyView()
    }
}
