/*
 * Requests a cookie using a loginToken. The token is wrapped in a one-entry map, passed through
 * HttpParamsUtils.getGeneralParams and sent with AppManager.api.oneClickLoginByPhone. This file's
 * private errorResponse converts any Exception from these steps into a failed BaseResponse, so no
 * Exception reaches the caller.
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
 * desc   :  用 loginToken 请求cookie
 */
suspend fun loginTokenRequest(loginToken: String): BaseResponse<CookieBean> {
    return try {
        // The key is the literal "loginToken"; an empty token is still sent as is, since nothing
        // here checks it.
        val map = hashMapOf(Pair("loginToken", loginToken))
        HttpParamsUtils.getHttpParams(map)
        // Unlike cookieRequest, the API here receives the output of getGeneralParams built from
        // the same map.
        AppManager.api.oneClickLoginByPhone(HttpParamsUtils.getGeneralParams(map))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Exceptions from either HttpParamsUtils call are caught here, along with network ones.
        errorResponse(e)
    }
}

// 将请求异常转换为失败的 BaseResponse
private fun <T> errorResponse(e: Exception): BaseResponse<T> {
    // The first matching branch wins. A ConnectException is also a SocketException, so it must be
    // tested earlier to keep code 1001. IOException stays last among the I/O branches so its
    // subclasses keep their own codes; for example, an unknown host gives 1007, not 1003.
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
            // The code comes from the exception's code() value as a string, so it can fall outside
            // the fixed 1000 to 1007 set.
            return BaseResponse(false, e.code().toString(), null, e.toString(), null)
        }
        else -> return BaseResponse(false, "1000", null, e.message, null)
    }
}
