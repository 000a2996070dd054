/*
 * Bridges web-page requests to native actions: three tasks only log that a payment or chat app is
 * missing, one opens the short-video screen, and two run a runtime-permission request before
 * acting. The permission tasks build a PermissionRequester chain with a rationale interceptor, and
 * their companion helpers react to the (granted list, allGranted) callback. Both permission tasks
 * depend on the owning NewAndroidInterface for the web bridge, the WebView and the scan launcher.
 */
package app.webbridge

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.norvovia.R
import com.norvovia.utils.IntentUtils
import i3.PermissionRequester
import i4.PermissionRationale
import j4.AppLog
import j4.Logger
import org.json.JSONObject
import vzan.live.chuan_shan_jia.activity.HomeShortVideoActivity

class NewAndroidInterface {
    class WebAlipayNotInstalledTask {
        suspend fun execute() {
            Logger.info("支付宝未安装")
        }
    }

    class WebAlipayNotInstalledLogTask {
        suspend fun execute() {
            Logger.info("支付宝未安装")
        }
    }

    class WebWechatNotDetectedTask {
        suspend fun execute() {
            Logger.info("没有检测到安装微信")
        }
    }

    /**
     * Asks for the permissions the page listed, shows the page-supplied rationale text, then
     * reports allGranted back to the page under the callback name it gave.
     */
    class WebPermissionCallbackTask(
        private val activity: FragmentActivity,
        private val list: List<String>,
        private val rationale: String,
        private val callback: String?,
        private val owner: NewAndroidInterface,
    ) {
        companion object {
            // Reports the result to the page both through the bridge and by calling the named JS function
            private fun notifyJsPermissionResult(callback: String?, owner: NewAndroidInterface, list: List<String?>?, allGranted: Boolean) {
                // The callback name must be non-null; an empty name returns before either
                // notification is sent.
                callback!!
                if (callback.length <= 0) {
                    return
                }
                owner.webBridge?.jsCallback()?.call(callback, allGranted.toString())
                // The injected script walks the dotted name from window and calls the last part
                // with the boolean; for example "app.onPerm" with false runs
                // window.app.onPerm(false). JSONObject.quote turns the name into a JS string
                // literal, so quotes in it are escaped.
                owner.webView?.evaluateJavascript(
                    "javascript:(function(n,v){var o=window,p=n.split('.');" +
                        "for(var i=0;i<p.length-1;i++){o=o[p[i]];}o[p[p.length-1]](v);})" +
                        "(${JSONObject.quote(callback)},$allGranted)",
                    null
                )
                AppLog.debug("=========allGranted========" + allGranted)
            }
        }

        suspend fun execute() = PermissionRequester.with(activity)
            .permissions(list)
            .interceptor(PermissionRationale(rationale))
            .request { grantedList, allGranted -> notifyJsPermissionResult(callback, owner, grantedList, allGranted) }
    }

    class WebOpenShortVideoTask(
        private val activity: FragmentActivity,
    ) {
        suspend fun execute() = activity.run {
            startActivity(HomeShortVideoActivity.newIntent(this))
        }
    }

    /**
     * Requests the camera permission group with the scan rationale and starts the QR scan only
     * once it is granted.
     */
    class WebScanQrCodeTask(
        private val activity: FragmentActivity,
        private val owner: NewAndroidInterface,
    ) {
        companion object {
            private fun launchScanOnGranted(owner: NewAndroidInterface, activity: FragmentActivity, list: List<String>, allGranted: Boolean) {
                // A partial or denied grant does nothing, so the page gets no scan result and no
                // notification.
                if (!allGranted) {
                    return
                }
                owner.scanTopicLauncher.launch(IntentUtils.startQRCodeScan(activity))
            }
        }

        suspend fun execute() = PermissionRequester.with(activity)
            .permissionGroups(arrayOf(Manifest.permission.CAMERA))
            .interceptor(PermissionRationale(R.string.base_web_scan_permission_request))
            .request { list, allGranted -> launchScanOnGranted(owner, activity, list, allGranted) }
    }
}
