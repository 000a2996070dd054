/*
 * Fetches the business manager info through AppManager.api.getBusinessManagerInfo, which takes no
 * parameters. Every thrown exception is wrapped into a failed BaseResponse of
 * BusinessManagerInfoBean, whose code is either a fixed string from "1000" to "1007" or the HTTP
 * status. Both paths return the same type, so callers check the response instead of catching
 * exceptions.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import com.norvovia.bean.BusinessManagerInfoBean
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

suspend fun requestBusinessManagerInfo(): BaseResponse<BusinessManagerInfoBean> {
    return try {
        AppManager.api.getBusinessManagerInfo()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Failures become an unsuccessful response carrying an error code and message
        when (e) {
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                // Parsing-type failures, including JsonParseException and MalformedJsonException, share the
                // single code "1002" and the parse message.
                BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
            }
            is ConnectException -> {
                BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
            }
            is SSLException -> {
                BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
            }
            is SocketException -> {
                BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
            }
            is SocketTimeoutException -> {
                BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
            }
            is UnknownHostException -> {
                // UnknownHostException extends IOException, so it must be matched before the
                // IOException branch below; otherwise a DNS failure would report "1003".
                BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
            }
            is IOException -> {
                BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
            }
            is HttpException -> {
                BaseResponse(false, e.code().toString(), null, e.toString(), null)
            }
            else -> {
                // Anything not matched above gets "1000" with the exception's own message, which
                // can be null.
                BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }
}
