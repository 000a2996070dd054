/*
 * Exposes three JavaScript-callable methods that let a web page pause, play or stop media
 * playback. Each call logs, then posts to the UI thread through the host activity and forwards to
 * the fragment only if it is still alive and is an H5TopicLiveFullScreenFragmentOrigin; otherwise
 * it does nothing.
 */
package app.webbridge

import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.norvovia.ui.web.H5TopicLiveFullScreenFragmentOrigin
import j4.AppLog
import java.lang.ref.WeakReference

/**
 * H5 JavaScript 接口类，用于页面与原生进行音视频播放状态控制交互
 */
class VideoControlInterface(fragment: Fragment) {
    
    // 弱引用持有 Fragment，防止内存泄漏
    private val fragmentRef: WeakReference<Fragment> = WeakReference(fragment)
    /**
     * 外层 Activity 对象
     */
    private val activity by lazy {
        // Evaluated once, on first access. If the fragment is then collected or not attached, null
        // is cached and every later call is ignored.
        fragmentRef.get()?.activity
    }

    /**
     * 获取当前持有的 Fragment
     */
    fun getFragment(): Fragment? = fragmentRef.get()

    /**
     * 暂停音视频播放
     */
    @JavascriptInterface
    fun pauseVideo() {
        AppLog.i(TAG, "VideoControlInterface: pauseVideo called")
        // JavascriptInterface methods run off the main thread, hence the UI-thread hop. The
        // fragment is read again inside the block because it may be collected in between.
        activity?.runOnUiThread {
              (fragmentRef.get()  as? H5TopicLiveFullScreenFragmentOrigin)?.let {
                it.pauseVideo()
              }
        }
    }

    /**
     * 播放音视频
     */
    @JavascriptInterface
    fun playVideo() {
        AppLog.i(TAG, "VideoControlInterface: playVideo called")
        activity?.runOnUiThread {
            (fragmentRef.get()  as? H5TopicLiveFullScreenFragmentOrigin)?.let {
                it.playVideo()
            }
        }
    }

    /**
     * 停止音视频播放
     */
    @JavascriptInterface
    fun stopVideo() {
        AppLog.i(TAG, "VideoControlInterface: stopVideo called")
        activity?.runOnUiThread {
            (fragmentRef.get()  as? H5TopicLiveFullScreenFragmentOrigin)?.let {
                it.stopVideo()
            }
        }
    }

    companion object {
        const val TAG = "VideoControlInterface ==>"
    }
}
