/*
 * Drives the home screen's page bridge, as BridgeTestBase sets it up, through its account,
 * clipboard, navigation, bar and notification calls. Each outcome is read from Robolectric
 * shadows: FeatureFlags values, the WebView's last URL, last script and reload count, toasts and
 * started intents. FeatureFlags, teen mode and H5Pages are shared objects, and each test sets them
 * as it needs. started() takes one recorded start off the queue, so a null after it proves no
 * further start was made. Posted work is run with idle() before each check, and network replies
 * are awaited with waitFor.
 */
package app.webbridge

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import com.norvovia.R
import com.norvovia.ui.HomeActivity
import com.norvovia.ui.web.BaseWebViewFragment
import com.norvovia.ui.web.H5Pages
import com.norvovia.ui.web.H5TopicLiveActivity
import com.norvovia.ui.web.TbsH5HomeFragment
import com.norvovia.utils.TeenModeManager
import j4.FeatureFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vzan.live.chuan_shan_jia.activity.HomeShortVideoActivity
import kotlin.concurrent.thread

/** Account and storage, clipboard, navigation, bars and page jobs, called as the page calls them. */
class AccountPageBridgeTest : BridgeTestBase() {
    @Test
    fun accountValuesAreStoredAndCleared() {
        // The three setters act at once, because the checks follow without idling the looper.
        bridge.saveToken("t1"); bridge.saveZbid("1001"); bridge.addCustomCookies("sid=a")
        assertEquals("t1", FeatureFlags.getToken()); assertEquals("1001", FeatureFlags.getZbid())
        assertEquals("sid=a", bridge.getCustomCookies())
        bridge.cleanToken(); bridge.cleanZbid()
        // If either read returned null, the joined text would contain "null", so "" proves that
        // both read back as empty strings.
        assertEquals("", FeatureFlags.getToken() + FeatureFlags.getZbid())

        // join() waits for the worker thread to end, so the stored uid is visible before the
        // check.
        thread { bridge.saveEncryptedUid("uid1") }.join() // a page's call arrives off the main thread
        assertEquals("uid1", FeatureFlags.getEncryptedUid())
        bridge.cleanEncryptedUid()
        // The cleared uid, the localStorage script, one reload and the finishing activity are all
        // checked only after idling, so the test expects them as posted main-thread work.
        idle()
        assertEquals("", FeatureFlags.getEncryptedUid())
        assertTrue(web().lastEvaluatedJavascript.contains("localStorage.removeItem(\"Authorization\")"))
        assertEquals(1, web().reloadInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun switchAccountTakesAKnownCookieOnly() {
        val cookie = signIn()
        // The backend answers an unknown cookie on another thread, so waitFor runs the looper
        // until the refusal toast appears; the stored cookie stays the signed-in one.
        bridge.switchAccount("{\"cookieVal\":\"sid=unknown\"}")
        waitFor { toast() != null }
        assertEquals(cookie, FeatureFlags.getCustomCookies())

        bridge.openBusiness()
        idle()
        bridge.switchAccount("{\"cookieVal\":\"$cookie\"}")
        // A cookie the backend knows ends with the WebView loading the home page, whose URL
        // H5Pages builds under the backend's h5/ path set in launch().
        waitFor { web().lastLoadedUrl == H5Pages.url("home") }
    }

    @Test
    fun logoutAndAgentCenter() {
        bridge.Go2AgentCenter("{\"encryptedUid\":\"e42\"}")
        assertEquals("e42", FeatureFlags.getEncryptedUid())
        val page = started()!!
        assertEquals(H5TopicLiveActivity::class.java.name, page.component!!.className)
        // With baseUrl set to the backend URL plus "h5/", the uid e42 yields
        // <backend>/h5/agent/center?encryptedUid=e42.
        assertEquals(H5Pages.baseUrl + "agent/center?encryptedUid=e42", page.getStringExtra(H5TopicLiveActivity.EXTRA_URL))
        bridge.Go2AgentCenter("{not json")
        assertNull(started())

        FeatureFlags.setToken("t")
        bridge.logoutApp()
        assertEquals("", FeatureFlags.getToken())
        val home = started()!!
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK on the new home screen drops the old task, so no earlier screen
        // is left below it.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun copyTextFillsTheClipboardAndRefusesNothing() {
        // Empty text gets a toast instead of a clip.
        bridge.copyText("")
        assertEquals("\u65e0\u5185\u5bb9\u53ef\u590d\u5236", toast())
        bridge.copyText("invite-123")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("invite-123", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun pageSwitchesAndPagesOpen() {
        bridge.openMinePage()
        idle()
        assertEquals(H5Pages.url("mine"), web().lastLoadedUrl)
        bridge.h5ToBindProxySuccess()
        idle()
        assertEquals(1, web().reloadInvocations)

        bridge.openBrowser("https://example.org/a")
        assertEquals("https://example.org/a", started()!!.dataString)
        bridge.phoneCallAction("10086")
        assertEquals(Intent.ACTION_DIAL, started()!!.action)
        bridge.phoneCallAction(null)
        assertEquals("\u7535\u8bdd\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a", toast())
        bridge.jumpToAgentAction("https://example.org/agent")
        assertEquals("https://example.org/agent", started()!!.getStringExtra(H5TopicLiveActivity.EXTRA_URL))
        bridge.jumpToAgentApplyAction("")
        assertNull(started())

        bridge.openShortVideo()
        // launch() reset ClickGuard's lastClickTime to 0, so the first tap passes and the second,
        // made at once, falls inside the guard.
        bridge.openShortVideo()
        assertEquals(HomeShortVideoActivity::class.java.name, started()!!.component!!.className)
        assertNull("a second tap at once is dropped", started())
        // This entry is not held back by the taps just made and still opens the short video
        // screen.
        bridge.go2watchShortPlay()
        assertEquals(HomeShortVideoActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun topicPagesAreClosedInTeenMode() {
        TeenModeManager.setTeenMode(true)
        bridge.openUrlPage("https://example.org/topic")
        assertNull(started())
        assertTrue(toast()!!.startsWith("\u5f53\u524d\u5904\u4e8e\u9752\u5c11\u5e74\u6a21\u5f0f"))
        // Teen mode is a shared setting, so turning it off here also leaves it clear for later
        // tests.
        TeenModeManager.setTeenMode(false)
        bridge.startTopicLivePage("https://example.org/topic")
        assertEquals("https://example.org/topic", started()!!.getStringExtra(H5TopicLiveActivity.EXTRA_URL))
    }

    @Test
    fun x5HomePageHoldsTheBridgeToo() {
        // useX5 is set before the second home screen is built, so that screen hosts the X5
        // fragment; launch() sets the flag back to false for each test.
        H5Pages.useX5 = true
        val x5 = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val fragment = x5.supportFragmentManager.fragments.single() as TbsH5HomeFragment
        val page = shadowOf(fragment.getWebView()!!.view as WebView)
        val x5Bridge = page.getJavascriptInterface("android") as NewAndroidInterface
        x5Bridge.refleshPageData()
        // The X5 bridge evaluates a javascript: URL and a single-quoted removeItem, unlike the
        // scripts of the system WebView's bridge in the other tests.
        assertEquals("javascript:refleshPageData()", page.lastEvaluatedJavascript)
        x5Bridge.cleanEncryptedUid()
        idle()
        assertEquals("localStorage.removeItem('Authorization');", page.lastEvaluatedJavascript)
    }

    @Test
    fun goBackOutsideTheHomeScreenClosesIt() {
        val screen = Robolectric.buildActivity(HomeShortVideoActivity::class.java).setup().get()
        idle()
        val fragment = screen.supportFragmentManager.fragments.single() as BaseWebViewFragment
        val other = shadowOf(fragment.getWebBridge()!!.webViewHolder.webView).getJavascriptInterface("android") as NewAndroidInterface
        other.goBack()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun titleAndPageEvents() {
        bridge.titleShow("Orders")
        idle()
        val bar = activity.findViewById<View>(R.id.web_title_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        bridge.goHome()
        bridge.titleShow("")
        idle()
        assertEquals(View.GONE, bar.visibility)
        bridge.refleshPageData()
        assertTrue(web().lastEvaluatedJavascript.contains("\"refleshPageData\""))
        bridge.appclickEvent("{\"x\":1,\"y\":2}")
        idle()
        assertTrue(web().lastEvaluatedJavascript.contains("\"_clickFirstPlay\""))
    }

    @Test
    fun barsAndNotifications() {
        val density = activity.resources.displayMetrics.density
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The height is in dp, rounded half up: 50 px at density 1.5 gives 33.3 + 0.5 = 33.8,
        // which toInt() cuts to 33.
        assertEquals((activity.resources.getDimensionPixelSize(id) / density + 0.5f).toInt(), bridge.getStatusBarHeight())
        assertTrue(bridge.getNavigationBarHeight() >= 0)

        val manager = activity.getSystemService(NotificationManager::class.java)
        assertEquals(1, bridge.isNotificationEnabled())
        // A channel with IMPORTANCE_NONE turns the answer to 0 while app notifications are still
        // on; turning those off also gives 0.
        manager.createNotificationChannel(NotificationChannel("order", "Orders", NotificationManager.IMPORTANCE_NONE))
        assertEquals(0, bridge.isNotificationEnabled())
        shadowOf(manager).setNotificationsEnabled(false)
        assertEquals(0, bridge.isNotificationEnabled())

        bridge.goToAppNotificationSettings()
        // The settings start is read from the application's record, not the activity's.
        val settings = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(activity.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
