/*
 * Checks the error codes the request helpers return for each kind of failure: 1001 for a refused
 * connection, 1007 for an unknown host, 1002 for a body that is not JSON, and the HTTP status for
 * server errors, which also reach the registered error callback. Tests change
 * NetWorkHttpManager.baseUrl and StandInBackend.maintenance, so tearDown clears maintenance and
 * calls StandInBackend.start again before the next test.
 */
package app.network

import api.BaseApiManager
import backend.StandInBackend
import com.vellevik.lib_base.network.NetWorkHttpManager
import com.vellevik.lib_base.network.RequestResponseCode
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * How a failed request reaches the caller: each exception kind maps to its code.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkErrorsTest {

    @Before
    fun setUp() = NetworkJobsTest.setUpApp()

    @After
    fun tearDown() {
        StandInBackend.maintenance = false
        StandInBackend.start()
    }

    @Test
    fun serverDownIsAConnectError() = runBlocking {
        // Port 0 gets a free port, and the socket closes at once, so nothing listens there and the
        // connect is refused.
        val port = ServerSocket(0).use { it.localPort }
        NetWorkHttpManager.baseUrl = "http://localhost:$port/"
        val reply = requestWechatAuth("any")
        assertEquals("1001" to RequestResponseCode.ERROR_CONNECT_MSG, reply.errorCode to reply.errorMsg)
    }

    @Test
    fun unknownHostIsItsOwnError() = runBlocking {
        // Names under the .invalid domain never resolve, which forces an unknown-host failure.
        NetWorkHttpManager.baseUrl = "http://backend.invalid/"
        assertEquals("1007", BaseApiManager.fetchUserInfo().errorCode)
    }

    @Test
    fun aBodyThatIsNotJsonIsAParseError() = runBlocking {
        StandInBackend.maintenance = true
        assertEquals("1002", requestDomain(hashMapOf()).errorCode)
    }

    @Test
    fun httpErrorsCarryTheirStatusAndReachTheErrorCallback() = runBlocking {
        NetworkJobsTest.signInNewUser()
        NetworkJobsTest.failedCodes.clear()
        // An unknown live link makes the backend answer 404, which comes back as the errorCode and
        // is also passed to the error callback.
        assertEquals("404", historyTopicCall(hashMapOf("liveUrl" to "https://nowhere/live")).errorCode)
        assertTrue(NetworkJobsTest.failedCodes.contains("404"))
        // the backend cannot read a setting that is not a JSON object
        assertEquals("500", requestSaveMsgSetting("[1]").errorCode)
    }

    @Test
    fun everyRequestCarriesTheRegisteredHeaders() = runBlocking {
        val uid = NetworkJobsTest.signInNewUser()
        // The token is fetched while the sign-in cookie is still set.
        val token = requestWxToken(emptyMap()).data!!.token
        // the stored token alone names the user too; with neither, the backend answers 401
        j4.FeatureFlags.setCustomCookies("")
        j4.FeatureFlags.setToken(token)
        assertEquals(uid, BaseApiManager.fetchUserInfo().data!!.uid)
        j4.FeatureFlags.setToken("")
        assertEquals("401", BaseApiManager.fetchUserInfo().errorCode)
    }
}
