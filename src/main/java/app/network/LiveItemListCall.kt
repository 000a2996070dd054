/*
 * Wraps AppManager.api.getRecentWatchedLiveRooms so that failure is reported through the return
 * value rather than by throwing. Params pass through HttpParamsUtils.getHttpParams first, a
 * successful BaseResponse comes back untouched, and any caught Exception is matched in order to a
 * fixed code string and message.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.bean.LiveItemBean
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

/**
 * On failure the response is built with false first, null in the remaining slots, a code string
 * and a message.
 */
suspend fun liveItemListCall(params: HashMap<String, String>): BaseResponse<List<LiveItemBean>> {
    // Each catch branch exits with its own return, so the try expression only ever carries the
    // success value.
    return try {
        // Parameter building sits inside the try as well, so an exception thrown there is mapped
        // the same way as a failed request.
        AppManager.api
            .getRecentWatchedLiveRooms(HttpParamsUtils.getHttpParams(params))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // The first match wins, so subclasses must stay above their parents. A ConnectException is
        // also a SocketException, so it yields 1001, not 1005. SSL, timeout and unknown-host
        // errors are all IOExceptions and would become 1003 if moved below that branch. For HttpException
        // the code is code().toString(). In the last branch a null e.message is passed on as the
        // message.
        when (e) {
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                //数据解析异常
                return BaseResponse(
                    false,
                    "1002",
                    null,
                    RequestResponseCode.ERROR_PARSE_MSG,
                    null,
                )
            }

            is ConnectException -> {
                //连接异常
                return BaseResponse(
                    false,
                    "1001",
                    null,
                    RequestResponseCode.ERROR_CONNECT_MSG,
                    null,
                )
            }

            is SSLException -> {
                //证书异常
                return BaseResponse(
                    false,
                    "1004",
                    null,
                    RequestResponseCode.ERROR_SSL_MSG,
                    null,
                )
            }

            is SocketException -> {
                //网络连接异常
                return BaseResponse(
                    false,
                    "1005",
                    null,
                    RequestResponseCode.ERROR_SOCKET_MSG,
                    null,
                )
            }

            is SocketTimeoutException -> {
                //连接超时异常
                return BaseResponse(
                    false,
                    "1006",
                    null,
                    RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG,
                    null,
                )
            }

            is UnknownHostException -> {
                //主机名解析异常
                return BaseResponse(
                    false,
                    "1007",
                    null,
                    RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,
                    null,
                )
            }

            is IOException -> {
                //IO异常
                return BaseResponse(
                    false,
                    "1003",
                    null,
                    RequestResponseCode.ERROR_IO_MSG,
                    null,
                )
            }

            is HttpException -> {
                //使用异常自带的错误码
                return BaseResponse(
                    false,
                    e.code().toString(),
                    null,
                    e.toString(),
                    null,
                )
            }

            else -> {
                //其他异常
                return BaseResponse(
                    false,
                    "1000",
                    null,
                    e.message,
                    null,
                )
            }
        }
    }
}
