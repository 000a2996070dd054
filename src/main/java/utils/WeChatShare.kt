/*
 * Sends links and images to a WeChat chat through the open SDK. shareUrl wraps a web page with its
 * title and description. shareBase64 and shareRemoteImage first turn their input into image bytes.
 * All of them end in send, which checks that WeChat is installed, builds the request and returns
 * sendReq's own Boolean. No client is kept between calls: each one creates and registers a fresh
 * IWXAPI. Every failure path before sendReq shows a toast and returns false.
 */
package utils

import android.util.Base64
import c4.AppContext
import com.norvovia.bean.H5ShareImage2WeChatBean
import com.norvovia.bean.H5ShareUrl2WeChatBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import j4.AppLog
import j4.FileDownloader
import j4.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Shares links and images to a WeChat chat through the WeChat open SDK.
 */
object WeChatShare {
    private const val TAG = "WeChatShare"
    const val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * A new API object is created on each call and registered with APP_ID before any use.
     */
    private fun api(): IWXAPI = WXAPIFactory.createWXAPI(AppContext.context, APP_ID, true).also {
        it.registerApp(APP_ID)
    }

    /** Whether WeChat is installed, so a share can be sent. */
    fun canShare(): Boolean = api().isWXAppInstalled

    /** Shares a web page card; returns whether the request reached WeChat. */
    fun shareUrl(bean: H5ShareUrl2WeChatBean): Boolean {
        val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = bean.url }).apply {
            title = bean.title
            description = bean.description
        }
        return send(message, "webpage")
    }

    /** Shares base64 image data (a "data:image/...;base64," prefix is allowed). */
    fun shareBase64(base64: String): Boolean {
        val bytes = try {
            // substringAfter returns the whole string when "base64," is absent. So
            // "data:image/jpeg;base64,QUJD" decodes "QUJD", and bare data decodes as-is.
            Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            ToastUtils.show("\u56fe\u7247\u6570\u636e\u5f02\u5e38")
            return false
        }
        return shareImage(bytes)
    }

    /** Downloads the image of [bean] off the main thread, then shares it. */
    suspend fun shareRemoteImage(bean: H5ShareImage2WeChatBean): Boolean {
        // withContext moves the download to the IO pool, so callers may suspend from the main
        // thread.
        val bytes = withContext(Dispatchers.IO) {
            try {
                // A null imageUrl makes the !! throw inside the try. It is caught, logged and
                // treated like a failed download.
                FileDownloader.client.newCall(Request.Builder().url(bean.imageUrl!!).build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.bytes() else null
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "shareRemoteImage url = ${bean.imageUrl} e = ${e.message}")
                null
            }
        }
        // A failed status, a missing body and an exception all arrive here as null and end in the
        // download-failure toast.
        if (bytes == null) {
            ToastUtils.show("\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25")
            return false
        }
        return shareImage(bytes)
    }

    private fun shareImage(bytes: ByteArray): Boolean =
        send(WXMediaMessage(WXImageObject().apply { imageData = bytes }), "img")

    private fun send(message: WXMediaMessage, type: String): Boolean {
        val api = api()
        if (!api.isWXAppInstalled) {
            ToastUtils.show("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef")
            return false
        }
        val req = SendMessageToWX.Req().apply {
            // The transaction is the message type plus the current milliseconds, for example "img"
            // followed by the time, which tells one request from the next.
            transaction = "$type${System.currentTimeMillis()}"
            this.message = message
            // WXSceneSession sends the message to a chat rather than to the timeline or
            // favourites.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        return api.sendReq(req)
    }
}
