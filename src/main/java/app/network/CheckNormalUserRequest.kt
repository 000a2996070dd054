/*
 * Posts caller-supplied parameters to AppManager.api.checkNormalUser and returns its BaseResponse
 * of NewUserBean. If building the parameters or the call itself throws, a failed response with a
 * type-specific code is returned instead. The mapping gives the same code for each exception type
 * as the other request helpers.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import com.norvovia.bean.NewUserBean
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

suspend fun requestCheckNormalUser(params: HashMap<String, String>): BaseResponse<NewUserBean> {
    return try {
        // Parameter conversion sits inside the try, so an exception from HttpParamsUtils is mapped
        // in the same way as a network failure.
        val httpParams = HttpParamsUtils.getHttpParams(params)
        AppManager.api.checkNormalUser(httpParams)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Failures become an unsuccessful response carrying an error code and message
        when (e) {
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
            }
            is ConnectException -> {
                BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
            }
            is SSLException -> {
                // SSLException extends IOException, so moving this branch after the IOException
                // one would turn TLS failures into "1003" instead of "1004".
                BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
            }
            is SocketException -> {
                BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
            }
            is SocketTimeoutException -> {
                BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
            }
            is UnknownHostException -> {
                BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
            }
            is IOException -> {
                BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
            }
            is HttpException -> {
                // This branch is reached only when the exception is an HttpException and none of
                // the earlier types; its status code, for example 500, becomes "500".
                BaseResponse(false, e.code().toString(), null, e.toString(), null)
            }
            else -> {
                BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }
}
