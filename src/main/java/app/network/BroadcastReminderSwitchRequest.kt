/*
 * Fetches the broadcast reminder switch setting through AppManager.apiService and always returns a
 * BaseResponse for any Exception thrown by the call. A successful response is passed back as is. A
 * thrown exception becomes a failed response with null data and a null errorSource, and its error
 * code and message are chosen by the exception's type.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import com.norvovia.bean.BroadcastReminderSwitchBean
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import javax.net.ssl.SSLException
import org.json.JSONException
import com.google.gson.JsonParseException
import retrofit2.HttpException
import com.google.gson.stream.MalformedJsonException
import kotlinx.coroutines.CancellationException

/**
 * params goes to getBroadcastReminderSwitch unchanged, so every key the endpoint needs must
 * already be in it. Callers check isSuccess on the result rather than catching exceptions.
 */
internal suspend fun broadcastReminderSwitchRequest(
    params: HashMap<String, String>
): BaseResponse<BroadcastReminderSwitchBean?> {
    // try is an expression here, so whichever branch finishes supplies the return value.
    return try {
        // Only this suspending call sits inside try, so only its failures reach the mapping below.
        AppManager.apiService
            .getBroadcastReminderSwitch(params)
        // isSuccess and data are not inspected, so a failure the server reports inside a normal
        // response reaches the caller untouched.
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Branches match top to bottom and the first match wins. ConnectException is a
        // SocketException subclass and is tested first, so a refused connection yields "1001", not
        // "1005". The IOException branch comes after its SSL, socket, timeout and unknown-host
        // subclasses, so it yields "1003" only for the remaining IO failures.
        when (e) {
            is JsonParseException,
            is JSONException,
            is ParseException,
            is MalformedJsonException -> BaseResponse<BroadcastReminderSwitchBean?>(
                isSuccess = false,
                errorCode  = "1002",
                data = null,
                errorMsg = RequestResponseCode.ERROR_PARSE_MSG,
                errorSource = null
            )

            is ConnectException -> BaseResponse<BroadcastReminderSwitchBean?>(
                isSuccess = false,
                errorCode  = "1001",
                data = null,
                errorMsg = RequestResponseCode.ERROR_CONNECT_MSG,
                errorSource = null
            )

            is SSLException -> BaseResponse<BroadcastReminderSwitchBean?>(
                isSuccess = false,
                errorCode  = "1004",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SSL_MSG,
                errorSource = null
            )

            is SocketException -> BaseResponse<BroadcastReminderSwitchBean?>(
                isSuccess = false,
                errorCode  = "1005",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SOCKET_MSG,
                errorSource = null
            )

            is SocketTimeoutException -> BaseResponse<BroadcastReminderSwitchBean?>(
                isSuccess = false,
                errorCode  = "1006",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG,
                errorSource = null
            )

            is UnknownHostException -> BaseResponse<BroadcastReminderSwitchBean?>(
                isSuccess = false,
                errorCode  = "1007",
                data = null,
                errorMsg = RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,
                errorSource = null
            )

            is IOException -> BaseResponse<BroadcastReminderSwitchBean?>(
                isSuccess = false,
                errorCode  = "1003",
                data = null,
                errorMsg = RequestResponseCode.ERROR_IO_MSG,
                errorSource = null
            )

            is HttpException -> BaseResponse<BroadcastReminderSwitchBean?>(
                isSuccess = false,
                errorCode  = e.code().toString(),
                data = null,
                errorMsg = e.toString(),
                errorSource = null
            )

            else -> BaseResponse<BroadcastReminderSwitchBean?>(
                isSuccess = false,
                errorCode = "1000",
                data = null,
                errorMsg = e.message,
                errorSource = null
            )
        }
    }
}
