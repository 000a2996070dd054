/*
 * Asks the shared API service whether an invite relation exists and returns its Boolean
 * BaseResponse unchanged on success. On any exception it returns a failed response instead, with
 * an error code and message chosen by the first matching exception branch.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.json.JSONException
import com.google.gson.JsonParseException
import retrofit2.HttpException
import com.google.gson.stream.MalformedJsonException
import kotlinx.coroutines.CancellationException

/**
 * Takes no parameters, so there is no HttpParamsUtils step, and only the service call itself can
 * throw into the catch.
 */
suspend fun requestHasInviteRelation():BaseResponse<Boolean> {
    return try {
        AppManager.apiService.hasInviteRelation()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Failures become an unsuccessful response carrying an error code and message
        when (e) {
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                // All four types share the same parse message, so only the code "1002" separates
                // this case from network failures.
                BaseResponse(
                    false,
                    "1002",
                    null,
                    RequestResponseCode.ERROR_PARSE_MSG,
                    null
                )
            }
            is ConnectException -> {
                // This branch must precede the SocketException branch, because ConnectException is
                // a subclass of it and would otherwise be reported as "1005".
                BaseResponse(
                    false,
                    "1001",
                    null,
                    RequestResponseCode.ERROR_CONNECT_MSG,
                    null
                )
            }
            is SSLException -> {
                BaseResponse(
                    false,
                    "1004",
                    null,
                    RequestResponseCode.ERROR_SSL_MSG,
                    null
                )
            }
            is SocketException -> {
                BaseResponse(
                    false,
                    "1005",
                    null,
                    RequestResponseCode.ERROR_SOCKET_MSG,
                    null
                )
            }
            is SocketTimeoutException -> {
                // SocketTimeoutException derives from InterruptedIOException, not SocketException,
                // so the socket branch above does not take it and it gets "1006".
                BaseResponse(
                    false,
                    "1006",
                    null,
                    RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG,
                    null
                )
            }
            is UnknownHostException -> {
                BaseResponse(
                    false,
                    "1007",
                    null,
                    RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,
                    null
                )
            }
            is IOException -> {
                // Only IOExceptions not caught by the SSL, socket, timeout or unknown-host
                // branches reach here; a plain IOException, for example, gives "1003".
                BaseResponse(
                    false,
                    "1003",
                    null,
                    RequestResponseCode.ERROR_IO_MSG,
                    null
                )
            }
            is HttpException -> {
                // An HttpException whose code() is 500 yields the code "500" and its toString()
                // text as the message.
                BaseResponse(false, "${e.code()}", null, e.toString(), null)
            }
            else -> {
                BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }
}
