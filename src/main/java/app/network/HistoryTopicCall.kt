/*
 * Calls AppManager.api.getTopicInfoByLiveUrl for a single HistoryTopicBean and turns any caught
 * Exception into a BaseResponse with a fixed code and message. Params go through
 * HttpParamsUtils.getHttpParams, and success passes through untouched. The exception-to-code
 * mapping matches the other calls in this package.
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
 * No bean is supplied on failure. The response holds false, null slots, a code string and a
 * message.
 */
suspend fun historyTopicCall(params: HashMap<String, String>): BaseResponse<HistoryTopicBean> {
    // Success yields the try's value. Failures never do, since each when branch returns on its
    // own.
    return try {
        // Keeping getHttpParams inside the try means a throw while building params is caught and
        // mapped too.
        AppManager.api
            .getTopicInfoByLiveUrl(HttpParamsUtils.getHttpParams(params))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Types are matched in order, so a narrower type must sit above its parent.
        // UnknownHostException is an IOException, so a failed host lookup returns 1007 only
        // because its branch precedes the IOException one, which would otherwise give 1003. An
        // unmatched exception returns 1000 with e.message, possibly null. HttpException takes its code from
        // code() and its message from toString().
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
