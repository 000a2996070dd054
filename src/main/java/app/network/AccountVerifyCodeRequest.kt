/*
 * Requests an account verification code through the live API's sendAccountVerifyCode, using
 * parameters from HttpParamsUtils.getHttpParams, and converts every thrown exception into a failed
 * BaseResponse. The response payload is typed as Any, so callers get no typed data from it.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import com.norvovia.utils.HttpParamsUtils
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import javax.net.ssl.SSLException
import org.json.JSONException
import com.google.gson.JsonParseException
import kotlinx.coroutines.CancellationException

/**
 * Any exception type not listed below, including runtime errors, falls through to code "1000" with
 * the exception's own message, which may be null.
 */
suspend fun requestAccountVerifyCode(params: HashMap<String, String>): BaseResponse<Any> {
    // SSLException, SocketTimeoutException and UnknownHostException all extend IOException, which
    // is why the IOException branch comes after them; moving it up would collapse all three into
    // code "1003".
    return try {
        // Unlike the scanAppCode request, the map goes through getHttpParams rather than
        // getGeneralParams before it is sent.
        AppManager.liveApiService().sendAccountVerifyCode(HttpParamsUtils.getHttpParams(params))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Map the failure to an error response with a code and message
        when (e) {
            is JsonParseException, is JSONException,
            is ParseException, is com.google.gson.stream.MalformedJsonException ->
                BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
            is ConnectException ->
                BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
            is SSLException ->
                BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
            is SocketException ->
                BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
            is SocketTimeoutException ->
                BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
            is UnknownHostException ->
                BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
            is IOException ->
                BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
            is retrofit2.HttpException ->
                BaseResponse(false, e.code().toString(), null, e.toString(), null)
            else ->
                BaseResponse(false, "1000", null, e.message, null)
        }
    }
}
