/*
 * Wraps AppManager.api.getSinkConfigInfo so that a failed request is reported in the returned
 * BaseResponse instead of being thrown. The caller's url goes straight to the API, and the params
 * go through HttpParamsUtils.getHttpParams. A caught Exception is mapped by type, first match
 * first, to a code string and a message.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import com.norvovia.uploadtool.SinkConfigInfoUrlBean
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
 * The url is forwarded unchanged and unchecked. Errors come back with false first, null data
 * slots, a code string and a message.
 */
suspend fun sinkConfigUrlCall(
    url: String,
    params: HashMap<String, String>
): BaseResponse<SinkConfigInfoUrlBean> {
    // On success the API's response is returned as it is. Every failure path leaves through a
    // return inside the when.
    return try {
        // Building the params happens inside the try, so its exceptions get the same mapping as
        // the request's.
        AppManager.api
            .getSinkConfigInfo(url, HttpParamsUtils.getHttpParams(params))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Order matters here. SocketTimeoutException is not a SocketException but is an
        // IOException, so a timeout skips 1005 and lands on 1006 only because its branch comes
        // before the IOException one. Likewise, ConnectException must precede SocketException to
        // keep 1001. HttpException supplies its own code via code() and uses its toString() as the message.
        // Anything else gets 1000 with e.message, which can be null.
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
