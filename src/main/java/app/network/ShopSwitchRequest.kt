/*
 * Asks the shared API service whether the app mall is open, passing the caller's map through
 * HttpParamsUtils.getGeneralParams, and returns the ShopSwitchBean response on success. Exceptions
 * from either step become a failed BaseResponse whose code and message come from the first
 * matching exception branch.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.bean.ShopSwitchBean
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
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

suspend fun requestShopSwitch(params: HashMap<String,String?>):BaseResponse<ShopSwitchBean> {
    return try {
        AppManager.apiService.isAppMallOpen(HttpParamsUtils.getGeneralParams(params))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Failures become an unsuccessful response carrying an error code and message
        when (e) {
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                // Whichever of these four types was thrown, the result is code "1002" with the
                // parse message.
                BaseResponse(
                    false,
                    "1002",
                    null,
                    RequestResponseCode.ERROR_PARSE_MSG,
                    null
                )
            }
            is ConnectException -> {
                // ConnectException is listed before its parent SocketException, so a refused
                // connection reports "1001".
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
                // This branch sits before the IOException branch because UnknownHostException is
                // an IOException; moving it lower would turn "1007" into "1003".
                BaseResponse(
                    false,
                    "1007",
                    null,
                    RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,
                    null
                )
            }
            is IOException -> {
                // An SSLException never reaches this branch, because its earlier branch returns
                // "1004"; a bare IOException returns "1003".
                BaseResponse(
                    false,
                    "1003",
                    null,
                    RequestResponseCode.ERROR_IO_MSG,
                    null
                )
            }
            is HttpException -> {
                // Unlike the other branches, the code here is not fixed: code() is formatted into
                // the string, and the exception's toString() becomes the message.
                BaseResponse(false, "${e.code()}", null, e.toString(), null)
            }
            else -> {
                // Any exception that no branch above matches, such as an IllegalStateException,
                // gets "1000" and its possibly null message.
                BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }
}
