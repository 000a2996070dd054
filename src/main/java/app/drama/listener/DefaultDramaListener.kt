/*
 * Receives the short-drama SDK's request, playback and UI callbacks, and logs most of them under
 * one shared tag. Each override except createCustomView calls the base implementation first and
 * then adds its own work. Only a few callbacks do more than log: custom view creation and page
 * changes go through DramaViewHelper, and play and finish events go to DramaPlayReporter. The
 * class is open, so subclasses can override single callbacks and keep the rest of this behaviour.
 */
package app.drama.listener

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import drama.DramaPlayReporter
import drama.DramaViewHelper
import j4.AppLog

/**
 * 短剧回调实现
 */
open class DefaultDramaListener : IDJXDramaListener() {

    @JvmField
    val logTag = "Drama ==>"

    /**
     * 创建自定义View
     */
    override fun createCustomView(p0: ViewGroup?, p1: Map<String, Any>?): View? {
        AppLog.info(logTag, "createCustomView p0 = ${p0?.javaClass?.simpleName} ,p1 = $p1")
        // The helper's root view is used only when both the container and the params are non-null
        // and the helper returns a binding. Otherwise the SDK's default custom view is returned.
        // For example, a null p1 skips the helper and goes straight to super.
        return (if (p0 == null || p1 == null) null else DramaViewHelper.createView(p0, p1))?.root
            ?: super.createCustomView(p0, p1)
    }

    /**
     * 请求失败
     */
    override fun onDJXRequestFail(p0: Int, p1: String?, p2: Map<String, Any>?) {
        super.onDJXRequestFail(p0, p1, p2)
        AppLog.info(logTag, "onDJXRequestFail p0 = $p0 ,p1 = $p1 ,p2 = $p2")
    }

    /**
     * 开始请求
     */
    override fun onDJXRequestStart(p0: Map<String, Any>?) {
        super.onDJXRequestStart(p0)
        AppLog.info(logTag, "onDJXRequestStart p0 = $p0")
    }

    /**
     * 请求成功
     */
    override fun onDJXRequestSuccess(p0: List<Map<String, Any>>?) {
        super.onDJXRequestSuccess(p0)
        AppLog.info(logTag, "onDJXRequestSuccess p0 = $p0")
    }

    /**
     * 快进
     */
    override fun onDJXSeekTo(p0: Int, p1: Long) {
        super.onDJXSeekTo(p0, p1)
        AppLog.info(logTag, "onDJXSeekTo p0 = $p0 ,p1 = $p1")
    }

    /**
     * 播放器关闭
     */
    override fun onDJXClose() {
        super.onDJXClose()
        AppLog.info(logTag, "onDJXClose")
    }

    /**
     * 视频播放完成
     */
    override fun onDJXVideoCompletion(p0: Map<String, Any>?) {
        super.onDJXVideoCompletion(p0)
        AppLog.info(logTag, "onDJXVideoCompletion p0 = $p0")
    }

    /**
     * 页面切换
     */
    override fun onDJXPageChange(p0: Int, p1: Map<String, Any>?) {
        super.onDJXPageChange(p0, p1)
        AppLog.info(logTag, "onDJXPageChange p0 = $p0 ,p1 = $p1")
        // When p1 is null, the method returns after logging, so DramaViewHelper gets no page
        // change for that event.
        DramaViewHelper.onPageChange(p0, p1 ?: return)
    }

    /**
     * 视频继续播放
     */
    override fun onDJXVideoContinue(p0: Map<String, Any>?) {
        super.onDJXVideoContinue(p0)
        AppLog.info(logTag, "onDJXVideoContinue p0 = $p0")
    }

    /**
     * 视频播放结束
     */
    override fun onDJXVideoOver(p0: Map<String, Any>?) {
        super.onDJXVideoOver(p0)
        AppLog.info(logTag, "onDJXVideoOver p0 = $p0")

        // 上报播放结束
        DramaPlayReporter.reportVideoOver()
    }

    /**
     * 视频暂停
     */
    override fun onDJXVideoPause(p0: Map<String, Any>?) {
        super.onDJXVideoPause(p0)
        AppLog.info(logTag, "onDJXVideoPause p0 = $p0")
    }

    /**
     * 视频播放
     */
    override fun onDJXVideoPlay(p0: Map<String, Any>?) {
        super.onDJXVideoPlay(p0)
        AppLog.info(logTag, "onDJXVideoPlay p0 = $p0")

        // 从回调参数中获取短剧信息并上报
        val dramaId = p0?.get("drama_id")?.toString()?.toLongOrNull()
        // Both values go through toString, so numbers and numeric strings both parse, for example
        // 12 or "12" gives 12. Any other value, such as "abc", gives null.
        val index = p0?.get("index")?.toString()?.toIntOrNull()

        // Reporting needs both values present and positive. A missing drama_id, or an index of 0,
        // skips the report without any log.
        if (dramaId != null && index != null && dramaId > 0 && index > 0) {
            DramaPlayReporter.reportVideoPlay(dramaId, index)
        }
    }

    /**
     * 视频总时长变更
     */
    override fun onDurationChange(p0: Long) {
        // Only delegates to the base class and, unlike the other callbacks, writes no log.
        super.onDurationChange(p0)
    }

    /**
     * 剧集点击，暂不做上报
     */
    override fun onDramaGalleryClick(p0: Map<String, Any>?) {
        super.onDramaGalleryClick(p0)
        AppLog.info(logTag, "onDramaGalleryClick p0 = $p0")
    }

    /**
     * 展示剧集
     */
    override fun onDramaGalleryShow(p0: Map<String, Any>?) {
        super.onDramaGalleryShow(p0)
        AppLog.info(logTag, "onDramaGalleryShow p0 = $p0")
    }

    /**
     * 短剧切换
     */
    override fun onDramaSwitch(p0: Map<String, Any>?) {
        super.onDramaSwitch(p0)
        AppLog.info(logTag, "onDramaSwitch p0 = $p0")
    }

    /**
     * 激励弹窗显示
     */
    override fun onRewardDialogShow(p0: Map<String, Any>?) {
        super.onRewardDialogShow(p0)
        AppLog.info(logTag, "onRewardDialogShow p0 = $p0")
    }

    /**
     * 集数解锁回调
     */
    override fun onUnlockDialogAction(p0: String?, p1: Map<String, Any>?) {
        super.onUnlockDialogAction(p0, p1)
        AppLog.info(logTag, "onUnlockDialogAction p0 = $p0 ,p1 = $p1")
    }


}
