package com.norvovia.ui.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.webbridge.NewAndroidInterface
import app.webbridge.VideoControlInterface
import com.norvovia.R
import webpage.WebPage

/**
 * What an H5 page's fragment has whichever WebView shows the page: the layout, the title bar the page
 * can show ([showTitle]) and the page's JavaScript interfaces.
 */
abstract class WebPageFragment : Fragment(), WebPage {
    /** The page's bridge to native jobs; made in onCreate, as it registers for activity results. */
    private var androidInterface: NewAndroidInterface? = null
    private var titleBar: View? = null
    private var titleText: TextView? = null

    /** The perf loggers of the page on view, while perf logging is on. */
    protected var perfLog: WebPerfLog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        androidInterface = NewAndroidInterface(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleBar = view.findViewById(R.id.web_title_bar)
        titleText = view.findViewById(R.id.web_title_text)
        view.findViewById<View>(R.id.web_title_back).setOnClickListener {
            if (!goBack()) requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Adds the JavaScript interfaces every page gets, through its WebView's [add], and with perf
     * logging on the request loggers and the floating log button on [root].
     */
    protected fun addJavascriptInterfaces(root: ViewGroup, add: (obj: Any, name: String) -> Unit) {
        add(VideoControlInterface(this), BaseWebViewFragment.VIDEO_CONTROL)
        androidInterface?.let { add(it, BaseWebViewFragment.ANDROID) }
        perfLog = WebPerfLog.attach(this, root, add)
    }

    override fun setTitle(title: String?) {
        titleText?.text = title.orEmpty()
    }

    /** Shows the title bar with [title]; a null or empty title hides it. */
    fun showTitle(title: String?) {
        setTitle(title)
        titleBar?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        perfLog = null
        titleBar = null
        titleText = null
        super.onDestroyView()
    }
}
