/*
 * Sends the cookie request through AppManager.api.loginByWeiXin and turns any thrown Exception
 * into a failed BaseResponse through the file-private errorResponse. Callers therefore always get
 * a response object back, and must check its code and message rather than catch exceptions.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.bean.CookieBean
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
 * desc   :  请求cookie
 */
suspend fun cookieRequest(params: HashMap<String, String>): BaseResponse<CookieBean> {
    return try {
        // The API receives the map produced by HttpParamsUtils.getHttpParams, not params itself.
        AppManager.api.loginByWeiXin(HttpParamsUtils.getHttpParams(params))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Failures while building the params land here as well as network failures.
        errorResponse(e)
    }
}

// 将请求异常转换为失败的 BaseResponse
private fun <T> errorResponse(e: Exception): BaseResponse<T> {
    // Branches match top to bottom, so their order matters. ConnectException is a SocketException,
    // so it must come first to get 1001 instead of 1005. The SSL, timeout and unknown-host
    // branches must come before IOException, which would otherwise report them all as 1003.
    when (e) {
        is JsonParseException -> return BaseResponse(
            false,
            "1002",
            null,
            RequestResponseCode.ERROR_PARSE_MSG,
            null
        )
        is JSONException -> return BaseResponse(
            false,
            "1002",
            null,
            RequestResponseCode.ERROR_PARSE_MSG,
            null
        )
        is ParseException -> return BaseResponse(
            false,
            "1002",
            null,
            RequestResponseCode.ERROR_PARSE_MSG,
            null
        )
        is MalformedJsonException -> return BaseResponse(
            false,
            "1002",
            null,
            RequestResponseCode.ERROR_PARSE_MSG,
            null
        )
        is ConnectException -> return BaseResponse(
            false,
            "1001",
            null,
            RequestResponseCode.ERROR_CONNECT_MSG,
            null
        )

        is SSLException -> return BaseResponse(
            false,
            "1004",
            null,
            RequestResponseCode.ERROR_SSL_MSG,
            null
        )
        is SocketException -> return BaseResponse(
            false,
            "1005",
            null,
            RequestResponseCode.ERROR_SOCKET_MSG,
            null
        )
        is SocketTimeoutException -> return BaseResponse(
            false,
            "1006",
            null,
            RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG,
            null
        )
        is UnknownHostException -> return BaseResponse(
            false,
            "1007",
            null,
            RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,
            null
        )
        is IOException -> return BaseResponse(
            false,
            "1003",
            null,
            RequestResponseCode.ERROR_IO_MSG,
            null
        )
        is HttpException -> {
            // Uses the exception's own code() value as the code string and its toString() as the
            // message. Anything unmatched falls to 1000 with e.message, which may be null.
            return BaseResponse(false, e.code().toString(), null, e.toString(), null)
        }
        else -> return BaseResponse(false, "1000", null, e.message, null)
    }
}
