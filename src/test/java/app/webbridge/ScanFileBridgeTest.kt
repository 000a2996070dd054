/*
 * Calls the bridge's scanning, permission, image saving and file download methods and follows each
 * one through Robolectric. The scanner is driven by building ScanQrCodeActivity on a generated QR
 * picture and returning its result to the home screen. A missing permission is answered by
 * cancelling the rationale dialog. Page callbacks are read from the WebView's last evaluated
 * script, saved images from output streams registered with the shadow content resolver, and
 * backend replies with waitFor.
 */
package app.webbridge

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.norvovia.ui.scan.ScanQrCodeActivity
import com.norvovia.ui.web.H5TopicLiveActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking

/** Scanning, permission requests, images and files, called as the page calls them. */
class ScanFileBridgeTest : BridgeTestBase() {
    /**
     * Encodes text into a 200 by 200 QR matrix, paints set cells black and all others white, and
     * returns the result as PNG bytes; the same pictures serve as scanner input and as image data
     * to save.
     */
    private fun qrPng(text: String): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 200) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /**
     * The scanner the bridge started reads [text] from a picture and closes; the home screen is in
     * front again when its result goes back (a reply may arrive before the result call returns).
     */
    private fun scan(text: String) {
        // The for-result record gives the request to answer, while the plain start record still
        // holds the same start for the class check.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScanQrCodeActivity::class.java.name, started()!!.component!!.className)
        val picture = File.createTempFile("qrcode", ".png").apply { writeBytes(qrPng(text)) }
        // The scanner gets the request's intent with the picture file as its data, so it reads the
        // code from the file.
        val scanner = Robolectric.buildActivity(ScanQrCodeActivity::class.java, Intent(request.intent).setData(Uri.fromFile(picture))).setup()
        val result = shadowOf(scanner.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        scanner.pause().stop().destroy()
        // Pausing and resuming the home screen brings it back in front before its result arrives.
        home.pause().resume()
        shadowOf(activity).receiveResult(request.intent, result.resultCode, result.resultIntent)
        idle()
    }

    private fun cancelRationale() {
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
    }

    @Test
    fun scanQrCodeHandsTheCodeToThePage() {
        grant(Manifest.permission.CAMERA)
        bridge.scanQrCode()
        idle()
        scan("code-'1'")
        assertTrue(web().lastEvaluatedJavascript.contains("\"scanQRCodeCallback\""))
        // The code's single quotes reach the page inside a double-quoted string argument.
        assertTrue(web().lastEvaluatedJavascript.contains("\"code-'1'\""))
    }

    @Test
    fun scanWithoutCameraPermissionStartsNoScanner() {
        bridge.scanQrCode()
        cancelRationale()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun scannedCodesGoToTheViewModel() {
        // Signing in first keeps a session cookie for the backend requests that the scans below
        // trigger.
        signIn()
        grant(Manifest.permission.CAMERA)
        bridge.onScanCodeBind()
        scan("bind-code-1")
        waitFor { toast() == "\u7ed1\u5b9a\u6210\u529f" }

        bridge.onScanCodeTopic()
        idle()
        scan("share #t3# topic")
        // peek waits for the start without taking it, so started() can still read it; "#t3#" in
        // the scanned text becomes topic=t3 in the URL.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(started()!!.getStringExtra(H5TopicLiveActivity.EXTRA_URL)!!.endsWith("live/1002?topic=t3"))
        bridge.onScanCodeTopic()
        idle()
        scan("no topic in this code")
        waitFor { toast() == "\u672a\u8bc6\u522b\u5230\u8bdd\u9898" }
        assertNull(started())

        bridge.scanHomeQrCode("{\"region\":\"102\"}")
        idle()
        scan("agent-7")
        // The reply to the home scan is expected to reload the WebView once.
        waitFor { web().reloadInvocations == 1 }

        bridge.onTopicSubscribe()
        waitFor { toast()!!.startsWith("\u8ba2\u9605\u6210\u529f") }
    }

    @Test
    fun requestPermissionsReportsToThePageCallback() {
        bridge.requestPermissions("{\"permissions\":[]}")
        assertEquals("\u6743\u9650\u5217\u8868\u4e3a\u7a7a", toast())

        // The permissions value may be a single string, and a cancelled rationale reports "false"
        // to the named page function.
        bridge.requestPermissions("{\"permissions\":\"android.permission.CAMERA\",\"promptMessage\":\"why\",\"callbackName\":\"app.onPerm\"}")
        cancelRationale()
        assertTrue(web().lastEvaluatedJavascript.endsWith("f.call(o,\"false\");}})(\"app.onPerm\")"))

        grant(Manifest.permission.CAMERA)
        // Here the JSON arrives wrapped as a JSON string literal and is still parsed; with the
        // permission granted, it reports "true".
        bridge.requestPermissions("\"{\\\"permissions\\\":[\\\"android.permission.CAMERA\\\"],\\\"callbackName\\\":\\\"app.onPerm\\\"}\"")
        idle()
        assertTrue(web().lastEvaluatedJavascript.endsWith("f.call(o,\"true\");}})(\"app.onPerm\")"))

        // a task given no callback name reports to no page function
        val reported = web().lastEvaluatedJavascript
        runBlocking { NewAndroidInterface.WebPermissionCallbackTask(activity, listOf(Manifest.permission.CAMERA), "why", null, bridge).execute() }
        assertEquals(reported, web().lastEvaluatedJavascript)
    }

    @Test
    fun imagesAreSavedToPictures() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val resolver = shadowOf(activity.contentResolver)
        val pictures = List(2) { ByteArrayOutputStream() }
        // Inserted rows get ids from 1, so the first saved image writes to the stream registered
        // at .../1 and the second to .../2.
        resolver.setNextDatabaseIdForInserts(1)
        pictures.forEachIndexed { i, out -> resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "${i + 1}"), out) }
        // A one-character payload is refused with a toast.
        bridge.saveImageBase64("data:image/png;base64,A")
        assertTrue(toast()!!.startsWith("\u56fe\u7247\u6570\u636e\u5f02\u5e38"))
        bridge.saveImageBase64("data:image/png;base64," + android.util.Base64.encodeToString(qrPng("x"), 0))
        assertEquals("\u56fe\u7247\u5df2\u4fdd\u5b58", toast())

        // Port 0 lets the loopback server take any free port, and a length of 0 in
        // sendResponseHeaders sends the body chunked.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/a.png") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(qrPng("y")) } }
            start()
        }
        try {
            bridge.saveImageUrl("http://localhost:${server.address.port}/a.png")
            // The download runs off the main thread, so waitFor polls until the second stream gets
            // bytes.
            waitFor { pictures[1].size() > 0 }
            assertTrue(qrPng("x").contentEquals(pictures[0].toByteArray()))
            assertTrue(qrPng("y").contentEquals(pictures[1].toByteArray()))
            assertEquals("image/png", resolver.insertStatements[0].contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        } finally {
            // The server is stopped in finally, so it closes even when a check fails.
            server.stop(0)
        }
    }

    @Test
    fun fileDownloadRefusesAnEmptyLink() {
        // The empty link is passed from a worker thread, as a page's call would be.
        thread { bridge.fileDownloadAction("") }.join()
        idle()
        // a notice: logged, not shown as a toast
        assertEquals("notice: \u6587\u4ef6\u94fe\u63a5\u4e0d\u80fd\u4e3a\u7a7a", ShadowLog.getLogsForTag("Logger").last().msg)
        assertNull(toast())
    }
}
