/*
 * Sends a JSON string to the live API's saveMsgSetting call and turns any exception thrown on the
 * way into a failed BaseResponse instead of letting it escape. The caller always gets a response
 * object back and must check it for success rather than catch errors.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.bean.MsgSettingBean
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import com.google.gson.JsonParseException
import kotlinx.coroutines.CancellationException

/**
 * The string goes out as the request body unchanged, labelled with a UTF-8 JSON media type;
 * nothing here checks that it is well-formed.
 */
suspend fun requestSaveMsgSetting(json: String): BaseResponse<MsgSettingBean> {
    // On success the service's response is returned as-is; every failure path builds one with
    // false first, null in the third and fifth slots, a numeric code string such as "1001", and a
    // message.
    return try {
        AppManager.liveApiService().saveMsgSetting(
            json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Map the failure to an error response with a code and message
        when (e) {
            is JsonParseException, is JSONException,
            is ParseException, is com.google.gson.stream.MalformedJsonException ->
                BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
            is ConnectException ->
                BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
            is SSLException ->
                BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
            is SocketException ->
                BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
            is SocketTimeoutException ->
                BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
            is UnknownHostException ->
                BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
            is IOException ->
                BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
            is retrofit2.HttpException ->
                BaseResponse(false, e.code().toString(), null, e.toString(), null)
            else ->
                BaseResponse(false, "1000", null, e.message, null)
        }
    }
}
