/*
 * Calls AppManager.api.getTopicByVouch and returns its list response, or a failure BaseResponse
 * built from whatever Exception the call throws. The params map goes through
 * HttpParamsUtils.getHttpParams first. The catch then maps exception types, in order, to the same
 * code strings used by the other calls in this package.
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
 * On failure no list is passed into the response, so callers must check the outcome before reading
 * data.
 */
suspend fun historyTopicListCall(params: HashMap<String, String>): BaseResponse<List<HistoryTopicBean>>{
    // The try's value is used only when the request succeeds; in every branch the catch returns
    // from the function directly.
    return try {
        // Parameter conversion happens inside the try, so a throw there is reported like a network
        // failure.
        AppManager.api
            .getTopicByVouch(HttpParamsUtils.getHttpParams(params))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Branches are checked top down, and the parse group (JsonParseException, JSONException,
        // ParseException, MalformedJsonException) gives 1002. ConnectException must precede SocketException, and the SSL, timeout and
        // unknown-host branches must precede IOException; otherwise those errors would collapse
        // into 1005 or 1003. For example, a refused connection is a ConnectException and returns
        // 1001. HttpException uses code().toString() as its code, and the rest get 1000.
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
