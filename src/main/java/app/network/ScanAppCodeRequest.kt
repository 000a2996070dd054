/*
 * Calls the live API's scanAppCode with a parameter map prepared by
 * HttpParamsUtils.getGeneralParams, and maps any exception to a failed BaseResponse carrying an
 * error code and message. Failures never propagate, so the result must always be inspected.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.bean.MsgSettingBean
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

suspend fun requestScanAppCode(params: HashMap<String, String>): BaseResponse<MsgSettingBean> {
    // The order of the when branches below decides the code: ConnectException is a
    // SocketException, so it must be tested first, or a refused connection would report "1005"
    // instead of "1001".
    return try {
        // The getGeneralParams conversion also runs inside the try, so an exception thrown while
        // building the parameters is reported the same way as a network error.
        AppManager.liveApiService().scanAppCode(HttpParamsUtils.getGeneralParams(params))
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
