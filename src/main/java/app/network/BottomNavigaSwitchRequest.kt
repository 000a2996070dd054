/*
 * Calls getBottomNavigaSwitch for one zbid and returns its Boolean response. Every exception from
 * that call is turned into an unsuccessful response. invoke builds the request map and calls the
 * shared api. Anything thrown goes to errorResponse, which maps it by type to a code string and
 * message. Callers never see an exception, only a response to inspect.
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
 * zbid is the only input the caller supplies, and the terminal value is fixed inside invoke.
 */
class BottomNavigaSwitchRequest(private val zbid:String) {
    suspend operator fun invoke(): BaseResponse<Boolean> {
        return try {
            val api = AppManager.api
            // A new read-only map is built on every invoke, and "terminal" is always sent as "1".
            val map = mapOf(
                "zbid" to zbid,
                "terminal" to "1"
            )
            // The whole call, including the map and the api lookup, is inside the try, so any
            // exception here but cancellation is mapped rather than thrown.
            api.getBottomNavigaSwitch(map)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorResponse(e)
        }
    }

    // Maps a failed request to an unsuccessful response with an error code and message
    private fun errorResponse(e: Exception): BaseResponse<Boolean> {
        // Parse-type exceptions win over everything in the when below, and all of them produce
        // "1002".
        return if (e is JsonParseException ||
                e is JSONException||
                e is ParseException||
                e is MalformedJsonException
        ) {
            BaseResponse(
                false, "1002", null,
                RequestResponseCode.ERROR_PARSE_MSG, null
            )
        } else {
            // Subclasses precede their parents: ConnectException comes before SocketException, and
            // SSLException, SocketTimeoutException and UnknownHostException come before
            // IOException. Each one therefore keeps its own code.
            when (e) {
                is ConnectException -> {
                    BaseResponse(
                        false, "1001", null,
                        RequestResponseCode.ERROR_CONNECT_MSG, null
                    )
                }
                is SSLException -> {
                    BaseResponse(
                        false, "1004", null,
                        RequestResponseCode.ERROR_SSL_MSG, null
                    )
                }
                is SocketException -> {
                    BaseResponse(
                        false, "1005", null,
                        RequestResponseCode.ERROR_SOCKET_MSG, null
                    )
                }
                is SocketTimeoutException -> {
                    BaseResponse(
                        false, "1006", null,
                        RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null
                    )
                }
                is UnknownHostException -> {
                    BaseResponse(
                        false, "1007", null,
                        RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null
                    )
                }
                is IOException -> {
                    // Only IOExceptions that match none of the branches above reach "1003".
                    BaseResponse(
                        false, "1003", null,
                        RequestResponseCode.ERROR_IO_MSG, null
                    )
                }
                is HttpException -> {
                    // An HttpException with status 500 yields code "500", and its toString()
                    // becomes the message.
                    BaseResponse(false, "${e.code()}", null, e.toString(), null)
                }
                else -> {
                    // Unrecognised exceptions get "1000", and the message is whatever e.message
                    // holds, possibly null.
                    BaseResponse(
                        false, "1000", null,
                        e.message, null
                    )
                }
            }
        }
    }
}
