package com.norvovia.ui.web

import android.graphics.Color
import android.net.Uri
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.core.os.bundleOf
import j4.AppLog

/**
 * The full-screen topic live page: the live video ([ARG_VIDEO_URL]) plays natively under the H5 page
 * ([ARG_URL]), whose transparent WebView lays the live room over it. The page plays, pauses and stops
 * the video through VideoControlInterface.
 */
class H5TopicLiveFullScreenFragmentOrigin : BaseWebViewFragment() {
    companion object {
        private const val TAG = "H5TopicLiveFullScreenFragmentOrigin ==>"
        const val ARG_VIDEO_URL = "video_url"

        fun newInstance(url: String?, videoUrl: String?) = H5TopicLiveFullScreenFragmentOrigin().apply {
            arguments = bundleOf(ARG_URL to url, ARG_VIDEO_URL to videoUrl)
        }
    }

    private var videoView: VideoView? = null
    private var videoUri: Uri? = null

    /** True after [stopVideo]: the player was released, so playing again sets the video anew. */
    private var stopped = false

    override fun onWebViewCreated(webView: WebView) {
        val container = webView.parent as FrameLayout
        webView.setBackgroundColor(Color.TRANSPARENT)
        val uri = arguments?.getString(ARG_VIDEO_URL)?.takeIf { it.isNotEmpty() }?.let(Uri::parse) ?: return
        videoUri = uri
        videoView = VideoView(requireContext()).also { video ->
            container.addView(
                video, 0,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            video.setVideoURI(uri)
            video.start()
        }
    }

    fun pauseVideo() {
        AppLog.d(TAG, "pauseVideo")
        videoView?.pause()
    }

    fun playVideo() {
        AppLog.d(TAG, "playVideo stopped = $stopped")
        val video = videoView ?: return
        if (stopped) {
            video.setVideoURI(videoUri)
            stopped = false
        }
        video.start()
    }

    fun stopVideo() {
        AppLog.d(TAG, "stopVideo")
        videoView?.stopPlayback()
        stopped = true
    }

    override fun onDestroyView() {
        videoView?.stopPlayback()
        videoView = null
        super.onDestroyView()
    }
}
