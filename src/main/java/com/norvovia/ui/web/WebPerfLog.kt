package com.norvovia.ui.web

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.webbridge.JsRequestLogger
import app.webbridge.createFloatingButton
import app.webbridge.createNetworkLogger
import app.webbridge.createPerfLogger
import app.webbridge.isEnabled
import app.webbridge.loadNetworkJs
import app.webbridge.loadPerformanceJs
import com.norvovia.utils.LogFileOutputUtils
import kotlinx.coroutines.launch

/**
 * A web fragment's request logging, set up only when the perf-log switch isEnabled() is on: one
 * JsRequestLogger on the perf log and one on the network log, and the floating button that shows both.
 * The logs are held here because the loggers hold them only weakly.
 */
class WebPerfLog private constructor(
    private val perf: LogFileOutputUtils,
    private val network: LogFileOutputUtils,
) {
    companion object {
        /** The JavaScript names the two asset scripts report to (`window.<name>.logRequest`). */
        const val PERF_LOGGER = "perfLogger"
        const val NETWORK_LOGGER = "networkLogger"

        /**
         * Adds both loggers through [addInterface] and the button to [root]; null, with nothing added,
         * when perf logging is off.
         */
        fun attach(fragment: Fragment, root: ViewGroup, addInterface: (Any, String) -> Unit): WebPerfLog? {
            if (!isEnabled()) return null
            val perf = createPerfLogger()
            val network = createNetworkLogger()
            addInterface(JsRequestLogger(fragment, perf), PERF_LOGGER)
            addInterface(JsRequestLogger(fragment, network), NETWORK_LOGGER)
            root.addView(createFloatingButton(fragment, perf, network))
            return WebPerfLog(perf, network)
        }
    }

    /** Injects both scripts into the page just loaded, as `javascript:` URLs through [loadUrl]. */
    fun inject(fragment: Fragment, loadUrl: (String) -> Unit) {
        fragment.lifecycleScope.launch {
            loadPerformanceJs()?.let(loadUrl)
            loadNetworkJs()?.let(loadUrl)
        }
    }
}
