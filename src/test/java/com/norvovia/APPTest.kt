/*
 * Tests APP's start-up. The first case reads only the state and logs its onCreate left behind.
 * Other cases call onCreate again under another process name, drive requests against
 * StandInBackend, install the crash monitor, move an activity to the background and back, and give
 * SignatureVerifier different certificates. Most checks read ShadowLog entries by tag, so they
 * depend on the exact texts the app logs.
 */
package com.norvovia

import android.app.Activity
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Looper
import android.webkit.WebViewFactory
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import app.network.loginTokenRequest
import app.network.matchLinkRequest
import app.network.requestHasInviteRelation
import backend.StandInBackend
import c4.AppContext
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.norvovia.security.SignatureVerifier
import com.norvovia.utils.AppCrashMonitorManager
import g4.HttpHeaderRegistry
import j4.FeatureFlags
import java.security.MessageDigest
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

/** The app's start: Robolectric creates APP from the manifest, and its onCreate sets things going. */
@RunWith(RobolectricTestRunner::class)
class APPTest {
    /**
     * The cast fails if the manifest names a different application class.
     */
    private val app get() = RuntimeEnvironment.getApplication() as APP

    /**
     * Only the message texts, in the order they were logged.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun onCreateRunsThroughInTheMainProcess() {
        assertSame(app, AppContext.context)
        assertTrue(logs("AppCrashMonitorManager").contains("crash monitor installed"))
        assertTrue(JVerificationInterface.isInitSuccess())
        // single requires exactly one signature-check line in the main process.
        assertTrue(logs("SignatureVerifier").single().startsWith("signature check"))
        // The first word of each line shows that preInit is logged before init.
        assertEquals(listOf("preInit", "init"), logs("UMConfigure").map { it.substringBefore(' ') })
        assertTrue(logs("UMConfigure").all { it.contains("appKey=YOUR_UMENG_APPKEY channel=official") })
        FeatureFlags.setToken("token-1")
        // A token set after start-up still appears in the headers, so the registry reflects the
        // flag's current value.
        assertTrue(HttpHeaderRegistry.headers().containsValue("token-1"))
        // The type check comes first because only LifecycleRegistry exposes observerCount.
        assertTrue(ProcessLifecycleOwner.get().lifecycle.let { it is androidx.lifecycle.LifecycleRegistry && it.observerCount > 0 })
        assertTrue(logs("PrintAppLog").single().contains("app: com.norvovia 1.0 (1)"))
    }

    @Test
    fun otherProcessRunsOnlyTheSharedParts() {
        // The counts and the handler are taken beforehand, so the test can show the second
        // onCreate neither adds a lifecycle observer nor replaces the default handler.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle as androidx.lifecycle.LifecycleRegistry
        val observers = lifecycle.observerCount
        val handler = Thread.UncaughtExceptionHandler { _, _ -> }
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(handler)
        // The ":push" suffix sends onCreate down its non-main path.
        ShadowApplication.setProcessName("com.norvovia:push")
        // Clearing the logs leaves only this onCreate's lines to check.
        ShadowLog.clear()
        try {
            app.onCreate()
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler())
            assertEquals(observers, lifecycle.observerCount)
            assertTrue(logs("UMConfigure").isEmpty() && logs("SignatureVerifier").isEmpty())
            assertTrue(logs("JiGuangLoginUtils").single().contains("8000"))
            // The WebView data directory suffix is the part of the process name after the colon.
            assertEquals("push", ReflectionHelpers.callStaticMethod<String>(WebViewFactory::class.java, "getDataDirectorySuffix"))
            assertTrue(logs("PrintAppLog").single().contains("process: com.norvovia:push"))
        } finally {
            // Restored even when an assertion fails, so later tests see the main process again.
            Thread.setDefaultUncaughtExceptionHandler(before)
            ShadowApplication.setProcessName("com.norvovia")
        }
    }

    @Test
    fun notFoundReplyRefreshesTheTokenForTheNextRequest() {
        StandInBackend.start()
        val login = runBlocking { loginTokenRequest("one-click-token") }.data!!
        FeatureFlags.setCustomCookies(login.cookie)
        FeatureFlags.setToken(login.token)
        // The 404 reply makes the app replace the token in the background. The loop below waits up
        // to 100 polls of 50 ms, about 5 s, for the change.
        assertEquals("404", runBlocking { matchLinkRequest(hashMapOf("link" to "https://x/nowhere")) }.errorCode)
        repeat(100) { if (FeatureFlags.getToken() == login.token) Thread.sleep(50) }
        assertNotEquals(login.token, FeatureFlags.getToken())
        // without the cookie, only the refreshed token identifies the user (the old one was replaced)
        FeatureFlags.setCustomCookies("")
        assertTrue(runBlocking { requestHasInviteRelation() }.isSuccess)
    }

    @Test
    fun uncaughtExceptionIsRecordedAndPassedOn() {
        val before = Thread.getDefaultUncaughtExceptionHandler()
        var passedOn: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn = e }
        try {
            // init runs after the capturing handler is installed; the assertion below shows the
            // exception still reaches that handler.
            AppCrashMonitorManager.init()
            // join makes sure the worker has died and both handlers have run before the checks.
            Thread({ throw IllegalStateException("boom in worker") }, "worker").apply { start(); join() }
            assertEquals("boom in worker", passedOn?.message)
            val text = runBlocking { AppCrashMonitorManager.crashLog().readLogText() }
            assertTrue(text, text.contains("crash in thread worker: java.lang.IllegalStateException: boom in worker"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    @Test
    fun backgroundAndBackReachTheObserver() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        activity.pause().stop()
        // A full second lets ProcessLifecycleOwner's delayed stop dispatch, so the background
        // state is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Consecutive repeats are merged, and only the last three states are compared because the
        // log can hold earlier entries.
        val states = logs("ApplicationObserver").fold(listOf<String>()) { l, m -> if (l.lastOrNull() == m) l else l + m }
        assertEquals(listOf("app in foreground", "app in background", "app in foreground"), states.takeLast(3))
        activity.pause().stop().destroy()
    }

    @Test
    fun signatureCheckComparesTheCertificateWithTheSetting() {
        val cert = byteArrayOf(0x30, 0x0d, 0x06, 0x09, 0x2a)
        // Lowercase two-digit hex bytes joined by colons, the form the meta-data value is compared
        // against.
        val digest = MessageDigest.getInstance("SHA-256").digest(cert).joinToString(":") { "%02x".format(it) }
        // The internal package info is mutable, so signatures and meta-data change in place for
        // the next verify call.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        @Suppress("DEPRECATION")
        info.signatures = arrayOf(Signature(cert))
        // as shipped: no expected digest, so not verified
        assertFalse(SignatureVerifier.nativeVerify(app))
        info.applicationInfo!!.metaData.putString(SignatureVerifier.EXPECTED_DIGEST_META_DATA, digest)
        assertTrue(SignatureVerifier.nativeVerify(app))
        // 64 hex characters that differ from the digest: the verify fails, and the last log line
        // names the mismatch.
        info.applicationInfo!!.metaData.putString(SignatureVerifier.EXPECTED_DIGEST_META_DATA, "AB".repeat(32))
        assertFalse(SignatureVerifier.nativeVerify(app))
        assertTrue(logs("SignatureVerifier").last().contains("mismatch"))
    }
}
