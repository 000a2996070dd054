/*
 * Hands each intent the activity is started or re-delivered with to the WeChat SDK, then finishes
 * straight away. Only a SendAuth response with ERR_OK and a non-empty code reaches AuthTipDialog;
 * requests and every other response are dropped.
 */
package com.norvovia.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dialog.AuthTipDialog
import utils.WeChatShare

/**
 * The activity WeChat returns to (it must be `<package>.wxapi.WXEntryActivity`): hands an
 * authorization code to [AuthTipDialog], then closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Made on first use, inside onCreate or onNewIntent, because it needs the activity as its
     * context.
     */
    private val api by lazy { WXAPIFactory.createWXAPI(this, WeChatShare.APP_ID, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the re-delivered intent.
        setIntent(intent)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && !resp.code.isNullOrEmpty()) {
            AuthTipDialog.onAuthCode(resp.code)
        }
    }
}
