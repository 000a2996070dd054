/*
 * Tests FileDownloadHelper in HomeActivity against a loopback HttpServer that serves a single PDF
 * body. An empty link is refused with a notice, and a denied storage permission stops the flow
 * before any download. A granted one saves the file under FileDownloader.downloadDir() and starts
 * an ACTION_VIEW intent with a file provider URI. The permission exchange is simulated: the test
 * confirms the rationale dialog, takes the request intent the activity started, and returns a
 * result. resolveFileName is checked on its own.
 */
package com.norvovia.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import app.webbridge.FileDownloadHelper
import c4.BaseApplication
import com.norvovia.ui.WebScreensTest.Companion.idle
import com.norvovia.ui.WebScreensTest.Companion.waitFor
import com.norvovia.ui.web.H5Pages
import com.sun.net.httpserver.HttpServer
import j4.FileDownloader
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Job 4: a page's file link is downloaded after the storage permission and opened by its type. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class FileDownloadTest {
    /**
     * Port 0 lets the system pick a free loopback port; the URL below reads it back from the
     * address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/files/report.pdf") { exchange ->
            val body = "%PDF-1.4 report".toByteArray()
            // The declared length must match the body that is written.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    @Before
    fun start() {
        server.start()
        // The same setting WebScreensTest's systemHome applies before building HomeActivity.
        H5Pages.useX5 = false
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun downloadAndOpen() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val url = "http://${server.address.hostString}:${server.address.port}/files/report.pdf"
        val saved = File(FileDownloader.downloadDir(), "report.pdf")

        FileDownloadHelper.downloadAndOpen(activity, "")
        idle()
        // Index 0 of the notices; the later indexes assume it is there.
        assertEquals(listOf("notice: 文件链接不能为空"), notices())

        // denied: nothing is downloaded or opened
        FileDownloadHelper.downloadAndOpen(activity, url)
        answerRationaleAndPermission(activity, PackageManager.PERMISSION_DENIED)
        // The pause lets any background work run before the absence of the intent and of the file
        // is checked.
        Thread.sleep(300)
        idle()
        assertTrue(started(activity).none { it.action == Intent.ACTION_VIEW })
        assertFalse(saved.exists())

        FileDownloadHelper.downloadAndOpen(activity, url)
        answerRationaleAndPermission(activity, PackageManager.PERMISSION_GRANTED)
        var opened: Intent? = null
        // started() drains the queue of started activities, so the intent is captured in the same
        // poll that finds it; a later call would not see it again.
        waitFor { started(activity).firstOrNull { it.action == Intent.ACTION_VIEW }?.also { opened = it } != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals("application/pdf", opened!!.type)
        // The URI uses the provider authority and a downloads path, not the file path.
        assertEquals("content://com.norvovia.fileprovider/downloads/report.pdf", opened!!.data!!.toString())
        // Without the read grant, the opening app could not read the content URI.
        assertTrue(opened!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("%PDF-1.4 report", saved.readText())
        // Indexes 1 and 2 follow the empty-link notice, so the denied attempt added no notice.
        assertEquals("notice: 开始下载...", notices()[1])
        assertTrue(notices()[2].startsWith("notice: 保存成功："))
    }

    @Test
    fun fileNameFromLinkOrFallback() {
        // The last path segment is used without the query, and its inner dots are kept.
        assertEquals("a.b.txt", FileDownloadHelper.resolveFileName("https://h5.example.com/d/a.b.txt?x=1"))
        // A link with no file-like segment, or one that is not a usable URL, falls back to file_
        // followed by digits.
        for (link in listOf("https://h5.example.com/download", "https://h5.example.com/", "::")) {
            assertTrue(link, FileDownloadHelper.resolveFileName(link).matches(Regex("file_\\d+")))
        }
    }

    /** What the user was told of: Logger's notices, logged rather than shown as toasts. */
    private fun notices() = ShadowLog.getLogsForTag("Logger").map { it.msg }

    /**
     * Collects intents until the first null, consuming each one.
     */
    private fun started(activity: HomeActivity) = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    /** The rationale is shown first; confirming it asks the system, which answers [result]. */
    private fun answerRationaleAndPermission(activity: HomeActivity, result: Int) {
        // Idling first lets the rationale dialog show.
        idle()
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(rationale.isShowing)
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the rationale starts the permission request as an activity-result intent,
        // which the activity is then made to receive.
        val request = started(activity).single { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), names.toList())
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application keeps later permission checks consistent with the
            // result returned below.
            shadowOf(activity.application).grantPermissions(*names)
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        // Runs the result callback and anything it posts.
        idle()
    }
}
