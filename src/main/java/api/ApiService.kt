/*
 * Declares the backend's endpoints as a Retrofit interface, so Retrofit builds the implementation
 * and each suspend call returns the parsed body in a BaseResponse. The request helpers in
 * app.network reach it through AppManager, which returns the single instance from BaseApiManager.
 * Those helpers pass their maps through HttpParamsUtils.getHttpParams, apart from
 * requestBusinessManagerInfo, which sends none, and BottomNavigaSwitchRequest, which builds its
 * own map. They catch what a call throws, such as Retrofit's HttpException for a non-2xx status,
 * and turn it into a failed BaseResponse.
 */
package api

import com.norvovia.bean.AppMatchLinkBean
import com.norvovia.bean.BroadcastReminderSwitchBean
import com.norvovia.bean.BusinessManagerInfoBean
import com.norvovia.bean.HistoryTopicBean
import com.norvovia.bean.JdtProjectListBean
import com.norvovia.bean.JdtShopLinkBean
import com.norvovia.bean.NewUserBean
import com.norvovia.bean.WxTokenBean
import com.norvovia.uploadtool.SinkConfigInfoUrlBean
import com.vellevik.lib_base.bean.BottomNaviGaSettingBean
import com.vellevik.lib_base.bean.CookieBean
import com.vellevik.lib_base.bean.LiveItemBean
import com.vellevik.lib_base.bean.MsgSettingBean
import com.vellevik.lib_base.bean.ShopSwitchBean
import com.vellevik.lib_base.bean.UserInfo
import com.vellevik.lib_base.network.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The backend's endpoints. Queries are GETs with the parameters in the query; sign-ins, codes and
 * saved settings are form or JSON POSTs. The signed-in user is the one the request's cookie names.
 */
interface ApiService {

    @GET("user/info")
    suspend fun getUserInfo(): BaseResponse<UserInfo>

    /**
     * Takes no parameters; requestBusinessManagerInfo calls it and maps its exceptions to codes
     * "1000" to "1007" or the HTTP status.
     */
    @GET("user/businessManager")
    suspend fun getBusinessManagerInfo(): BaseResponse<BusinessManagerInfoBean>

    // ---- sign-in: each answers a cookie that identifies the user ----

    @FormUrlEncoded
    @POST("login/wechatAuth")
    suspend fun wechatAuth(@FieldMap params: Map<String, String>): BaseResponse<CookieBean>

    /**
     * cookieRequest calls this sign-in and gets a CookieBean back; each map entry becomes one form
     * field.
     */
    @FormUrlEncoded
    @POST("login/weixin")
    suspend fun loginByWeiXin(@FieldMap params: Map<String, String>): BaseResponse<CookieBean>

    @FormUrlEncoded
    @POST("login/oneClick")
    suspend fun oneClickLoginByPhone(@FieldMap params: Map<String, String>): BaseResponse<CookieBean>

    /**
     * requestAccountChanged sends its caller's map here after HttpParamsUtils.getHttpParams.
     */
    @FormUrlEncoded
    @POST("login/accountChanged")
    suspend fun accountChanged(@FieldMap params: Map<String, String>): BaseResponse<CookieBean>

    /**
     * A GET, so requestCheckNormalUser's parameters travel in the query string, not a form body.
     */
    @GET("user/checkNormal")
    suspend fun checkNormalUser(@QueryMap params: Map<String, String>): BaseResponse<NewUserBean>

    @GET("user/hasInviteRelation")
    suspend fun hasInviteRelation(): BaseResponse<Boolean>

    @GET("user/wxToken")
    suspend fun getWxToken(@QueryMap params: Map<String, String>): BaseResponse<WxTokenBean>

    @FormUrlEncoded
    @POST("login/sendVerifyCode")
    suspend fun sendLoginVerifyCode(@FieldMap params: Map<String, String>): BaseResponse<String>

    /**
     * The data is typed Any, so requestAccountVerifyCode's callers can only check success, code
     * and message.
     */
    @FormUrlEncoded
    @POST("user/sendAccountVerifyCode")
    suspend fun sendAccountVerifyCode(@FieldMap params: Map<String, String>): BaseResponse<Any>

    @FormUrlEncoded
    @POST("user/scanAppCode")
    suspend fun scanAppCode(@FieldMap params: Map<String, String>): BaseResponse<MsgSettingBean>

    // ---- settings and switches ----

    @GET("msg/setting")
    suspend fun getMsgSetting(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<MsgSettingBean>

    /**
     * Takes a ready RequestBody, so the caller picks the content type and encoding; it is not
     * form-encoded like the sign-in calls.
     */
    @POST("msg/setting")
    suspend fun saveMsgSetting(@Body body: RequestBody): BaseResponse<MsgSettingBean>

    /**
     * The data type is nullable, so a successful response may still carry no switch bean.
     */
    @GET("live/broadcastReminderSwitch")
    suspend fun getBroadcastReminderSwitch(@QueryMap params: Map<String, String>): BaseResponse<BroadcastReminderSwitchBean?>

    /**
     * BottomNavigaSwitchRequest calls this with a fresh map of its zbid and "terminal" set to "1".
     */
    @GET("live/bottomNavigaSwitch")
    suspend fun getBottomNavigaSwitch(@QueryMap params: Map<String, String>): BaseResponse<Boolean>

    @GET("live/bottomNavigationSetting")
    suspend fun getBottomNavigationSetting(@QueryMap params: Map<String, String>): BaseResponse<BottomNaviGaSettingBean?>

    @GET("mall/isOpen")
    suspend fun isAppMallOpen(@QueryMap params: Map<String, String>): BaseResponse<ShopSwitchBean>

    /**
     * requestDomain returns this response as is, so a null or empty domain reaches its caller
     * unchanged.
     */
    @GET("app/domain")
    suspend fun getDomain(@QueryMap params: Map<String, String>): BaseResponse<String?>

    @GET("app/matchLink")
    suspend fun matchAppLink(@QueryMap params: Map<String, String>): BaseResponse<AppMatchLinkBean>

    /** [url] is the config's address (absolute, or relative to the backend's). */
    @GET
    suspend fun getSinkConfigInfo(@Url url: String, @QueryMap params: Map<String, String>): BaseResponse<SinkConfigInfoUrlBean>

    // ---- topics and live rooms ----

    @GET("topic/byLiveUrl")
    suspend fun getTopicInfoByLiveUrl(@QueryMap params: Map<String, String>): BaseResponse<HistoryTopicBean>

    @GET("topic/recognizeCommand")
    suspend fun recognizeCommand(@QueryMap params: Map<String, String>): BaseResponse<HistoryTopicBean?>

    @GET("topic/byVouch")
    suspend fun getTopicByVouch(@QueryMap params: Map<String, String>): BaseResponse<List<HistoryTopicBean>>

    @GET("topic/viewingHistory")
    suspend fun getTopicViewingHistory(@QueryMap params: Map<String, String>): BaseResponse<List<HistoryTopicBean>>

    @GET("live/recentWatched")
    suspend fun getRecentWatchedLiveRooms(@QueryMap params: Map<String, String>): BaseResponse<List<LiveItemBean>>

    // ---- shop ----

    @GET("jdt/projectList")
    suspend fun getJdtProjectList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<JdtProjectListBean>

    /**
     * Takes no parameters; the result depends only on the signed-in user.
     */
    @GET("jdt/shopLink")
    suspend fun getJdtShopLink(): BaseResponse<JdtShopLinkBean>
}
