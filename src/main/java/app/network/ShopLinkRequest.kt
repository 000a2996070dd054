/*
 * Fetches the shop link without parameters and never lets an exception escape invoke. The call
 * goes to the shared api, and anything thrown is handed to errorResponse. errorResponse turns it
 * into an unsuccessful response carrying a code string and a message chosen by exception type.
 * Callers should therefore check the returned response instead of wrapping the call in a try.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import com.norvovia.bean.JdtShopLinkBean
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
 * The class holds no state, so every invoke is an independent request.
 */
class ShopLinkRequest {
    suspend operator fun invoke(): BaseResponse<JdtShopLinkBean> {
        return try {
            // Reading the api inside the try means that an exception raised while obtaining it
            // also becomes an error response.
            val api = AppManager.api
            api.getJdtShopLink()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorResponse(e)
        }
    }

    // Maps a failed request to an unsuccessful response with an error code and message
    private fun errorResponse(e: Exception): BaseResponse<JdtShopLinkBean> {
        // The parse group is checked first, so an exception in it yields "1002" even if it also
        // extends one of the network types tested below.
        return if (e is JsonParseException ||
                e is JSONException||
                e is ParseException||
                e is MalformedJsonException
        ) {
            BaseResponse(
                false, "1002", null,
                RequestResponseCode.ERROR_PARSE_MSG, null
            )
        } else {
            // Trace for a SocketTimeoutException: it is not a ConnectException, SSLException or
            // SocketException, so it reaches its own branch and yields "1006". If the IOException
            // branch came first, it would yield "1003" instead.
            when (e) {
                is ConnectException -> {
                    BaseResponse(
                        false, "1001", null,
                        RequestResponseCode.ERROR_CONNECT_MSG, null
                    )
                }
                is SSLException -> {
                    BaseResponse(
                        false, "1004", null,
                        RequestResponseCode.ERROR_SSL_MSG, null
                    )
                }
                is SocketException -> {
                    // ConnectException has already matched above, so only the remaining
                    // SocketException types land here.
                    BaseResponse(
                        false, "1005", null,
                        RequestResponseCode.ERROR_SOCKET_MSG, null
                    )
                }
                is SocketTimeoutException -> {
                    BaseResponse(
                        false, "1006", null,
                        RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null
                    )
                }
                is UnknownHostException -> {
                    BaseResponse(
                        false, "1007", null,
                        RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null
                    )
                }
                is IOException -> {
                    // This branch is reached only by IOExceptions that none of the more specific
                    // branches above matched.
                    BaseResponse(
                        false, "1003", null,
                        RequestResponseCode.ERROR_IO_MSG, null
                    )
                }
                is HttpException->{
                    // The status from code() is used as the code string, and toString() is used as
                    // the message.
                    BaseResponse(false,"${e.code()}",null,e.toString(),null)
                }
                else -> {
                    // This is the fallback for every other exception, and e.message may be null.
                    BaseResponse(
                        false, "1000", null,
                        e.message, null
                    )
                }
            }
        }
    }
}
