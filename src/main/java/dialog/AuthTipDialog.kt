package dialog

import app.webbridge.BaseDialog
import c4.AppContext
import c4.ForegroundActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import j4.ToastUtils
import utils.WeChatShare

/**
 * The WeChat authorization tip: the user agrees to it before WeChat is asked for an authorization
 * code. The code comes back through the WeChat callback activity ([onAuthCode]).
 */
object AuthTipDialog {
    private const val SCOPE = "snsapi_userinfo"
    private var pending: ((String) -> Unit)? = null

    /** Shows the tip on the activity in front; true when the user agreed (false with no activity). */
    suspend fun show(tip: CharSequence): Boolean {
        val activity = ForegroundActivity.current ?: return false
        return BaseDialog(
            activity,
            "\u5fae\u4fe1\u6388\u6743",
            tip,
            "\u540c\u610f",
            "\u53d6\u6d88",
            true,
        ).await()
    }

    /**
     * Shows the tip; once agreed, asks WeChat for an authorization code of request [type] and hands
     * it to [onCode] when WeChat returns it. Without WeChat installed the user is told so.
     */
    suspend fun show(tip: CharSequence, type: Int, onCode: (String) -> Unit) {
        if (!show(tip)) {
            return
        }
        val api = WXAPIFactory.createWXAPI(AppContext.context, WeChatShare.APP_ID, true)
        if (!api.isWXAppInstalled) {
            ToastUtils.show("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef")
            return
        }
        api.registerApp(WeChatShare.APP_ID)
        pending = onCode
        api.sendReq(SendAuth.Req().apply {
            scope = SCOPE
            state = "auth_$type"
        })
    }

    /** Called with WeChat's authorization code: hands it to the waiting caller, once. */
    fun onAuthCode(code: String) {
        val callback = pending ?: return
        pending = null
        callback(code)
    }
}
