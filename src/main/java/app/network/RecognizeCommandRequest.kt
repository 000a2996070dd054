/*
 * Sends the history topic request through recognizeCommand on AppManager.apiService and returns a
 * BaseResponse holding a HistoryTopicBean. The caller's params are first passed through
 * HttpParamsUtils.getHttpParams. A thrown Exception is caught and mapped by type to a failed
 * response with a fixed code string and null data.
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
import java.util.HashMap
import javax.net.ssl.SSLException
import org.json.JSONException
import com.google.gson.JsonParseException
import retrofit2.HttpException
import com.google.gson.stream.MalformedJsonException
import kotlinx.coroutines.CancellationException

/**
 * The caller's map is never sent as given. The service only receives what getHttpParams builds
 * from it.
 */
internal suspend fun requestRecognizeCommand(
    params: HashMap<String, String>
): BaseResponse<HistoryTopicBean?> {
    // Catching Exception here means the caller sees failures only through the returned object's
    // fields.
    return try {
        // getHttpParams runs inside try, so an exception it throws is mapped the same way as a
        // network failure.
        AppManager.apiService
            .recognizeCommand(HttpParamsUtils.getHttpParams(params))
        // The response is passed through unchanged, including any failure the server reported in
        // it.
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // JsonParseException, JSONException, ParseException and MalformedJsonException share the
        // first branch and all yield "1002" with ERROR_PARSE_MSG. Because that branch is checked
        // first, any of these types that is also an IOException still gets "1002". Unmatched
        // exceptions get "1000", and their errorMsg is e.message, which may be null.
        when (e) {
            is JsonParseException,
            is JSONException,
            is ParseException,
            is MalformedJsonException -> BaseResponse<HistoryTopicBean?>(
                isSuccess = false,
                errorCode  = "1002",
                data = null,
                errorMsg = RequestResponseCode.ERROR_PARSE_MSG,
                errorSource = null
            )

            is ConnectException -> BaseResponse<HistoryTopicBean?>(
                isSuccess = false,
                errorCode  = "1001",
                data = null,
                errorMsg = RequestResponseCode.ERROR_CONNECT_MSG,
                errorSource = null
            )

            is SSLException -> BaseResponse<HistoryTopicBean?>(
                isSuccess = false,
                errorCode  = "1004",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SSL_MSG,
                errorSource = null
            )

            is SocketException -> BaseResponse<HistoryTopicBean?>(
                isSuccess = false,
                errorCode  = "1005",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SOCKET_MSG,
                errorSource = null
            )

            is SocketTimeoutException -> BaseResponse<HistoryTopicBean?>(
                isSuccess = false,
                errorCode  = "1006",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG,
                errorSource = null
            )

            is UnknownHostException -> BaseResponse<HistoryTopicBean?>(
                isSuccess = false,
                errorCode  = "1007",
                data = null,
                errorMsg = RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,
                errorSource = null
            )

            is IOException -> BaseResponse<HistoryTopicBean?>(
                isSuccess = false,
                errorCode  = "1003",
                data = null,
                errorMsg = RequestResponseCode.ERROR_IO_MSG,
                errorSource = null
            )

            is HttpException -> BaseResponse<HistoryTopicBean?>(
                isSuccess = false,
                errorCode  = e.code().toString(),
                data = null,
                errorMsg = e.toString(),
                errorSource = null
            )

            else -> BaseResponse<HistoryTopicBean?>(
                isSuccess = false,
                errorCode = "1000",
                data = null,
                errorMsg = e.message,
                errorSource = null
            )
        }
    }
}
