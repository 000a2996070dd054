package com.bytedance.sdk.djx.interfaces.listener

import android.view.View
import android.view.ViewGroup

/**
 * Stands in for the short-drama SDK's (Pangle DJX) drama player listener, which no registry serves:
 * the callbacks the player makes, each an open no-op, and no custom view of its own.
 */
abstract class IDJXDramaListener {
    open fun createCustomView(p0: ViewGroup?, p1: Map<String, Any>?): View? = null
    open fun onDJXRequestFail(p0: Int, p1: String?, p2: Map<String, Any>?) {}
    open fun onDJXRequestStart(p0: Map<String, Any>?) {}
    open fun onDJXRequestSuccess(p0: List<Map<String, Any>>?) {}
    open fun onDJXSeekTo(p0: Int, p1: Long) {}
    open fun onDJXClose() {}
    open fun onDJXVideoCompletion(p0: Map<String, Any>?) {}
    open fun onDJXPageChange(p0: Int, p1: Map<String, Any>?) {}
    open fun onDJXVideoContinue(p0: Map<String, Any>?) {}
    open fun onDJXVideoOver(p0: Map<String, Any>?) {}
    open fun onDJXVideoPause(p0: Map<String, Any>?) {}
    open fun onDJXVideoPlay(p0: Map<String, Any>?) {}
    open fun onDurationChange(p0: Long) {}
    open fun onDramaGalleryClick(p0: Map<String, Any>?) {}
    open fun onDramaGalleryShow(p0: Map<String, Any>?) {}
    open fun onDramaSwitch(p0: Map<String, Any>?) {}
    open fun onRewardDialogShow(p0: Map<String, Any>?) {}
    open fun onUnlockDialogAction(p0: String?, p1: Map<String, Any>?) {}
}
