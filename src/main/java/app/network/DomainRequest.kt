/*
 * Calls getDomain on AppManager.apiService and returns its BaseResponse carrying a String. The
 * caller's params are first passed through HttpParamsUtils.getHttpParams. Any Exception is
 * converted into a failed response coded by exception type, so the function returns a value
 * instead of throwing those.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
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
 * Callers must check isSuccess before using data, because data is null on every failure path.
 */
internal suspend fun requestDomain(
    params: HashMap<String, String>
): BaseResponse<String?> {
    // Whichever branch runs, try or when, supplies the returned response.
    return try {
        // getHttpParams is called inside try, so an exception it throws also lands in the mapping
        // below.
        AppManager.apiService
            .getDomain(HttpParamsUtils.getHttpParams(params))
        // No post-processing is applied, so an empty or null string from the service is returned
        // as is.
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // For HttpException the code is not fixed. It is e.code().toString(), and the message is
        // e.toString() rather than a RequestResponseCode constant. Every other matched type uses a
        // fixed code from "1001" to "1007", and anything else falls to "1000".
        when (e) {
            is JsonParseException,
            is JSONException,
            is ParseException,
            is MalformedJsonException -> BaseResponse<String?>(
                isSuccess = false,
                errorCode  = "1002",
                data = null,
                errorMsg = RequestResponseCode.ERROR_PARSE_MSG,
                errorSource = null
            )

            is ConnectException -> BaseResponse<String?>(
                isSuccess = false,
                errorCode  = "1001",
                data = null,
                errorMsg = RequestResponseCode.ERROR_CONNECT_MSG,
                errorSource = null
            )

            is SSLException -> BaseResponse<String?>(
                isSuccess = false,
                errorCode  = "1004",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SSL_MSG,
                errorSource = null
            )

            is SocketException -> BaseResponse<String?>(
                isSuccess = false,
                errorCode  = "1005",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SOCKET_MSG,
                errorSource = null
            )

            is SocketTimeoutException -> BaseResponse<String?>(
                isSuccess = false,
                errorCode  = "1006",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG,
                errorSource = null
            )

            is UnknownHostException -> BaseResponse<String?>(
                isSuccess = false,
                errorCode  = "1007",
                data = null,

                errorMsg = RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,
                errorSource = null
            )

            is IOException -> BaseResponse<String?>(
                isSuccess = false,
                errorCode  = "1003",
                data = null,

                errorMsg = RequestResponseCode.ERROR_IO_MSG,
                errorSource = null
            )

            is HttpException -> BaseResponse<String?>(
                isSuccess = false,
                errorCode  = e.code().toString(),
                data = null,

                errorMsg = e.toString(),
                errorSource = null
            )

            else -> BaseResponse<String?>(
                isSuccess = false,
                errorCode = "1000",
                data = null,
                errorMsg = e.message,
                errorSource = null

            )
        }
    }
}
