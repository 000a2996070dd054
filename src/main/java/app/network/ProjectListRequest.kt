/*
 * Runs one project-list request and turns any exception it throws into an unsuccessful
 * BaseResponse, so callers get a response object rather than an exception. invoke calls the shared
 * api with the given params, and anything thrown is passed to errorResponse. errorResponse picks a
 * fixed code and message based on the exception's type.
 * A cancelled caller's CancellationException is rethrown, not turned into a response.
 */
package app.network

import android.net.ParseException
import com.vellevik.lib_base.network.BaseResponse
import com.vellevik.lib_base.network.RequestResponseCode
import com.norvovia.bean.JdtProjectListBean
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
 * params is passed to the api unchanged on every invoke, and this class keeps no other state.
 */
class ProjectListRequest(private val params: HashMap<String, Any>) {

    suspend operator fun invoke(): BaseResponse<JdtProjectListBean> {
        return try {
            // The api is read inside the try, so a failure to obtain it is mapped the same way as
            // a failed call.
            val api = AppManager.api
            api.getJdtProjectList(params)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorResponse(e)
        }
    }

    // Maps a failed request to an unsuccessful response with an error code and message
    private fun errorResponse(e: Exception): BaseResponse<JdtProjectListBean> {
        // These four types are tested before the network cases, so each of them gets "1002"
        // whatever else it extends.
        return if (e is JsonParseException ||
                e is JSONException||
                e is ParseException||
                e is MalformedJsonException){
            BaseResponse(false,"1002",null,
                    RequestResponseCode.ERROR_PARSE_MSG,null)
        }else{
            // Branch order matters because ConnectException is a SocketException, and
            // SSLException, SocketTimeoutException and UnknownHostException are IOExceptions. Each
            // must come before its parent, or it would get the parent's code.
            when(e){
                is ConnectException ->{
                    BaseResponse(false,"1001",null,
                            RequestResponseCode.ERROR_CONNECT_MSG,null)
                }
                is SSLException ->{
                    BaseResponse(false,"1004",null,
                            RequestResponseCode.ERROR_SSL_MSG,null)
                }
                is SocketException ->{
                    BaseResponse(false,"1005",null,
                            RequestResponseCode.ERROR_SOCKET_MSG,null)
                }
                is SocketTimeoutException ->{
                    BaseResponse(false,"1006",null,
                            RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG,null)
                }
                is UnknownHostException ->{
                    BaseResponse(false,"1007",null,
                            RequestResponseCode.ERROR_UNKNOWN_HOST_MSG,null)
                }
                is IOException ->{
                    BaseResponse(false,"1003",null,
                            RequestResponseCode.ERROR_IO_MSG,null)
                }
                is HttpException->{
                    // The HTTP status becomes the code string: for example, status 404 gives
                    // "404".
                    BaseResponse(false,"${e.code()}",null,e.toString(),null)
                }
                else ->{
                    // Any exception not matched above gets "1000" with its own message, which may
                    // be null.
                    BaseResponse(false,"1000",null,e.message,null)
                }
            }
        }
    }
}
