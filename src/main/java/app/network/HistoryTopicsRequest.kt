/*
 * Requests the topic viewing history list from the shared API service and returns its BaseResponse
 * unchanged on success. Any exception from building the parameters or from the call becomes a
 * failed BaseResponse, with a string code and message chosen by exception type, so callers never
 * see the exception.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import com.norvovia.bean.HistoryTopicBean
import com.norvovia.utils.HttpParamsUtils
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
 * The map may hold null values; the service receives whatever HttpParamsUtils.getHttpParams
 * returns, and a throw from that helper is caught below like any other failure.
 */
suspend fun requestHistoryTopics(params: HashMap<String,String?>):BaseResponse<List<HistoryTopicBean>> {
    return try {
        AppManager.apiService.getTopicViewingHistory(HttpParamsUtils.getHttpParams(params))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Failures become an unsuccessful response carrying an error code and message
        when (e) {
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                // Branches are tried in order and the first match wins, so these four unrelated
                // types all share code "1002" with the parse message.
                BaseResponse(
                    false,
                    "1002",
                    null,
                    RequestResponseCode.ERROR_PARSE_MSG,
                    null
                )
            }
            is ConnectException -> {
                // ConnectException extends SocketException, so this branch must stay above the
                // SocketException one, or a refused connection would get "1005".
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
                // SSL, socket, timeout and unknown-host exceptions are all IOExceptions, so this
                // branch must come after them, or they would all collapse into "1003".
                BaseResponse(
                    false,
                    "1003",
                    null,
                    RequestResponseCode.ERROR_IO_MSG,
                    null
                )
            }
            is HttpException -> {
                // For example, code() 404 gives the code "404", with toString() as the message.
                BaseResponse(false, "${e.code()}", null, e.toString(), null)
            }
            else -> {
                // e.message may be null, so the response message may be null here.
                BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }
}
