package com.norvovia.ui.web

import androidx.core.os.bundleOf
import j4.AppLog

/**
 * The full-screen topic live page ([ARG_URL]): the live room's audio and video are the page's own,
 * and the page pauses, plays and stops them through VideoControlInterface.
 */
class H5TopicLiveFullScreenFragmentOrigin : BaseWebViewFragment() {
    companion object {
        private const val TAG = "H5TopicLiveFullScreenFragmentOrigin ==>"

        fun newInstance(url: String?) = H5TopicLiveFullScreenFragmentOrigin().apply {
            arguments = bundleOf(ARG_URL to url)
        }
    }

    /** Runs [action] on each of the page's audio and video elements. */
    private fun eachMedia(action: String) {
        webView?.evaluateJavascript("document.querySelectorAll('video,audio').forEach(function(m){$action});", null)
    }

    fun pauseVideo() {
        AppLog.d(TAG, "pauseVideo")
        eachMedia("m.pause();")
    }

    fun playVideo() {
        AppLog.d(TAG, "playVideo")
        eachMedia("m.play();")
    }

    /** Pauses and goes back to the start. */
    fun stopVideo() {
        AppLog.d(TAG, "stopVideo")
        eachMedia("m.pause();m.currentTime=0;")
    }
}
