package com.norvovia.viewmodel

import androidx.fragment.app.Fragment
import api.BaseApiManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.network.broadcastReminderSwitchRequest
import app.network.requestScanAppCode
import app.network.requestRecognizeCommand
import c4.ForegroundActivity
import com.norvovia.ui.HomeActivity
import com.norvovia.utils.HttpParamsUtils
import com.norvovia.utils.IntentUtils
import com.vellevik.lib_base.bean.MessageEvent
import j4.FeatureFlags
import j4.ToastUtils
import kotlinx.coroutines.launch
import utils.AppEventBus

/**
 * The state and requests behind a web page's bridge calls: scanned codes (bind, topic, agent), the
 * region the page scans in, topic subscription, the encrypted uid and account switching, through the
 * network layer's requests.
 */
class BaseWebViewViewModel : ViewModel() {
    private var region: String? = null

    /** The encrypted uid the page last saved; a page's call sets it from the bridge's thread. */
    @Volatile
    private var encryptedUid: String? = null

    /** Binds the scanned code to the user (the backend's scanAppCode); a failure shows its message. */
    fun bindScanResult(scanResult: String) {
        viewModelScope.launch {
            val response = requestScanAppCode(hashMapOf("code" to scanResult))
            ToastUtils.show(if (response.isSuccess) "\u7ed1\u5b9a\u6210\u529f" else response.errorMsg)
        }
    }

    /** Recognizes a scanned topic code and opens that topic's live page in the screen in front. */
    fun submitTopicCode(code: String) {
        viewModelScope.launch {
            val response = requestRecognizeCommand(hashMapOf("command" to code))
            val liveUrl = response.data?.liveUrl
            if (!response.isSuccess || liveUrl.isNullOrEmpty()) {
                ToastUtils.show(response.errorMsg.takeUnless { it.isNullOrEmpty() } ?: "\u672a\u8bc6\u522b\u5230\u8bdd\u9898")
                return@launch
            }
            ForegroundActivity.current?.let { IntentUtils.startH5TopicLiveActivity(it, liveUrl) }
        }
    }

    fun getCurrentRegion(): String? = region

    fun setRegion(region: String?) {
        this.region = region
    }

    /**
     * Binds the user to the agent of the scanned code in [region]; once bound the home page is told
     * ([HomeActivity.EVENT_AGENT_BOUND]) so it reloads. A failure shows its message.
     */
    fun bindAgent(fragment: Fragment, code: String, region: String) {
        fragment.lifecycleScope.launch {
            val response = requestScanAppCode(hashMapOf("code" to code, "region" to region, "type" to "agent"))
            if (response.isSuccess) {
                AppEventBus.post(MessageEvent(HomeActivity.EVENT_AGENT_BOUND, 0))
            } else {
                ToastUtils.show(response.errorMsg)
            }
        }
    }

    /** Subscribes to the page's topic: reads whether live reminders reach the user and says so. */
    fun subscribe() {
        viewModelScope.launch {
            val response = broadcastReminderSwitchRequest(HttpParamsUtils.getHttpParams(HashMap()))
            if (!response.isSuccess) {
                ToastUtils.show(response.errorMsg)
                return@launch
            }
            ToastUtils.show(
                if (response.data?.isOpen == true) "\u8ba2\u9605\u6210\u529f\uff0c\u5f00\u64ad\u5c06\u63d0\u9192\u60a8"
                else "\u8ba2\u9605\u6210\u529f\uff0c\u8bf7\u5728\u6d88\u606f\u8bbe\u7f6e\u4e2d\u5f00\u542f\u5f00\u64ad\u63d0\u9192"
            )
        }
    }

    fun saveEncryptedUid(uid: String?) {
        encryptedUid = uid
    }

    /**
     * Switches to the account whose session cookie the page gave: requests go with [cookie] from
     * now on once the backend knows the user by it (the user info request); then the home screen
     * goes to its home page. A cookie the backend refuses keeps the current account. Returns
     * whether it switched.
     */
    suspend fun switchAccount(cookie: String): Boolean {
        val previous = FeatureFlags.getCustomCookies()
        FeatureFlags.setCustomCookies(cookie)
        val response = BaseApiManager.fetchUserInfo()
        if (!response.isSuccess || response.data == null) {
            FeatureFlags.setCustomCookies(previous)
            ToastUtils.show(response.errorMsg)
            return false
        }
        AppEventBus.post(MessageEvent(HomeActivity.EVENT_SWITCH_PAGE, "home"))
        return true
    }
}
