/*
 * Requests the bottom navigation setting for one zbid through AppManager.apiService. Success
 * returns the service's response unchanged. Any Exception is caught and turned into a failed
 * BaseResponse whose code and message depend on the exception type. Data is always null on that
 * path.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.bean.BottomNaviGaSettingBean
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
 * zbid is the only input and is not checked, so an empty string is still sent as the value.
 */
internal suspend fun bottomNaviSettingRequest(
    zbid: String
): BaseResponse<BottomNaviGaSettingBean?> {
    // The try expression's result is returned directly, so both the success and the failure path
    // produce the same type.
    return try {
        // The query is a one-entry map built from zbid under the key "zbid". Any other parameter
        // the endpoint might accept is never sent.
        AppManager.apiService
            .getBottomNavigationSetting(mapOf("zbid" to zbid))
        // The body is returned without checking its isSuccess flag.
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // UnknownHostException is also an IOException, but its own branch comes first, so an
        // unresolved host yields "1007" with ERROR_UNKNOWN_HOST_MSG rather than "1003". Moving the
        // IOException branch upward would collapse the SSL, socket, timeout and host codes into
        // "1003".
        when (e) {
            is JsonParseException,
            is JSONException,
            is ParseException,
            is MalformedJsonException -> BaseResponse<BottomNaviGaSettingBean?>(
                isSuccess = false,
                errorCode  = "1002",
                data = null,
                errorMsg = RequestResponseCode.ERROR_PARSE_MSG,
                errorSource = null
            )

            is ConnectException -> BaseResponse<BottomNaviGaSettingBean?>(
                isSuccess = false,
                errorCode  = "1001",
                data = null,
                errorMsg = RequestResponseCode.ERROR_CONNECT_MSG,
                errorSource = null
            )

            is SSLException -> BaseResponse<BottomNaviGaSettingBean?>(
                isSuccess = false,
                errorCode  = "1004",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SSL_MSG,
                errorSource = null
            )

            is SocketException -> BaseResponse<BottomNaviGaSettingBean?>(
                isSuccess = false,
                errorCode  = "1005",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SOCKET_MSG,
                errorSource = null
            )

            is SocketTimeoutException -> BaseResponse<BottomNaviGaSettingBean?>(
                isSuccess = false,
                errorCode  = "1006",
                data = null,
                errorMsg = RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG,
                errorSource = null
            )

            is UnknownHostException -> BaseResponse<BottomNaviGaSettingBean?>(
                isSuccess = false,
                errorCode  = "1007",
                data = null,
                errorMsg = RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,
                errorSource = null
            )

            is IOException -> BaseResponse<BottomNaviGaSettingBean?>(
                isSuccess = false,
                errorCode  = "1003",
                data = null,
                errorMsg = RequestResponseCode.ERROR_IO_MSG,
                errorSource = null
            )

            is HttpException -> BaseResponse<BottomNaviGaSettingBean?>(
                isSuccess = false,
                errorCode  = e.code().toString(),
                data = null,
                errorMsg = e.toString(),
                errorSource = null
            )

            else -> BaseResponse<BottomNaviGaSettingBean?>(
                isSuccess = false,
                errorCode = "1000",
                data = null,
                errorMsg = e.message,
                errorSource = null
            )
        }
    }
}
