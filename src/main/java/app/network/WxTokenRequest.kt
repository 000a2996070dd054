/*
 * Requests a Wx token from the shared API service with the caller's parameters and returns the
 * service's BaseResponse on success. A thrown exception is turned into a failed BaseResponse by
 * type: a fixed string code and message for known types, or the exception's own code() for
 * HttpException.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import com.norvovia.bean.WxTokenBean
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
 * Unlike the other requests here, the map is non-null and reaches the service as given, with no
 * HttpParamsUtils step.
 */
suspend fun requestWxToken(params: Map<String,String>):BaseResponse<WxTokenBean> {
    return try {
        AppManager.apiService.getWxToken(params)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Failures become an unsuccessful response carrying an error code and message
        when (e) {
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                BaseResponse(
                    false,
                    "1002",
                    null,
                    RequestResponseCode.ERROR_PARSE_MSG,
                    null
                )
            }
            is ConnectException -> {
                BaseResponse(
                    false,
                    "1001",
                    null,
                    RequestResponseCode.ERROR_CONNECT_MSG,
                    null
                )
            }
            is SSLException -> {
                // SSLException is an IOException, so it needs its own branch above the IOException
                // one to keep code "1004".
                BaseResponse(
                    false,
                    "1004",
                    null,
                    RequestResponseCode.ERROR_SSL_MSG,
                    null
                )
            }
            is SocketException -> {
                // Only socket errors other than ConnectException arrive here, because the earlier
                // branch already took that subclass.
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
                // UnknownHostException is an IOException but not a SocketException, so a failed
                // host lookup skips the socket branch and gets "1007".
                BaseResponse(
                    false,
                    "1007",
                    null,
                    RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,
                    null
                )
            }
            is IOException -> {
                BaseResponse(
                    false,
                    "1003",
                    null,
                    RequestResponseCode.ERROR_IO_MSG,
                    null
                )
            }
            is HttpException -> {
                // The code string comes from code() through a string template, so it is a number
                // in text form rather than one of the fixed "100x" codes.
                BaseResponse(false, "${e.code()}", null, e.toString(), null)
            }
            else -> {
                // Reached by any exception that no branch above matches, including unrelated
                // RuntimeException types.
                BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }
}
