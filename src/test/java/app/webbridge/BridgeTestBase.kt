package app.webbridge

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import api.BaseApiManager
import app.network.requestWechatAuth
import backend.StandInBackend
import c4.BaseApplication
import com.norvovia.ui.HomeActivity
import com.norvovia.ui.web.BaseWebViewFragment
import com.norvovia.ui.web.H5Pages
import com.norvovia.utils.HttpParamsUtils
import g4.HttpHeaderRegistry
import j4.FeatureFlags
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import utils.ClickGuard
import java.util.UUID

/**
 * The home screen with its H5 page in the system WebView, the page's bridge as the WebView holds it
 * ("android"), and the stand-in backend; the helpers read what a bridge call did.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
abstract class BridgeTestBase {
    companion object {
        private var headers = false
    }

    lateinit var home: ActivityController<HomeActivity>
    lateinit var activity: HomeActivity
    lateinit var webView: WebView
    lateinit var bridge: NewAndroidInterface

    @Before
    fun launch() {
        StandInBackend.start()
        if (!headers) {
            headers = true
            HttpHeaderRegistry.register { HttpParamsUtils.getHttpHeader() }
        }
        H5Pages.useX5 = false
        H5Pages.baseUrl = StandInBackend.url + "h5/"
        ClickGuard::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickGuard, 0L)
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        activity = home.get()
        idle()
        webView = (activity.supportFragmentManager.fragments.single() as BaseWebViewFragment).getWebBridge()!!.webViewHolder.webView!!
        bridge = web().getJavascriptInterface("android") as NewAndroidInterface
    }

    /** Closes the home screen, so its event collector ends with the test. */
    @After
    fun close() {
        home.pause().stop().destroy()
        idle()
    }

    fun web(): ShadowWebView = shadowOf(webView)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (network replies arrive from other threads). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out; last toast: ${toast()}" }
            Thread.sleep(20)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun started(of: Activity = activity): Intent? = shadowOf(of).nextStartedActivity

    /** Signs a new user in on the stand-in backend and keeps the session cookie, as the page does. */
    fun signIn(): String = runBlocking {
        val cookie = requestWechatAuth("code-" + UUID.randomUUID()).data!!.cookie!!
        FeatureFlags.setCustomCookies(cookie)
        BaseApiManager.fetchUserInfo()
        cookie
    }

    fun grant(vararg permissions: String) =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
}
