/*
 * Provides a lazily built ApiService and a suspend call that fetches user info on the IO
 * dispatcher. Any exception from that call except cancellation is mapped by its type to a failed
 * BaseResponse with a string error code and a message from RequestResponseCode. Callers therefore
 * branch on isSuccess instead of catching. Cancellation is rethrown so that coroutine cancellation
 * still propagates.
 */
package api

import android.net.ParseException
import com.vellevik.lib_base.bean.UserInfo
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.NetWorkHttpManager
import com.vellevik.lib_base.network.RequestResponseCode
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import com.google.gson.JsonParseException
import retrofit2.HttpException
import com.google.gson.stream.MalformedJsonException

object BaseApiManager {

    /**
     * Built once, on the first getApi call. Kotlin's default lazy is synchronized, so concurrent
     * first calls share one instance.
     */
    private val api =
        lazy { NetWorkHttpManager.create(ApiService::class.java) }


    fun getApi(): ApiService{
        return api.value
    }

    //在IO线程请求用户信息，异常统一转换为失败的BaseResponse（取消除外，照常抛出）
    suspend fun fetchUserInfo(): BaseResponse<UserInfo> = withContext(Dispatchers.IO) {
        try {
            getApi().getUserInfo()
        } catch (exception: Exception) {
            // Rethrown so a cancelled caller stops instead of getting a failure response, since
            // catching Exception would otherwise swallow the cancellation.
            if (exception is CancellationException) throw exception
            // Branch order matters because the first matching type wins. MalformedJsonException is
            // an IOException and ConnectException is a SocketException, so each must come before
            // its broader branch. For example, a refused connection yields 1001, not 1005 or 1003.
            when (exception) {
                is JsonParseException,
                is JSONException,
                is ParseException,
                is MalformedJsonException -> {
                    BaseResponse<UserInfo>(
                        isSuccess = false,
                        errorCode = "1002",
                        data = null,
                        errorMsg = RequestResponseCode.ERROR_PARSE_MSG,
                        errorSource = null
                    )
                }
                is ConnectException -> {
                    BaseResponse<UserInfo>(
                        isSuccess = false,
                        errorCode = "1001",
                        data = null,
                        errorMsg = RequestResponseCode.ERROR_CONNECT_MSG,
                        errorSource = null
                    )
                }

                is SSLException -> {
                    BaseResponse<UserInfo>(
                        isSuccess = false,
                        errorCode = "1004",
                        data = null,
                        errorMsg = RequestResponseCode.ERROR_SSL_MSG,
                        errorSource = null
                    )
                }

                is SocketException -> {
                    BaseResponse<UserInfo>(
                        isSuccess = false,
                        errorCode = "1005",
                        data = null,
                        errorMsg = RequestResponseCode.ERROR_SOCKET_MSG,
                        errorSource = null
                    )

                }

                is SocketTimeoutException -> {
                    // SocketTimeoutException is not a SocketException, so it reaches this branch
                    // rather than 1005.
                    BaseResponse<UserInfo>(
                        isSuccess = false,
                        errorCode = "1006",
                        data = null,
                        errorMsg = RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG,
                        errorSource = null
                    )
                }

                is UnknownHostException -> {
                    BaseResponse<UserInfo>(
                        isSuccess = false,
                        errorCode = "1007",
                        data = null,
                        errorMsg = RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,
                        errorSource = null
                    )
                }

                is IOException -> {
                    // Catches the remaining IOException subtypes not matched above. The next
                    // branch, for Retrofit's HttpException on non-2xx responses, uses the HTTP
                    // status as the code, so a 404 becomes "404".
                    BaseResponse<UserInfo>(
                        isSuccess = false,
                        errorCode = "1003",
                        data = null,
                        errorMsg = RequestResponseCode.ERROR_IO_MSG,
                        errorSource = null
                    )
                }
                is HttpException -> BaseResponse<UserInfo>(
                    isSuccess = false,
                    errorCode = exception.code().toString(),
                    data = null,
                    errorMsg = exception.toString(),
                    errorSource = null
                )
                else -> {
                    // Any other Exception gets code 1000 and its message, which may be null.
                    // Errors are not caught here and still propagate.
                    BaseResponse<UserInfo>(
                        isSuccess = false,
                        errorCode = "1000",
                        data = null,
                        errorMsg = exception.message,
                        errorSource = null
                    )
                }
            }
        }
    }
}
