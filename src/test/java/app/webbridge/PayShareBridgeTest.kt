/*
 * Calls the bridge's payment, mini-program, WeChat share and authorization methods on a device
 * without WeChat. Alipay counts as installed only after installAlipay() registers it with the
 * shadow package manager. Outcomes are read as started intents, toasts, alert dialogs, the order
 * id kept in WebViewConfig and info lines logged under the "Logger" tag.
 */
package app.webbridge

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import com.norvovia.ui.web.H5TopicLiveActivity
import com.norvovia.utils.WebViewConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

/** Payments, mini programs, WeChat share and authorization; WeChat is not installed here. */
class PayShareBridgeTest : BridgeTestBase() {
    private val notInstalled = "\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef"

    /**
     * A PackageInfo carrying only the package name is enough for the shadow package manager to
     * report the app as installed.
     */
    private fun installAlipay() = shadowOf(activity.packageManager)
        .installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })

    @Test
    fun alipayIntentsAreBuiltFromThePageData() {
        bridge.jumpAlipay("alipays://platformapi/startapp?appId=1")
        // the latest first: Alipay's launcher (not a Prod build), then the page's own link
        assertEquals("com.eg.android.AlipayGphone", started()!!.component!!.packageName)
        assertEquals("alipays://platformapi/startapp?appId=1", started()!!.dataString)

        installAlipay()
        bridge.jumpToAliPayByMiniProgram("alipays://pay?tn=1")
        assertEquals("alipays://pay?tn=1&thirdPartSchema=demoapp://", started()!!.dataString)
        bridge.jumpToAliPayByMiniProgramExt("{\"prePayTn\":\"alipays://pay?tn=2&thirdPartSchema=\",\"orderId\":\"o2\"}")
        assertEquals("alipays://pay?tn=2&thirdPartSchema=demoapp://", started()!!.dataString)
        assertEquals("o2", WebViewConfig.orderId)
    }

    @Test
    fun alipayNotInstalledOpensItsPageAndTellsTheUser() {
        bridge.jumpToAliPayByMiniProgram("alipays://pay?tn=1")
        idle()
        // Without Alipay, the bridge opens its download page in H5TopicLiveActivity and shows a
        // dialog; the test checks the dialog's message and its negative button text.
        assertEquals("https://d.alipay.com", started()!!.getStringExtra(H5TopicLiveActivity.EXTRA_URL))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("\u8bf7\u5148\u5b89\u88c5\u652f\u4ed8\u5b9d\u5ba2\u6237\u7aef\u5b8c\u6210\u652f\u4ed8\u64cd\u4f5c", shadowOf(dialog).message)
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text == "\u6211\u5df2\u77e5\u6653")
    }

    @Test
    fun wechatPaymentsAndMiniPrograms() {
        bridge.nativeWeChatPay("{\"appid\":\"wx1\",\"orderId\":\"o1\"}")
        assertEquals(notInstalled, toast())
        bridge.jumpToMiniProgramPay("{\"username\":\"gh_1\",\"path\":\"pages/pay\",\"orderId\":\"o3\"}")
        // The order id is stored even though WeChat is missing.
        assertEquals("o3", WebViewConfig.orderId)
        // This call is only expected not to throw.
        bridge.toWebChatMiniProgram("{\"username\":\"gh_1\",\"path\":\"p\"}")

        bridge.jumpWxApplet("gh_1", "pages/a", "", 0)
        idle()
        // After idling, the fallback is a view intent on an https wechatpay.cn link.
        val fallback = started()!!
        assertEquals(Intent.ACTION_VIEW, fallback.action)
        assertTrue(fallback.dataString!!.startsWith("https://gamic.wechatpay.cn/"))

        bridge.wxNativeBridge("{bad")
        assertEquals("\u64cd\u4f5c\u5931\u8d25,mchId\u4e3a\u7a7a\uff01", toast())
        bridge.wxNativeBridge("{\"mchId\":\"m1\",\"appId\":\"wx1\",\"package\":\"p\"}")
        // Well-formed data with a mchId gives a different toast from the one for unparseable data.
        assertEquals("\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\uff01", toast())
    }

    @Test
    fun wechatShareRefusesEmptyInputAndNeedsWeChat() {
        assertFalse(bridge.isCanShareWeChat())
        // Each empty or unparseable input gets its own toast before WeChat is looked for.
        bridge.doShareUrl2WeChat("{}")
        assertEquals("\u94fe\u63a5\u4e3a\u7a7a", toast())
        bridge.doShareImage2WeChat("not json")
        assertEquals("\u56fe\u7247\u94fe\u63a5\u4e3a\u7a7a", toast())
        bridge.doShareBase64Image2WeChat("")
        assertEquals("\u56fe\u7247\u4e3a\u7a7a", toast())

        bridge.doShareUrl2WeChat("{\"url\":\"https://example.org/s\",\"title\":\"T\"}")
        idle()
        assertEquals(notInstalled, toast())
        bridge.doShareBase64Image2WeChat("data:image/png;base64,iVBORw0KGgo=")
        // The base64 image reaches the not-installed toast only after waitFor has run the looper
        // for a while, not after a single idle.
        waitFor { toast() == notInstalled }
    }

    @Test
    fun wechatAuthorizationShowsTheTipWithItsHighlight() {
        bridge.onWeChatAuthorization()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val tip = shadowOf(dialog).message as Spanned
        // The tip carries exactly one colour span, and the text under it is compared.
        val span = tip.getSpans(0, tip.length, ForegroundColorSpan::class.java).single()
        assertEquals("\u5fae\u4fe1\u6635\u79f0\u548c\u5934\u50cf", tip.subSequence(tip.getSpanStart(span), tip.getSpanEnd(span)).toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(notInstalled, toast())
    }

    @Test
    fun wxAuthFnCancelledKeepsThePage() {
        bridge.titleShow("Pay")
        bridge.wxAuthFn()
        idle()
        // Cancelling the authorization dialog shows no toast at all.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(toast())
    }

    @Test
    fun notInstalledTasksLogIt() = runBlocking {
        NewAndroidInterface.WebAlipayNotInstalledTask().execute()
        NewAndroidInterface.WebAlipayNotInstalledLogTask().execute()
        NewAndroidInterface.WebWechatNotDetectedTask().execute()
        val logged = ShadowLog.getLogsForTag("Logger").filter { it.type == Log.INFO }.map { it.msg }
        // Each task logs one info line, and the two Alipay tasks log the same text.
        assertEquals(listOf("\u652f\u4ed8\u5b9d\u672a\u5b89\u88c5", "\u652f\u4ed8\u5b9d\u672a\u5b89\u88c5", "\u6ca1\u6709\u68c0\u6d4b\u5230\u5b89\u88c5\u5fae\u4fe1"), logged)
    }
}
