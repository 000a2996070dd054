/*
 * Requests a login verification code through the live API's sendLoginVerifyCode and returns its
 * String-typed response, or a failed BaseResponse built from whatever exception occurred. The same
 * exception-to-code table appears in all four request helpers, so they stay consistent only if
 * they are edited together.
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

suspend fun requestLoginVerifyCode(params: HashMap<String, String>): BaseResponse<String> {
    // For a retrofit2.HttpException the code is not fixed: it comes from e.code() converted to a string, and the
    // message is the exception's toString() rather than a constant.
    return try {
        // The map is passed through HttpParamsUtils.getHttpParams, and that step also runs inside
        // the try.
        AppManager.liveApiService().sendLoginVerifyCode(HttpParamsUtils.getHttpParams(params))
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
