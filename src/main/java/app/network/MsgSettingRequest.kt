/*
 * Loads the message settings for the given params and always returns a
 * BaseResponse<MsgSettingBean>, never an exception. invoke passes params to the shared api.
 * Anything thrown goes to errorResponse, which chooses an unsuccessful response with a code string
 * and message based on the exception type. Error codes run from "1000" to "1007", except HTTP
 * errors, which carry the server status instead.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.bean.MsgSettingBean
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
 * The caller owns params, and it is passed by reference to the api on each invoke.
 */
class MsgSettingRequest(private val params: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<MsgSettingBean> {
        return try {
            // The api lookup sits inside the try, so an exception from it is converted like any
            // other failure.
            val api = AppManager.api
            api.getMsgSetting(params)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorResponse(e)
        }
    }

    // Maps a failed request to an unsuccessful response with an error code and message
    private fun errorResponse(e: Exception): BaseResponse<MsgSettingBean> {
        // These types are checked before the network branches and always yield "1002", even if one
        // of them also extends a network type.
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
            // For example, a ConnectException matches the first branch and gives "1001". If the
            // SocketException branch came first, it would give "1005" instead.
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
                    // This branch is the catch-all for IOExceptions that are not any of the more
                    // specific types above.
                    BaseResponse(
                        false, "1003", null,
                        RequestResponseCode.ERROR_IO_MSG, null
                    )
                }
                is HttpException -> {
                    // The HTTP status code is turned into a string and used as the response code.
                    BaseResponse(false, "${e.code()}", null, e.toString(), null)
                }
                else -> {
                    // The fallback gives "1000" with the exception's own message, which can be
                    // null.
                    BaseResponse(
                        false, "1000", null,
                        e.message, null
                    )
                }
            }
        }
    }
}
