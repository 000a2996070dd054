/*
 * Tests the H5 screens driven by H5Pages. HomeActivity hosts TbsH5HomeFragment when useX5 is true
 * and H5HomeFragment otherwise, and both load pages under H5Pages.baseUrl. Events posted on
 * AppEventBus switch or reload the home page. NewAndroidInterface opens H5TopicLiveActivity, whose
 * VideoControlInterface runs script on media elements. With perf logging on, the JsRequestLogger
 * interfaces write files under externalCacheDir/webview and a draggable button shows them. The
 * companion's idle and waitFor are shared with FileDownloadTest.
 */
package com.norvovia.ui

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.webbridge.JsRequestLogger
import app.webbridge.NewAndroidInterface
import app.webbridge.VideoControlInterface
import c4.AppContext
import c4.BaseApplication
import com.norvovia.ui.web.H5HomeFragment
import com.norvovia.ui.web.H5Pages
import com.norvovia.ui.web.H5TopicLiveActivity
import com.norvovia.ui.web.H5TopicLiveFullScreenFragmentOrigin
import com.norvovia.ui.web.TbsH5HomeFragment
import com.vellevik.lib_base.bean.MessageEvent
import j4.FeatureFlags
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import utils.AppEventBus

/** Jobs 1-3 of the web screens: the home page and its switching, the live page's video, request logging. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class WebScreensTest {
    private val base = "http://localhost:8080/h5/"

    @Before
    fun pages() {
        // Reset before every test; tests that need the system WebView go through systemHome, which
        // turns useX5 off again.
        H5Pages.baseUrl = base
        H5Pages.useX5 = true
    }

    @Test
    fun homeLoadsAndSwitchesPages() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.fragments.single() as TbsH5HomeFragment
        // The fragment's wrapper exposes an inner view, which is a WebView here.
        val web = shadowOf(fragment.getWebView()!!.view as WebView)
        assertEquals("${base}home", web.lastLoadedUrl)
        // Pairs of event name and expected page path; ShopMain also leads to home.
        for ((name, path) in listOf("business" to "business", "introduction" to "introduction", "mine" to "mine",
            "work" to "work", "ShopMain" to "home", "home" to "home")) {
            AppEventBus.post(MessageEvent(655377, name))
            idle()
            assertEquals("$base$path", web.lastLoadedUrl)
        }
        AppEventBus.post(MessageEvent(655377, "nowhere"))
        AppEventBus.post(MessageEvent<Any?>(655366, null))
        AppEventBus.post(MessageEvent(655378, 0))
        idle()
        // After these three events the page is still home, while the reload count reaches 2.
        assertEquals("${base}home", web.lastLoadedUrl)
        assertEquals(2, web.reloadInvocations)
    }

    @Test
    fun livePageVideoFollowsThePage() {
        val (home, homeWeb) = systemHome()
        val bridge = homeWeb.getJavascriptInterface("android") as NewAndroidInterface
        // The call is made off the main thread and joined, as a page's bridge call would arrive.
        thread { bridge.startTopicLivePage("${base}live/7") }.join()
        val intent = shadowOf(home.requireActivity()).nextStartedActivity
        // The started intent is handed to the live screen, so the URL it loads comes from the
        // bridge call.
        val screen = Robolectric.buildActivity(H5TopicLiveActivity::class.java, intent).setup().get()
        val live = screen.supportFragmentManager.fragments.single() as H5TopicLiveFullScreenFragmentOrigin
        val web = shadowOf(live.getWebBridge()!!.webViewHolder.webView!!)
        assertEquals("${base}live/7", web.lastLoadedUrl)
        val control = web.getJavascriptInterface("videoControl") as VideoControlInterface
        val calls = listOf(VideoControlInterface::pauseVideo to "m.pause();", VideoControlInterface::playVideo to "m.play();",
            VideoControlInterface::stopVideo to "m.pause();m.currentTime=0;")
        for ((call, action) in calls) {
            thread { call(control) }.join() // a page's call arrives off the main thread
            idle()
            // Each call targets every video and audio element on the live page.
            assertEquals("document.querySelectorAll('video,audio').forEach(function(m){$action});", web.lastEvaluatedJavascript)
        }
        // the home page's interface is ignored
        (homeWeb.getJavascriptInterface("videoControl") as VideoControlInterface).stopVideo()
        idle()
        // No script was ever evaluated on the home page.
        assertNull(homeWeb.lastEvaluatedJavascript)
    }

    @Test
    fun perfLoggingLogsRequestsAndShowsThem() {
        // Enabled before systemHome, so the loggers and the button are added when the fragment is
        // created.
        FeatureFlags.setPerfLogEnabled(true)
        val (fragment, web) = systemHome()
        val perf = web.getJavascriptInterface("perfLogger") as JsRequestLogger
        val network = web.getJavascriptInterface("networkLogger") as JsRequestLogger
        // onPageFinished is called by hand; the test then polls until the injected logger script
        // is loaded as a javascript: URL.
        web.webViewClient.onPageFinished(fragment.getWebBridge()!!.webViewHolder.webView!!, web.lastLoadedUrl)
        waitFor { web.lastLoadedUrl.startsWith("javascript:") && "window.networkLogger" in web.lastLoadedUrl }

        // Status 200 marks success even though isok is false.
        perf.logRequest("""{"method":"GET","url":"http://localhost/ok","status":"200","costTime":"5","response":{"isok":false}}""")
        network.logRequest("""{"method":"GET","url":"http://localhost/app.js","status":"200","costTime":"3","response":"var secret=1"}""")
        // Input that is not JSON still produces a log entry, with the failure mark.
        network.logRequest("not json")
        val perfLog = waitForLog("perf_") { "/ok" in it }
        assertTrue(perfLog, "✅ GET http://localhost/ok (5ms) (200)" in perfLog)
        val networkLog = waitForLog("network_") { "not json" in it && "app.js" in it }
        // The body of a JavaScript response is replaced by a label, so its contents are never
        // written.
        assertTrue(networkLog, "接口返回的js字符串" in networkLog)
        assertFalse(networkLog, "secret" in networkLog)
        assertTrue(networkLog, "❌ 监控异常" in networkLog)

        val root = fragment.requireView() as ViewGroup
        // Measured and laid out by hand so that the button has a position to drag.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1000, 1600)
        val button = find<TextView>(root).single { it.text == "收集日志" }
        val (x, y) = button.x to button.y
        touch(button, -40f, -50f) // beyond the 4dp slop: a drag
        assertEquals(x - 40f, button.x)
        assertEquals(y - 50f, button.y)
        // A drag opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        touch(button, 3f, 3f) // within the slop: a tap
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val shown = find<TextView>(ShadowDialog.getLatestDialog().window!!.decorView).joinToString { it.text }
        assertTrue(shown, "✅ GET http://localhost/ok" in shown && "监控异常" in shown)
        // The tap left the dragged position unchanged.
        assertEquals(x - 40f, button.x)
    }

    @Test
    fun perfLoggingOffAddsNothing() {
        val (fragment, web) = systemHome()
        // Relies on perf logging being off when this test starts.
        assertNull(web.getJavascriptInterface("perfLogger"))
        assertNull(web.getJavascriptInterface("networkLogger"))
        assertTrue(find<TextView>(fragment.requireView()).none { it.text == "收集日志" })
    }

    @Test
    fun logRequestSuccessRule() {
        FeatureFlags.setPerfLogEnabled(true)
        val perf = systemHome().second.getJavascriptInterface("perfLogger") as JsRequestLogger
        val cases = mapOf(
            "202" to """{}""" to "✅", "500" to """{"isok":true}""" to "✅", "500" to """{"code":0}""" to "✅",
            "500" to """"{\"code\":\"0\"}"""" to "✅", "404" to """{"isok":false,"code":"1","msg":"nf"}""" to "❌",
        )
        // mapOf keeps insertion order, so index i links request r$i to its expected mark. A 2xx
        // status passes, and otherwise isok true or a code of 0 passes, even as a string or inside
        // a JSON-encoded string. The 404 with isok false fails.
        cases.keys.forEachIndexed { i, (status, response) ->
            perf.logRequest("""{"method":"POST","url":"http://localhost/r$i","status":"$status","costTime":"1","response":$response}""")
        }
        // r4 is logged last, so its presence means all five are written.
        val log = waitForLog("perf_") { "/r4" in it }
        cases.values.forEachIndexed { i, mark -> assertTrue(log, "$mark POST http://localhost/r$i " in log) }
        // A failure also records its isok, code and msg.
        assertTrue(log, "（isok:false，code:1，msg:nf）" in log)
    }

    private fun systemHome(): Pair<H5HomeFragment, org.robolectric.shadows.ShadowWebView> {
        H5Pages.useX5 = false
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.fragments.single() as H5HomeFragment
        return fragment to shadowOf(fragment.getWebBridge()!!.webViewHolder.webView!!)
    }

    /**
     * Down at (100, 100), then move and up at (100+dx, 100+dy), all with one timestamp, so only
     * the distance decides between a drag and a tap.
     */
    private fun touch(view: View, dx: Float, dy: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f).forEach { (action, k) ->
            val event = MotionEvent.obtain(t, t, action, 100f + k * dx, 100f + k * dy, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    /**
     * Each poll rereads and joins every file with the prefix; the text from the poll that
     * satisfied done is returned.
     */
    private fun waitForLog(prefix: String, done: (String) -> Boolean): String {
        var text = ""
        waitFor {
            text = File(AppContext.context.externalCacheDir, "webview").listFiles().orEmpty()
                .filter { it.name.startsWith(prefix) }.joinToString { it.readText() }
            done(text)
        }
        return text
    }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /**
         * Sleeps and idles in turns for up to 10 s, so results that background threads post to the
         * main looper still run.
         */
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(20)
                idle()
            }
        }

        /**
         * Pre-order list of the view and all its descendants, including the root itself.
         */
        fun all(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

        /**
         * reified lets filterIsInstance check T at run time.
         */
        inline fun <reified T : View> find(view: View): List<T> = all(view).filterIsInstance<T>()
    }
}
