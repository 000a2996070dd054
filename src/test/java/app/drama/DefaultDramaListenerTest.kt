/*
 * Runs DefaultDramaListener under Robolectric with the app setup from NetworkJobsTest.setUpApp.
 * The first test checks that each of the thirteen callbacks writes one log line under the
 * listener's tag. The second checks that a play and its end reach StandInBackend's sink as codes
 * 7201 and 7202, while malformed plays are skipped. The third checks that the custom view shows
 * title and episode text and is refreshed by page changes. Sink delivery happens in the
 * background, so awaitEvent polls.
 */
package app.drama

import android.widget.FrameLayout
import android.widget.TextView
import android.view.ViewGroup
import app.drama.listener.DefaultDramaListener
import app.network.NetworkJobsTest
import backend.StandInBackend
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The drama player's callbacks: logged, plays reported to the log sink, the custom info view.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultDramaListenerTest {
    private val listener = DefaultDramaListener()

    @Before
    fun setUp() = NetworkJobsTest.setUpApp()

    /**
     * Polls every 20 ms for up to 10 s and returns the newest sink event that matches; otherwise
     * it fails.
     */
    private fun awaitEvent(match: (Map<String, String>) -> Boolean): Map<String, String> {
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            StandInBackend.sinkEvents.lastOrNull(match)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no such event at the sink")
    }

    @Test
    fun everyCallbackLogs() {
        val data = mapOf<String, Any>("drama_id" to 0)
        listener.onDJXRequestStart(data)
        listener.onDJXRequestSuccess(listOf(data))
        listener.onDJXRequestFail(1, "fail", data)
        listener.onDJXSeekTo(1, 10L)
        listener.onDJXVideoPause(data)
        listener.onDJXVideoContinue(data)
        listener.onDJXVideoCompletion(data)
        listener.onDramaGalleryShow(data)
        listener.onDramaGalleryClick(data)
        listener.onDramaSwitch(data)
        listener.onRewardDialogShow(data)
        listener.onUnlockDialogAction("unlock", data)
        listener.onDJXClose()
        // The thirteen calls above each write exactly one line under the listener's own tag.
        assertEquals(13, ShadowLog.getLogsForTag(listener.logTag).size)
    }

    @Test
    fun aPlayIsReportedAndItsEndAfterIt_badValuesAreSkipped() {
        // A random id keeps older events at the shared sink from matching.
        val dramaId = Random.nextLong(1, Long.MAX_VALUE).toString()
        listener.onDJXVideoPlay(mapOf("drama_id" to dramaId, "index" to 3))
        awaitEvent { it["code"] == "7201" && it["drama_id"] == dramaId && it["index"] == "3" }
        // none of these is reported, so the end still belongs to the play above
        listener.onDJXVideoPlay(mapOf("drama_id" to "0", "index" to 1))
        listener.onDJXVideoPlay(mapOf("drama_id" to 9, "index" to "abc"))
        listener.onDJXVideoPlay(mapOf("drama_id" to 9, "index" to -1))
        listener.onDJXVideoPlay(null)
        // Even with null data, the end is reported with the id and index kept from the last valid
        // play.
        listener.onDJXVideoOver(null)
        awaitEvent { it["code"] == "7202" && it["drama_id"] == dramaId && it["index"] == "3" }
    }

    @Test
    fun customViewShowsTheDramaAndFollowsThePage() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Without a title no view is made, so the result is null.
        assertNull(listener.createCustomView(parent, mapOf("drama_id" to 5)))
        val view = listener.createCustomView(parent, mapOf("title" to "Spring Rain", "index" to 1))
            as ViewGroup
        val texts = { (0 until view.childCount).map { (view.getChildAt(it) as TextView).text.toString() } }
        assertEquals(listOf("Spring Rain", "第1集"), texts())
        // A page change rewrites both lines in place, and a given total is appended to the episode
        // line.
        listener.onDJXPageChange(1, mapOf("title" to "Autumn Wind", "index" to 2, "total" to 30))
        assertEquals(listOf("Autumn Wind", "第2集 / 共30集"), texts())
    }
}
