package com.norvovia.ui

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.norvovia.R
import com.norvovia.ui.web.H5HomeFragment
import com.norvovia.ui.web.H5Pages
import com.norvovia.ui.web.TbsH5HomeFragment
import com.vellevik.lib_base.bean.MessageEvent
import j4.AppLog
import kotlinx.coroutines.launch
import utils.AppEventBus
import webpage.WebPage

/**
 * The launcher: hosts the H5 home page (X5 or system WebView, as [H5Pages.useX5] says) and takes the
 * bridge's events: [EVENT_SWITCH_PAGE] switches to the named page, [EVENT_UID_CLEARED] and
 * [EVENT_AGENT_BOUND] reload the current one. Back goes back in the page's history first.
 */
class HomeActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "HomeActivity ==>"
        private const val HOME_TAG = "h5_home"
        const val EVENT_UID_CLEARED = 655366
        const val EVENT_SWITCH_PAGE = 655377
        const val EVENT_AGENT_BOUND = 655378
    }

    private val homePage: WebPage?
        get() = supportFragmentManager.findFragmentByTag(HOME_TAG) as? WebPage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_host)
        if (savedInstanceState == null) {
            val url = H5Pages.url("home")
            val fragment = if (H5Pages.useX5) TbsH5HomeFragment.newInstance(url) else H5HomeFragment.newInstance(url)
            supportFragmentManager.beginTransaction().add(R.id.web_host_container, fragment, HOME_TAG).commit()
        }
        lifecycleScope.launch {
            AppEventBus.events.collect { event -> if (event is MessageEvent<*>) onMessageEvent(event) }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (homePage?.goBack() == true) return
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    private fun onMessageEvent(event: MessageEvent<*>) {
        AppLog.d(TAG, "onMessageEvent type = ${event.type}, data = ${event.data}")
        when (event.type) {
            EVENT_SWITCH_PAGE -> (event.data as? String)?.let(H5Pages::url)?.let { homePage?.loadPage(it) }
            EVENT_UID_CLEARED, EVENT_AGENT_BOUND -> homePage?.reload()
        }
    }
}
