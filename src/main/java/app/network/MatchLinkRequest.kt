/*
 * Sends an app link match request through AppManager.api.matchAppLink. It returns either that
 * call's BaseResponse or, if any Exception is thrown, a failed one built by the file-private
 * errorResponse. Each file keeps its own private copy of this mapping, so a code change here
 * affects only matchLinkRequest.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import com.norvovia.bean.AppMatchLinkBean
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
 * desc   :  匹配链接请求
 */
suspend fun matchLinkRequest(params: HashMap<String, String>): BaseResponse<AppMatchLinkBean> {
    return try {
        // params goes to the API unchanged, without the HttpParamsUtils step the other two
        // requests apply.
        AppManager.api.matchAppLink(params)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // A thrown Exception other than cancellation never reaches the caller; it becomes a
        // response carrying a numeric string code.
        errorResponse(e)
    }
}

// 将请求异常转换为失败的 BaseResponse
private fun <T> errorResponse(e: Exception): BaseResponse<T> {
    // Codes by branch: parse-type exceptions 1002, connect 1001, SSL 1004, socket 1005, timeout
    // 1006, unknown host 1007, any other IOException 1003. The order keeps the subclasses ahead of
    // SocketException and IOException.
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
            // e.toString() usually includes the class name as well as the detail message, unlike
            // the e.message used in the fallback branch. That fallback's 1000 code marks an
            // exception that matched no branch.
            return BaseResponse(false, e.code().toString(), null, e.toString(), null)
        }
        else -> return BaseResponse(false, "1000", null, e.message, null)
    }
}
