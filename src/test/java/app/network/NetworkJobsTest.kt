/*
 * Drives the app's request helpers end to end against StandInBackend under Robolectric, calling
 * them the way the app does. setUpApp in the companion points AppContext at the test application
 * and starts the backend. It registers the header supplier and the error callback only once per
 * JVM, guarded by the static flag. signInNewUser creates a fresh user from a random WeChat code.
 * Authentication travels in the cookie stored in FeatureFlags, so each setCustomCookies call
 * switches which user the following requests act as.
 */
package app.network

import api.BaseApiManager
import backend.StandInBackend
import c4.AppContext
import com.norvovia.utils.HttpParamsUtils
import com.norvovia.uploadtool.LogUploadInfoUtils
import g4.ErrorCallbackRegistry
import g4.HttpHeaderRegistry
import j4.FeatureFlags
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The request helpers, called as the app calls them, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkJobsTest {

    companion object {
        /** Codes the error callback was told of. */
        val failedCodes = CopyOnWriteArrayList<String>()
        private var registered = false

        /** What APP does for the network (headers, error callback), with the stand-in as backend. */
        fun setUpApp() {
            AppContext.context = RuntimeEnvironment.getApplication()
            StandInBackend.start()
            if (!registered) {
                registered = true
                // The lambda is called for each request, so headers reflect the cookie and token
                // current at that moment.
                HttpHeaderRegistry.register { HttpParamsUtils.getHttpHeader() }
                // Only the code is kept; the message is ignored.
                ErrorCallbackRegistry.register { code, _ -> failedCodes.add(code) }
            }
        }

        /** Signs a new user in by WeChat code and keeps the cookie, as the web bridge does. */
        fun signInNewUser(): String = runBlocking {
            // A new random code means the backend has never seen this account and creates a user.
            val cookie = requestWechatAuth("code-" + UUID.randomUUID()).data!!.cookie
            FeatureFlags.setCustomCookies(cookie)
            BaseApiManager.fetchUserInfo().data!!.uid!!
        }
    }

    @Before
    fun setUp() = setUpApp()

    @Test
    fun signInsMakeACookieThatIdentifiesTheUser() = runBlocking {
        val code = "code-" + UUID.randomUUID()
        val first = requestWechatAuth(code)
        assertTrue(first.isSuccess)
        FeatureFlags.setCustomCookies(first.data!!.cookie)
        val me = BaseApiManager.fetchUserInfo().data!!.uid!!
        // Right after the first sign-in the user counts as new, and a manager name and a token
        // already exist.
        assertTrue(requestCheckNormalUser(hashMapOf()).data!!.isNewUser)
        assertTrue(requestBusinessManagerInfo().data!!.name!!.isNotEmpty())
        assertTrue(requestWxToken(emptyMap()).data!!.token!!.isNotEmpty())

        // the same WeChat code again: the same user, no longer new
        FeatureFlags.setCustomCookies(requestWechatAuth(code).data!!.cookie)
        assertEquals(me, BaseApiManager.fetchUserInfo().data!!.uid)
        assertFalse(requestCheckNormalUser(hashMapOf()).data!!.isNewUser)

        // a WeChat account invited by that user
        FeatureFlags.setCustomCookies(
            cookieRequest(hashMapOf("openid" to "o-" + UUID.randomUUID(), "inviteCode" to me)).data!!.cookie
        )
        assertTrue(requestHasInviteRelation().data!!)

        // one-click login: another user, invited by nobody
        FeatureFlags.setCustomCookies(loginTokenRequest("lt-" + UUID.randomUUID()).data!!.cookie)
        assertFalse(BaseApiManager.fetchUserInfo().data!!.uid == me)
        assertFalse(requestHasInviteRelation().data!!)

        // account change by phone and the code the backend sent to it
        val phone = "139" + (10000000 + (Math.random() * 89999999).toInt())
        // The reply masks the middle digits: "13954999999" is shown as "139****9999".
        assertEquals("code sent to ${phone.take(3)}****${phone.takeLast(4)}",
            requestLoginVerifyCode(hashMapOf("phone" to phone)).data)
        assertTrue(requestAccountVerifyCode(hashMapOf("phone" to phone)).isSuccess)
        // verifyCodeSentTo reads the code the backend recorded for that phone, which the test then
        // submits.
        val changed = requestAccountChanged(hashMapOf("phone" to phone, "verifyCode" to StandInBackend.verifyCodeSentTo(phone)!!))
        FeatureFlags.setCustomCookies(changed.data!!.cookie)
        assertEquals(phone, BaseApiManager.fetchUserInfo().data!!.phone)
    }

    @Test
    fun savedMessageSettingIsWhatLaterReadsReturn() = runBlocking {
        signInNewUser()
        // Before anything is saved, the live reminder reads as on.
        assertTrue(MsgSettingRequest(hashMapOf())().data!!.liveReminder)
        val saved = requestSaveMsgSetting("""{"liveReminder":false,"systemReminder":true}""").data!!
        assertFalse(saved.liveReminder)
        assertEquals(saved, MsgSettingRequest(hashMapOf())().data)
        // After the save, the broadcast switch reads as closed, and scanning an app code returns
        // the saved setting.
        assertFalse(broadcastReminderSwitchRequest(hashMapOf()).data!!.isOpen)
        assertEquals(saved, requestScanAppCode(hashMapOf("code" to "app-code-1")).data)
    }

    @Test
    fun topicsRoomsAndLinksComeFromTheCatalogueAndHistory() = runBlocking {
        val uid = signInNewUser()
        val spring = historyTopicListCall(hashMapOf("vouch" to "spring")).data!!
        // The "spring" list holds t1 and t2, in that order.
        assertEquals(listOf("t1", "t2"), spring.map { it.topicId })
        assertEquals("Kitchen tools", historyTopicCall(hashMapOf("liveUrl" to spring[1].liveUrl!!)).data!!.title)
        assertEquals("t3", requestRecognizeCommand(hashMapOf("command" to "watch #t3# now")).data!!.topicId)
        assertNull(requestRecognizeCommand(hashMapOf("command" to "no topic here")).data)
        // Only topics opened by link or by command enter the history, newest first: t2 was opened
        // by its link, then t3 by the command.
        assertEquals(listOf("t3", "t2"), requestHistoryTopics(hashMapOf()).data!!.map { it.topicId })
        // The rooms come back in descending id order.
        assertEquals(listOf("1002", "1001"), liveItemListCall(hashMapOf()).data!!.map { it.roomId })

        val link = matchLinkRequest(hashMapOf("link" to "https://h5.norvovia.local/topic/t1")).data!!
        assertEquals("TopicLive" to "t1", link.page to link.param)
        val fruit = ProjectListRequest(hashMapOf("keyword" to "Fruit", "size" to 1))().data!!
        // "Fruit" matches two projects, but a page size of 1 returns only one of them.
        assertEquals(2 to 1, fruit.total to fruit.list!!.size)
        assertTrue(ShopLinkRequest()().data!!.link!!.endsWith("/shop/$uid"))
        assertTrue(requestShopSwitch(hashMapOf()).data!!.isOpen)
        assertFalse(BottomNavigaSwitchRequest("1002")().data!!)
        assertEquals(listOf("Home", "Live", "Shop", "Mine"), bottomNaviSettingRequest("1001").data!!.tabs)
        assertEquals("h5-south.norvovia.local", requestDomain(hashMapOf("region" to "south")).data)
    }

    @Test
    fun uploadInfoSendsTheEventToTheSinkTheConfigNames() = runBlocking {
        val sink = sinkConfigUrlCall("log/sinkConfig", hashMapOf()).data!!.url!!
        assertEquals(StandInBackend.url + "log/sink", sink)
        // uploadInfo returns a job, and join waits until the event has been sent.
        LogUploadInfoUtils.uploadInfo(7009, "0", 0L, "&view=StoreActivity&type=SCAN").join()
        val event = StandInBackend.sinkEvents.last { it["code"] == "7009" }
        // The channel field was not in the extra string passed above, yet it arrives at the sink
        // as "official".
        assertEquals(listOf("StoreActivity", "SCAN", "official"), listOf(event["view"], event["type"], event["channel"]))
    }
}
