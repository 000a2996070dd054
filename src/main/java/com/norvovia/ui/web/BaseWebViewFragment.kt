package com.norvovia.ui.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.webbridge.NewAndroidInterface
import app.webbridge.VideoControlInterface
import com.norvovia.R
import j4.AppLog
import jsbridge.WebBridge
import webpage.WebPage

/**
 * An H5 page in the system WebView, under a title bar the page can show ([showTitle]). It adds the
 * page's JavaScript interfaces, and with perf logging on the request loggers, their scripts and the
 * floating log button. The page's address is the argument [ARG_URL].
 */
open class BaseWebViewFragment : Fragment(), WebPage {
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
    private var perfLog: WebPerfLog? = null

    /** The page's bridge to native jobs; made in onCreate, as it registers for activity results. */
    private var androidInterface: NewAndroidInterface? = null
    private var titleBar: View? = null
    private var titleText: TextView? = null

    /** The page's WebView while the view exists. */
    protected val webView: WebView?
        get() = webBridge?.webViewHolder?.webView

    /** The bridge to the page while the view exists. */
    fun getWebBridge(): WebBridge? = webBridge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        androidInterface = NewAndroidInterface(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_web, container, false)

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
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
        addJavascriptInterfaces(webView)
        perfLog = WebPerfLog.attach(this, view as ViewGroup) { obj, name -> webView.addJavascriptInterface(obj, name) }
        onWebViewCreated(webView)
        arguments?.getString(ARG_URL)?.let { webView.loadUrl(it) }
    }

    /** The JavaScript interfaces every page of this kind gets. */
    @SuppressLint("JavascriptInterface")
    private fun addJavascriptInterfaces(webView: WebView) {
        webView.addJavascriptInterface(VideoControlInterface(this), VIDEO_CONTROL)
        androidInterface?.let { webView.addJavascriptInterface(it, ANDROID) }
    }

    /** Called once the WebView is in place, before the page loads; subclasses add their own views. */
    protected open fun onWebViewCreated(webView: WebView) {}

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
        webBridge?.webViewHolder?.let { holder ->
            holder.webView?.destroy()
            holder.webView = null
        }
        webBridge = null
        perfLog = null
        titleBar = null
        titleText = null
        super.onDestroyView()
    }
}
