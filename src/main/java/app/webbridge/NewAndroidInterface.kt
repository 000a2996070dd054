/*
 * Bridges web-page requests to native actions: three tasks only log that a payment or chat app is
 * missing, one opens the short-video screen, and two run a runtime-permission request before
 * acting. The permission tasks build a PermissionRequester chain with a rationale interceptor, and
 * their companion helpers react to the (granted list, allGranted) callback. Both permission tasks
 * depend on the owning NewAndroidInterface for the web bridge, the WebView and the scan launcher.
 * The web fragments add the class to their WebView as "android"; the page calls its
 * JavascriptInterface methods (account and storage, share, pay, navigation, scan, permissions,
 * images and files, bars and notifications).
 */
package app.webbridge

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.jpush.android.api.JPushInterface
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.WebView
import com.vellevik.lib_base.bean.MessageEvent
import com.norvovia.BuildConfig
import com.norvovia.R
import com.norvovia.bean.H52PangolinPageUIBean
import com.norvovia.bean.H5ShareImage2WeChatBean
import com.norvovia.bean.H5ShareUrl2WeChatBean
import com.norvovia.bean.JsGo2AgentCenterBean
import com.norvovia.bean.MerchantTransferDataBean
import com.norvovia.bean.ScanHomeQrCodeBean
import com.norvovia.ui.HomeActivity
import com.norvovia.ui.web.BaseWebViewFragment
import com.norvovia.ui.web.H5HomeFragment
import com.norvovia.ui.web.TbsH5HomeFragment
import com.norvovia.ui.web.tbs.BaseTbsWebViewFragment
import com.norvovia.uploadtool.LogUploadInfoUtils
import com.norvovia.utils.IntentUtils
import com.norvovia.utils.JPushNotificationUtils
import com.norvovia.utils.StatusBarUtil
import com.norvovia.utils.TeenModeManager
import com.norvovia.utils.WebViewConfig
import com.norvovia.utils.deleteLocalStorageKey
import com.norvovia.viewmodel.BaseWebViewViewModel
import c4.AppContext
import dialog.AuthTipDialog
import jsbridge.WebBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.json.JSONTokener
import resources.ColorRes
import resources.StringRes
import utils.AppEventBus
import utils.ClickGuard
import j4.FeatureFlags
import utils.GsonUtils
import utils.ImageSaver
import utils.SpanHelper
import j4.ToastUtils
import utils.WeChatShare
import webpage.WebPage
import java.lang.ref.WeakReference
import i3.PermissionRequester
import i4.PermissionRationale
import j4.AppLog
import j4.Logger
import vzan.live.chuan_shan_jia.activity.HomeShortVideoActivity

class NewAndroidInterface(fragment: Fragment) {
    private val fragmentRef: WeakReference<Fragment> = WeakReference(fragment)
    private val mActivity: FragmentActivity? by lazy {
        fragmentRef.get()?.activity
    }
    private val mScanLauncher: ActivityResultLauncher<Intent> = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        result?.data?.let {
            it.getStringExtra("scan_result")?.let { scanResult ->
                AppLog.d(LOG_TAG, "mScanLauncher1 $scanResult")
                try {
                    AppLog.d(LOG_TAG, "mScanLauncher2 $scanResult")
                    LogUploadInfoUtils.uploadInfo(
                        7009, "0", 0L,
                        "&view=StoreActivity&type=REQUEST_RESULT_VERIFICATION_CODE: $result"
                    )
                } catch (e: Exception) {
                    AppLog.e(LOG_TAG, "mScanLauncher3 error = ${e.message}")
                }
                
                // 扫码结果回调处理
                AppLog.d(LOG_TAG, "mScanLauncher5 $scanResult")
                webBridge?.jsBridge?.callJs("scanQRCodeCallback", scanResult)
                // 扫码内容以 JS 字符串字面量传入，避免注入
                webView?.evaluateJavascript(
                    "javascript:scanQRCodeCallback(${JSONObject.quote(scanResult)})",
                    null,
                )
            }
        }
    }
    private val mScanBindLauncher: ActivityResultLauncher<Intent> = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        result?.data?.let {
            it.getStringExtra("scan_result")?.let { scanResult ->
                AppLog.d(LOG_TAG, "mScanBindLauncher $scanResult")
                viewModel?.bindScanResult(scanResult)
            }
        }
    }
    private val mScanTopicLauncher: ActivityResultLauncher<Intent> = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        result?.data?.let {
            it.getStringExtra("scan_result")?.let { scanResult ->
                AppLog.d(LOG_TAG, "mScanTopicLauncher $scanResult")
                viewModel?.submitTopicCode(scanResult)
            }
        }
    }
    private val mScanBindAgentLauncher: ActivityResultLauncher<Intent> = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        result?.data?.let {
            it.getStringExtra("scan_result")?.let { scanResult ->
                this.fragment?.let { currentFragment ->
                    viewModel?.getCurrentRegion()?.let { region ->
                        viewModel?.bindAgent(
                            currentFragment, scanResult,
                            region
                        )
                    }
                }
            }
        }
    }
    private val mWeChatAPI: IWXAPI? by lazy {
        if (activity?.isFinishing == true) {
            return@lazy null
        }
        AppLog.d(LOG_TAG, "mWeChatAPI")
        WXAPIFactory.createWXAPI(
            activity,
            WX_APP_ID,
            true
        )
    }
    val activity: FragmentActivity?
        get() = mActivity
    
    fun getWeChatApi(): IWXAPI? = mWeChatAPI
    
    val fragment: Fragment?
        get() = fragmentRef.get()
    
    val viewModel: BaseWebViewViewModel?
        get() = fragment?.let {
            ViewModelProvider(it).get(BaseWebViewViewModel::class.java)
        }
    
    val webBridge: WebBridge?
        get() = (fragment as? BaseWebViewFragment)?.getWebBridge()
    
    val webView: WebView?
        get() = (fragment as? BaseTbsWebViewFragment)?.getWebView()
    
    companion object {
        const val LOG_TAG = "NewAndroidInterface ==>"
        private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
    }
    
    // 定义一个方法来模拟点击事件
    fun simulateClick(x: Float, y: Float) {
        AppLog.d(LOG_TAG, "simulateClick x = $x, y = $y")
        val webView: ViewGroup? = this.webView ?: webBridge?.webViewHolder?.webView
        if (webView == null) {
            return
        }
        // 获取当前时间戳
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        val downEvent: MotionEvent =
            MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0)
        val upEvent: MotionEvent =
            MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, 0)
        // 模拟按下事件
        AppLog.d(LOG_TAG, "simulateClick dispatchTouchEvent \u5f00\u59cb x = $x, y = $y")
        webView.dispatchTouchEvent(downEvent)
        // 模拟抬起事件
        webView.dispatchTouchEvent(upEvent)
        AppLog.d(LOG_TAG, "simulateClick dispatchTouchEvent \u7ed3\u675f x = $x, y = $y")
        // 回收事件对象
        downEvent.recycle()
        upEvent.recycle()
        AppLog.d(LOG_TAG, "simulateClick dispatchTouchEvent \u5b8c\u6210 x = $x, y = $y")
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun Go2AgentCenter(text: String?) {
        AppLog.d(LOG_TAG, "Go2AgentCenter")
        if (text.isNullOrEmpty()) {
            return
        }
        val go2AgentCenterBean: JsGo2AgentCenterBean? =
            try {
                GsonUtils.gson().fromJson(text, object : TypeToken<JsGo2AgentCenterBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        if (go2AgentCenterBean == null || go2AgentCenterBean.encryptedUid.isNullOrEmpty()) {
            return
        }
        FeatureFlags.setEncryptedUid(go2AgentCenterBean.encryptedUid)
        val mActivity = activity ?: return
        mActivity.lifecycleScope.launch {
            openAgentCenter(go2AgentCenterBean, mActivity)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun addCustomCookies(cookies: String?) {
        AppLog.d(LOG_TAG, "addCustomCookies")
        FeatureFlags.setCustomCookies(cookies)
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun appLog(msg: String?) {
        AppLog.d(LOG_TAG, "appLog msg = $msg")
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun appclickEvent(msg: String?) {
        AppLog.d(LOG_TAG, "appclickEvent msg = $msg")
        if (msg == null) {
            return;
        }
        val jsonObject = JSONObject(msg)
        activity?.lifecycleScope?.launch {
            simulateClick(-10F, -10F)
            AppLog.e("H5Log", "_clickFirstPlay")
            try {
                LogUploadInfoUtils.uploadInfo(
                    7100,
                    "0",
                    0L,
                    "&event=_clickFirstPlay"
                )
            } catch (ignored: Exception) {
            }
            webBridge?.jsBridge?.notifyEvent("_clickFirstPlay")
            webView?.evaluateJavascript(
                "javascript:_clickFirstPlay()",
                null,
            )
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun cleanEncryptedUid() {
        AppLog.d(LOG_TAG, "cleanEncryptedUid")
        CoroutineScope(Dispatchers.Main).launch {
            FeatureFlags.setEncryptedUid("")
            webBridge?.webViewHolder?.webView?.deleteLocalStorageKey("Authorization")
            webView?.evaluateJavascript(
                "localStorage.removeItem('Authorization');",
                null,
            )
            AppEventBus.post(
                MessageEvent<Any?>(
                    HomeActivity.EVENT_UID_CLEARED,
                    null
                )
            )
            activity?.finish()
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun cleanToken() {
        FeatureFlags.setToken("")
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun cleanZbid() {
        FeatureFlags.setZbid("")
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun copyText(text: String?) {
        AppLog.d(LOG_TAG, "copyText text = $text")
        if (text.isNullOrEmpty()) {
            ToastUtils.show("\u65e0\u5185\u5bb9\u53ef\u590d\u5236")
            return
        }
        
        try {
            val clipboard = AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            if (clipboard == null) {
                ToastUtils.show("\u590d\u5236\u5931\u8d25\uff1a\u526a\u8d34\u677f\u670d\u52a1\u4e0d\u53ef\u7528")
                return
            }
            val clip = ClipData.newPlainText("Copied Text", text)
            clipboard.setPrimaryClip(clip)
            
            try {
                FeatureFlags.setClipboardText(clip.toString())
            } catch (ignored: Exception) {
            }
            
            ToastUtils.show("\u590d\u5236\u6210\u529f.")
        } catch (e: SecurityException) {
            AppLog.e(LOG_TAG, "copyText SecurityException text = $text e = ${e.message}")
            ToastUtils.show("\u590d\u5236\u5931\u8d25\uff1a\u6743\u9650\u4e0d\u8db3")
        } catch (e: IllegalStateException) {
            AppLog.e(LOG_TAG, "copyText IllegalStateException text = $text e = ${e.message}")
            ToastUtils.show("\u590d\u5236\u5931\u8d25\uff1a\u526a\u8d34\u677f\u72b6\u6001\u5f02\u5e38")
        } catch (e: Exception) {
            AppLog.e(LOG_TAG, "copyText Exception text = $text e = ${e.message}")
            ToastUtils.show("\u590d\u5236\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun doShareBase64Image2WeChat(base64: String?) {
        AppLog.d(LOG_TAG, "doShareBase64Image2WeChat base64 = $base64")
        if (base64.isNullOrEmpty()) {
            ToastUtils.show("\u56fe\u7247\u4e3a\u7a7a")
            return
        }
        if (activity == null) {
            return
        }
        activity!!.lifecycleScope.launch(Dispatchers.IO) {
            WeChatShare.shareBase64(base64)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun doShareImage2WeChat(json: String?) {
        AppLog.d(LOG_TAG, "doShareImage2WeChat json = $json")
        val jsonStr = json ?: ""
        val jsonBean: H5ShareImage2WeChatBean? =
            try {
                GsonUtils.gson().fromJson(jsonStr, object : TypeToken<H5ShareImage2WeChatBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        if (jsonBean == null || jsonBean.imageUrl.isNullOrEmpty()) {
            ToastUtils.show("\u56fe\u7247\u94fe\u63a5\u4e3a\u7a7a")
            return
        }
        
        activity?.lifecycleScope?.launch {
            WeChatShare.shareRemoteImage(jsonBean)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun doShareUrl2WeChat(json: String?) {
        AppLog.d(LOG_TAG, "doShareUrl2WeChat json = $json")
        val jsonStr = json ?: ""
        val jsonBean: H5ShareUrl2WeChatBean? =
            try {
                GsonUtils.gson().fromJson(jsonStr, object : TypeToken<H5ShareUrl2WeChatBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        
        if (jsonBean == null || jsonBean.url.isNullOrEmpty()) {
            ToastUtils.show("\u94fe\u63a5\u4e3a\u7a7a")
            return
        }
        
        activity?.lifecycleScope?.launch {
            WeChatShare.shareUrl(jsonBean)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun fileDownloadAction(url: String?) {
        val mActivity = activity ?: return
        FileDownloadHelper.downloadAndOpen(mActivity, url)
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun getCustomCookies(): String {
        AppLog.d(LOG_TAG, "getCustomCookies")
        return try {
            val customCookies = FeatureFlags.getCustomCookies()
            AppLog.d(LOG_TAG, "getCustomCookies result")
            customCookies
        } catch (e: Exception) {
            AppLog.e(LOG_TAG, "getCustomCookies \u5931\u8d25 e = ${e.message}")
            "{}"
        }
    }
    
    /**
     * 获取导航栏高度
     * 使用系统资源获取导航栏高度
     * @return 导航栏高度,单位 dp
     */
    @JavascriptInterface
    @Suppress("unused")
    fun getNavigationBarHeight(): Int {
        return try {
            val context = AppContext.context
            val resources = context.resources
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            val height = if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else 0
            AppLog.d(LOG_TAG, "getNavigationBarHeight height = $height")
            StatusBarUtil.pxToDp(context, height)
        } catch (e: Exception) {
            AppLog.e(LOG_TAG, "getNavigationBarHeight err = ${e.message}")
            e.printStackTrace()
            return 0
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun getStatusBarHeight(): Int {
        AppLog.d(LOG_TAG, "getStatusBarHeight")
        val pxHeight = WebViewConfig.dp2px(AppContext.context, 35.0f)
        AppLog.d(LOG_TAG, "getStatusBarHeight pxHeight = $pxHeight")
        val height: Int =
            try {
                activity?.let { StatusBarUtil.pxToDp(AppContext.context, StatusBarUtil.getStatusBarHeight(it)) }
                    ?: 35
            } catch (e: Exception) {
                35
            }
        AppLog.d(LOG_TAG, "getStatusBarHeight height = $height")
        return height
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun go2watchShortPlay() {
        AppLog.d(LOG_TAG, "go2watchShortPlay")
        val mActivity = activity ?: return
        mActivity.lifecycleScope.launch {
            watchShortPlay(mActivity)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun goBack() {
        AppLog.d(LOG_TAG, "goBack")
        activity?.let {
            it.lifecycleScope.launch {
                if (activity is HomeActivity) {
                    webBridge?.handleKey(KeyEvent.KEYCODE_BACK, null)
                    webView?.goBack()
                } else {
                    activity?.let {
                        val fragmentManager = it.supportFragmentManager
                        if (fragmentManager.backStackEntryCount > 1) {
                            fragmentManager.popBackStack()
                        } else {
                            activity?.finish()
                        }
                    }
                }
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun goHome() {
        AppLog.d(LOG_TAG, "goHome")
        activity?.let {
            it.lifecycleScope.launch {
                if (activity is HomeActivity && (fragment is H5HomeFragment || fragment is TbsH5HomeFragment)) {
                    (fragment as? BaseWebViewFragment)?.setTitle("")
                    (fragment as? BaseTbsWebViewFragment)?.setTitle("")
                } else {
                    AppEventBus.post(
                        MessageEvent(
                            HomeActivity.EVENT_SWITCH_PAGE,
                            "ShopMain"
                        )
                    )
                }
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun goToAppNotificationSettings() {
        JPushInterface.goToAppNotificationSettings(AppContext.context)
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun h5ToBindProxySuccess() {
        AppEventBus.post(
            MessageEvent(
                HomeActivity.EVENT_AGENT_BOUND,
                0
            )
        )
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun isCanShareWeChat(): Boolean {
        val result = WeChatShare.canShare()
        AppLog.d(LOG_TAG, "isCanShareWeChat result = $result")
        return result
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun isNotificationEnabled(): Int {
        return if (JPushNotificationUtils.isOrderJPushChannelEnable(AppContext.context)) 1 else 0
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun jumpAlipay(prePayTn: String?) {
        val uri = Uri.parse(prePayTn)
        activity?.startActivity(Intent(Intent.ACTION_VIEW, uri))
        AppLog.d(LOG_TAG, "lakala-jumpAlipay prePayTn: $uri")
        if (!BuildConfig.FLAVOR.contains("Prod")) {
            activity?.lifecycleScope?.launch {
                val url = "alipays://platformapi/startapp?saId=10000007&qrcode=https://qr.alipay.com/QR_CODE_PLACEHOLDER"
                // 创建一个Intent对象，用于打开指定的URL
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // 指定由支付宝打开
                intent.setClassName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity?.startActivity(intent)
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun jumpToAgentAction(url: String?) {
        AppLog.d(LOG_TAG, "jumpToAgentAction url = $url")
        activity?.let {
            it.lifecycleScope.launch {
                openAgentPage(url, it)
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun jumpToAgentApplyAction(url: String?) {
        AppLog.d(LOG_TAG, "jumpToAgentApplyAction url = $url")
        activity?.let {
            it.lifecycleScope.launch {
                openAgentApplyPage(url, it)
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun jumpToAliPayByMiniProgram(prePayTn: String?) {
        AppLog.d(LOG_TAG, "jumpToAliPayByMiniProgram prePayTn = $prePayTn")
        if (prePayTn == null || prePayTn.isEmpty()) {
            return
        }

        if (!WebViewConfig.isAlipayInstalled(AppContext.context)) {
            activity?.let {
                IntentUtils.startH5TopicLiveActivity(it, "https://d.alipay.com")
            }
            CoroutineScope(Dispatchers.Main).launch {
                QuestionnaireUtils.showQuestionnaire(
                    "📱支付宝未安装",
                    "请先安装支付宝客户端完成支付操作",
                    "我已知晓",
                    false,
                    BaseDialog.BUTTON_CANCEL
                )
            }
            return
        }

        var payUrl: String = prePayTn
        if (payUrl.contains("&thirdPartSchema=")) {
            payUrl = payUrl.replace("&thirdPartSchema=", "&thirdPartSchema=demoapp://")
        } else {
            payUrl += "&thirdPartSchema=demoapp://"
        }

        activity?.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(payUrl)
            )
        )
        AppLog.d(LOG_TAG, "jumpToAliPayByMiniProgram prePayTn: $payUrl")
    }
    
    @JavascriptInterface
    @Suppress("unused")
    @SuppressLint("UnsafeImplicitIntentLaunch")
    fun jumpToAliPayByMiniProgramExt(alipayDataStr: String?) {
        AppLog.d(LOG_TAG, "jumpToAliPayByMiniProgramExt params = $alipayDataStr")
        if (alipayDataStr == null) {
            return
        }

        val jsonObject = JSONObject(alipayDataStr)
        var prePayTn = jsonObject.optString("prePayTn")
        val orderId = jsonObject.optString("orderId")
        if (prePayTn == null || prePayTn.isEmpty()) {
            return
        }

        if (!WebViewConfig.isAlipayInstalled(AppContext.context)) {
            activity?.let {
                IntentUtils.startH5TopicLiveActivity(it, "https://d.alipay.com")
            }
            CoroutineScope(Dispatchers.Main).launch {
                QuestionnaireUtils.showQuestionnaire(
                    "📱支付宝未安装",
                    "请先安装支付宝客户端完成支付操作",
                    "我已知晓",
                    false,
                    BaseDialog.BUTTON_CANCEL
                )
            }
            return
        }

        WebViewConfig.orderId = orderId

        if (prePayTn.contains("&thirdPartSchema=")) {
            prePayTn = prePayTn.replace("&thirdPartSchema=", "&thirdPartSchema=demoapp://")
        } else {
            prePayTn += "&thirdPartSchema=demoapp://"
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(prePayTn))
        activity?.startActivity(intent)
        AppLog.d(LOG_TAG, "jumpToAliPayByMiniProgramExt orderId: $orderId, prePayTn: $prePayTn")
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun jumpToMiniProgramPay(miniProgramPayDataStr: String?) {
        AppLog.d(LOG_TAG, "jumpToMiniProgramPay params = $miniProgramPayDataStr")
        if (miniProgramPayDataStr == null) {
            return
        }
        val jsonObject = JSONObject(miniProgramPayDataStr)
        val req = WXLaunchMiniProgram.Req()
        req.userName = jsonObject.optString("username")
        req.path = jsonObject.optString("path")
        req.miniprogramType = jsonObject.optInt("miniprogramType", 0)
        WebViewConfig.orderId = jsonObject.optString("orderId")
        req.extData = ""
        WXAPIFactory.createWXAPI(AppContext.context, WX_APP_ID).apply {
            sendReq(req)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun jumpWxApplet(
        userName: String,
        path: String,
        universalLink: String,
        miniprogramType: Int
    ) {
        val api = WXAPIFactory.createWXAPI(AppContext.context, WX_APP_ID)
        if (api.isWXAppInstalled) {
            val miniProgram = WXLaunchMiniProgram.Req()
            miniProgram.userName = userName
            miniProgram.path = path //小程序的路径
            miniProgram.miniprogramType = miniprogramType
            api.sendReq(miniProgram)
        } else {
            if (!BuildConfig.FLAVOR.contains("Prod")) {
                activity?.lifecycleScope?.launch {
                    val url = "https://gamic.wechatpay.cn/weixin/api/qrcode/custom/QR_CODE_PLACEHOLDER"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity?.startActivity(intent)
                }
            }
        }
    }

    @JavascriptInterface
    fun logoutApp() {
        AppLog.d(LOG_TAG, "logoutApp")
        IntentUtils.logout(activity ?: return)
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun nativeWeChatPay(wechatDataStr: String?) {
        AppLog.d(LOG_TAG, "nativeWeChatPay params = $wechatDataStr")
        if (wechatDataStr == null) {
            return
        }
        val wechatData = JSONObject(wechatDataStr)
        val wxApi = WXAPIFactory.createWXAPI(AppContext.context, WX_APP_ID)
        if (!wxApi.isWXAppInstalled) {
            ToastUtils.show("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef")
            return
        }
        val req = PayReq()
        req.appId = wechatData.optString("appid") //应用ID
        req.partnerId = wechatData.optString("partnerid") //商户号
        req.prepayId = wechatData.optString("prepayid")
        req.packageValue = wechatData.optString("package")
        req.nonceStr = wechatData.optString("noncestr")
        req.timeStamp = wechatData.optString("timestamp")
        req.sign = wechatData.optString("paysign")
        WebViewConfig.orderId = wechatData.optString("orderId")
        AppLog.d(LOG_TAG, "nativeWeChatPay params = $wechatDataStr , orderId: ${WebViewConfig.orderId}")
        wxApi.sendReq(req)
    }
    
    fun requestCameraPermission() {
        AppLog.d(LOG_TAG, "getJurisdiction")
        val mActivity = activity ?: return
        
        // 申请相机权限
        val permissions = arrayOf(
            Manifest.permission.CAMERA
        )
        
        PermissionRequester.with(mActivity)
            .permissions(permissions)
            .interceptor(PermissionRationale(R.string.base_web_scan_permission_request))
            .request { _, all ->
                if (all) {
                    mScanLauncher.launch(
                        IntentUtils.startQRCodeScan(mActivity)
                    )
                }
            }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun onScanCodeBind() {
        AppLog.d(LOG_TAG, "onScanCodeBind")
        activity?.let {
            it.lifecycleScope.launch {
                val permissions = arrayOf<String>(
                    Manifest.permission.CAMERA
                )
                activity?.let { mActivity ->
                    PermissionRequester.with(mActivity)
                        .permissions(permissions)
                        .interceptor(PermissionRationale(R.string.base_web_scan_permission_request))
                        .request { list, all ->
                            if (all) {
                                mScanBindLauncher.launch(
                                    IntentUtils.startQRCodeScan(mActivity)
                                )
                            }
                        }
                }
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun onScanCodeBindAgent(region: String, toService: Boolean?) {
        AppLog.d(LOG_TAG, "scanHomeQrCode")
        viewModel?.setRegion(region)
        fragment?.let {
            it.lifecycleScope.launch(Dispatchers.Main) {
                val permissions = arrayOf(
                    Manifest.permission.CAMERA
                )
                activity?.let { mActivity ->
                    PermissionRequester.with(mActivity)
                        .permissions(permissions)
                        .interceptor(PermissionRationale(R.string.base_web_scan_permission_request))
                        .request { list, all ->
                            if (all) {
                                mScanBindAgentLauncher.launch(
                                    IntentUtils.startQRCodeScan(mActivity)
                                )
                            }
                        }
                }
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun onScanCodeTopic() {
        AppLog.d(LOG_TAG, "onScanCodeTopic")
        
        activity?.let { mActivity ->
            mActivity.lifecycleScope.launch {
                WebScanQrCodeTask(mActivity, this@NewAndroidInterface).execute()
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun onTopicSubscribe() {
        AppLog.d(LOG_TAG, "onTopicSubscribe")
        activity?.let {
            it.lifecycleScope.launch {
                viewModel?.subscribe()
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun onWeChatAuthorization() {
        if (ClickGuard.isFastClick()) {
            return
        }
        activity?.lifecycleScope?.launch {
            val highlight = StringRes.get(
                R.string.h5_wechat_authorization_tip_content_highlight
            )
            val color = ColorRes.get(
                R.color.login_phone_wechat_authorization_tip_content_highlight_text_color
            )
            val tip = lazy {
                SpannableStringBuilder(
                    StringRes.get(
                        R.string.h5_wechat_authorization_tip_content
                    )
                ).let { content ->
                    val index = content.indexOf(highlight)
                    val fromIndex = if (index < 0) 0 else index
                    val toIndex = if (index >= 0) index + highlight.length else 0
                    SpanHelper.highlight(content, color, fromIndex, toIndex)
                    content
                }
            }
            AuthTipDialog.show(tip.value, 1) { code ->
                AppLog.e(
                    "TAG",
                    "\u83b7\u53d6\u5230\u6388\u6743\u7801"
                )
                
                val call = JSONObject()
                call.put("code", "0")
                call.put("wxCode", code)
                call.put("msg", "")
                
                webBridge?.jsBridge?.callJs("weChatAuthorizationCallback", call.toString())
                webView?.evaluateJavascript(
                    "javascript:weChatAuthorizationCallback('$call')",
                    null,
                )
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun openBrowser(url: String?) {
        AppLog.d(LOG_TAG, "openBrowser url = $url")
        val uri = url?.toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity?.startActivity(intent)
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun openBusiness() {
        AppEventBus.post(
            MessageEvent(
                HomeActivity.EVENT_SWITCH_PAGE,
                "business"
            )
        )
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun openHomePage() {
        AppEventBus.post(
            MessageEvent(
                HomeActivity.EVENT_SWITCH_PAGE,
                "home"
            )
        )
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun openIntroduction() {
        AppEventBus.post(
            MessageEvent(
                HomeActivity.EVENT_SWITCH_PAGE,
                "introduction"
            )
        )
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun openMinePage() {
        AppEventBus.post(
            MessageEvent(
                HomeActivity.EVENT_SWITCH_PAGE,
                "mine"
            )
        )
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun openShortVideo() {
        AppLog.d(LOG_TAG, "openShortVideo")
        if (ClickGuard.isFastClick()) {
            return
        }
        val mActivity = activity ?: return
        if (mActivity.isFinishing) {
            return
        }
        mActivity.lifecycleScope.launch {
            WebOpenShortVideoTask(mActivity).execute()
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun openUrlPage(topicUrl: String?) {
        if (TeenModeManager.isTeenModeOn()) {
            ToastUtils.show("\u5f53\u524d\u5904\u4e8e\u9752\u5c11\u5e74\u6a21\u5f0f\u4e0b\uff0c\u8bf7\u52ff\u67e5\u770b\u654f\u611f\u5185\u5bb9")
            return
        }
        AppLog.d(LOG_TAG, "startTopicLivePage topicUrl = $topicUrl")
        
        val mActivity = activity ?: return
        topicUrl?.let {
            IntentUtils.startH5TopicLiveActivity(mActivity, topicUrl)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun openWorkPage() {
        AppEventBus.post(
            MessageEvent(
                HomeActivity.EVENT_SWITCH_PAGE,
                "work"
            )
        )
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun phoneCallAction(number: String?) {
        AppLog.d(LOG_TAG, "phoneCallAction phoneNumber = $number")
        number?.let {
            val intent = Intent(Intent.ACTION_DIAL, "tel:$it".toUri())
            activity?.let { mActivity ->
                mActivity.startActivity(intent)
                return
            }
        }
        ToastUtils.show("\u7535\u8bdd\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a")
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun refleshPageData() {
        AppLog.d(LOG_TAG, "refleshPageData")
        webBridge?.jsBridge?.notifyEvent("refleshPageData")
        webView?.evaluateJavascript(
            "javascript:refleshPageData()",
            null,
        )
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun requestPermissions(json: String?) {
        AppLog.d(LOG_TAG, "requestPermissions json = $json")
        val mActivity = activity ?: return
        json?.let { rawText ->
            if (rawText.isEmpty()) {
                return
            }
            try {
                val cleanJson = if (rawText.startsWith("\"") && rawText.endsWith("\"")) {
                    // 处理可能被双重包裹的JSON字符串
                    val unescape = JSONTokener(rawText).nextValue()
                    if (unescape is String) unescape else rawText
                } else {
                    rawText
                }
                
                val jsonObject = JSONObject(cleanJson)
                val permissionsArray = jsonObject.optJSONArray("permissions")
                val promptMessage = jsonObject.optString("promptMessage", "\u6211\u4eec\u9700\u8981\u76f8\u5173\u6743\u9650\u4ee5\u63d0\u4f9b\u670d\u52a1")
                val callbackName = jsonObject.optString("callbackName")
                
                val permissions: MutableList<String> = mutableListOf()
                if (permissionsArray != null) {
                    val length = permissionsArray.length()
                    for (i in 0 until length) {
                        permissions.add(permissionsArray.getString(i))
                    }
                } else {
                    val permissionsStr = jsonObject.optString("permissions")  // 逗号分隔的权限字符串
                    if (permissionsStr.isNotEmpty()) {
                        permissions.addAll(permissionsStr.split(","))
                    }
                }
                
                if (permissions.isEmpty()) {
                    ToastUtils.show("\u6743\u9650\u5217\u8868\u4e3a\u7a7a")
                    return
                }
                
                mActivity.lifecycleScope.launch(Dispatchers.Main) {
                    WebPermissionCallbackTask(
                        mActivity,
                        list = permissions,
                        rationale = promptMessage,
                        callback = callbackName,
                        owner = this@NewAndroidInterface
                    ).execute()
                }
            } catch (e: Exception) {
                AppLog.e(LOG_TAG, "requestPermissions error = ${e.message}")
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun saveEncryptedUid(encryptedUid: String?) {
        AppLog.d(LOG_TAG, "saveEncryptedUid")
        viewModel?.saveEncryptedUid(encryptedUid)
        FeatureFlags.setEncryptedUid(encryptedUid)
    }
    
    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Suppress("unused")
    fun saveImageBase64(data: String?) {
        AppLog.d(LOG_TAG, "saveImageBase64 data = $data")
        activity?.let { mActivity ->
            PermissionRequester.with(mActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(PermissionRationale(R.string.writePermission_permission_request))
                .request { permissions, allGranted ->
                    if (!allGranted) {
                        return@request
                    }
                    data?.let { imageData ->
                        try {
                            ImageSaver.saveBase64(mActivity, imageData)
                        } catch (e: Exception) {
                            ToastUtils.show("\u56fe\u7247\u6570\u636e\u5f02\u5e38${e}")
                        }
                    } ?: ToastUtils.show("\u56fe\u7247\u6570\u636e\u5f02\u5e38")
                }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun saveImageUrl(url: String?) {
        AppLog.d(LOG_TAG, "saveImageUrl url = $url")
        
        activity?.let { mActivity ->
            PermissionRequester.with(mActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(PermissionRationale(R.string.writePermission_permission_request))
                .request { permissions, allGranted ->
                    if (!allGranted) {
                        return@request
                    }
                    url?.let { imageUrl ->
                        ImageSaver.saveUrl(mActivity, imageUrl)
                    }
                }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun saveToken(token: String?) {
        token?.let {
            FeatureFlags.setToken(it)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun saveZbid(zbid: String?) {
        AppLog.d(LOG_TAG, "saveZbid")
        zbid?.let {
            FeatureFlags.setZbid(it)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun scanHomeQrCode(json: String) {
        AppLog.d(LOG_TAG, "scanHomeQrCode${json}")
        val scanHomeQrCodeBean: ScanHomeQrCodeBean? =
            try {
                GsonUtils.gson().fromJson(json, object : TypeToken<ScanHomeQrCodeBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        viewModel?.setRegion(scanHomeQrCodeBean?.region)
        if (scanHomeQrCodeBean?.region == "101") {
            requestCameraPermission()
        } else {
            fragment?.let {
                it.lifecycleScope.launch(Dispatchers.Main) {
                    val permissions = arrayOf(
                        Manifest.permission.CAMERA
                    )
                    activity?.let { mActivity ->
                        PermissionRequester.with(mActivity)
                            .permissions(permissions)
                            .interceptor(PermissionRationale(R.string.base_web_scan_permission_request))
                            .request { list, all ->
                                if (all) {
                                    mScanBindAgentLauncher.launch(
                                        IntentUtils.startQRCodeScan(mActivity)
                                    )
                                }
                            }
                    }
                }
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun scanQrCode() {
        AppLog.d(LOG_TAG, "scanQrCode")
        fragment?.let {
            it.lifecycleScope.launch(Dispatchers.Main) {
                requestCameraPermission()
            }
        }
    }
    
    //加载常规页面
    @JavascriptInterface
    @Suppress("unused")
    fun startTopicLivePage(topicUrl: String?) {
        if (TeenModeManager.isTeenModeOn()) {
            ToastUtils.show("\u5f53\u524d\u5904\u4e8e\u9752\u5c11\u5e74\u6a21\u5f0f\u4e0b\uff0c\u8bf7\u52ff\u67e5\u770b\u654f\u611f\u5185\u5bb9")
            return
        }
        AppLog.d(LOG_TAG, "startTopicLivePage topicUrl = $topicUrl")
        
        val mActivity = activity ?: return
        topicUrl?.let {
            IntentUtils.startH5TopicLiveActivity(mActivity, topicUrl)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun switchAccount(data: String?) {
        AppLog.d(LOG_TAG, "switchAccount")
        
        data?.let {
            val json = JSONObject(data)
            val cookieVal = json.optString("cookieVal")
            fragment?.lifecycleScope?.launch {
                viewModel?.switchAccount(cookieVal)
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun titleShow(title: String?) {
        activity?.let {
            it.lifecycleScope.launch(Dispatchers.Main) {
                (fragment as? BaseWebViewFragment)?.showTitle(title)
                (fragment as? BaseTbsWebViewFragment)?.showTitle(title)
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun toPangolinUIPage(json: String?) {
        AppLog.d(LOG_TAG, "toPangolinUIPage json = $json")
        if (json.isNullOrEmpty()) {
            return
        }
        if (ClickGuard.isFastClick()) {
            return
        }
        val pangolinPageUIBean: H52PangolinPageUIBean? =
            try {
                GsonUtils.gson().fromJson(json, object : TypeToken<H52PangolinPageUIBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        
        val mActivity = activity ?: return
        mActivity.lifecycleScope.launch {
            openPangolinPage(pangolinPageUIBean, mActivity)
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun toWebChatMiniProgram(miniProgramDataStr: String?) {
        AppLog.d(LOG_TAG, "jumpToMiniProgramPay params = $miniProgramDataStr")
        if (miniProgramDataStr == null) {
            return
        }
        val jsonObject = JSONObject(miniProgramDataStr)
        val userName = jsonObject.optString("username")
        val path = jsonObject.optString("path")
        val extData = jsonObject.optString("extData")
        val miniprogramType = jsonObject.optInt("miniprogramType", 0)
        WXAPIFactory.createWXAPI(AppContext.context, WX_APP_ID).let {
            it.sendReq(
                WXLaunchMiniProgram.Req().apply {
                    this.userName = userName
                    this.path = path
                    this.miniprogramType = miniprogramType
                    this.extData = extData
                }
            )
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun wxAuthFn() {
        AppLog.d(LOG_TAG, "wxAuthFn")
        if (ClickGuard.isFastClick()) {
            return
        }
        activity?.lifecycleScope?.launch {
            val highlight = StringRes.get(
                R.string.h5_wechat_authorization_tip_content_highlight
            )
            val color = ColorRes.get(
                R.color.login_phone_wechat_authorization_tip_content_highlight_text_color
            )
            val tip = lazy {
                SpannableStringBuilder(
                    StringRes.get(
                        R.string.h5_wechat_authorization_tip_content
                    )
                ).let { content ->
                    val index = content.indexOf(highlight)
                    val fromIndex = if (index < 0) 0 else index
                    val toIndex = if (index >= 0) index + highlight.length else 0
                    SpanHelper.highlight(content, color, fromIndex, toIndex)
                    content
                }
            }
            val ok = AuthTipDialog.show(tip.value)
            if (ok) {
                (fragment as? WebPage)?.setTitle("")
            }
        }
    }
    
    @JavascriptInterface
    @Suppress("unused")
    fun wxNativeBridge(msg: String?) {
        AppLog.d(LOG_TAG, "wxNativeBridge msg = $msg")
        
        val mActivity = activity
        if (mActivity != null && mActivity.isFinishing) {
            return
        }
        
        val jsonStr = msg ?: ""
        val jsonBean: MerchantTransferDataBean? =
            try {
                GsonUtils.gson().fromJson(jsonStr, object : TypeToken<MerchantTransferDataBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        
        if (jsonBean == null || jsonBean.mchId.isNullOrEmpty()) {
            ToastUtils.show("\u64cd\u4f5c\u5931\u8d25,mchId\u4e3a\u7a7a\uff01")
            return
        }
        
        val wxApi = getWeChatApi()
        if ((wxApi?.wxAppSupportAPI ?: 0) < com.tencent.mm.opensdk.constants.Build.OPEN_BUSINESS_VIEW_SDK_INT) {
            ToastUtils.show("\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\uff01")
            return
        }
        wxApi?.let { wxApi ->
            val req = WXOpenBusinessView.Req()
            req.businessType = "requestMerchantTransfer"
            req.query = "mchId=${jsonBean.mchId}&appId=${jsonBean.appId}&package=${Uri.encode("${jsonBean.`package`}")}"
            wxApi.sendReq(req)
        }
    }

    class WebAlipayNotInstalledTask {
        suspend fun execute() {
            Logger.info("支付宝未安装")
        }
    }

    class WebAlipayNotInstalledLogTask {
        suspend fun execute() {
            Logger.info("支付宝未安装")
        }
    }

    class WebWechatNotDetectedTask {
        suspend fun execute() {
            Logger.info("没有检测到安装微信")
        }
    }

    /**
     * Asks for the permissions the page listed, shows the page-supplied rationale text, then
     * reports allGranted back to the page under the callback name it gave.
     */
    class WebPermissionCallbackTask(
        private val activity: FragmentActivity,
        private val list: List<String>,
        private val rationale: String,
        private val callback: String?,
        private val owner: NewAndroidInterface,
    ) {
        companion object {
            // Reports the result to the page both through the bridge and by calling the named JS function
            private fun notifyJsPermissionResult(callback: String?, owner: NewAndroidInterface, list: List<String?>?, allGranted: Boolean) {
                // A missing or empty name returns before either notification is sent.
                if (callback == null || callback.length <= 0) {
                    return
                }
                owner.webBridge?.jsCallback()?.call(callback, allGranted.toString())
                // The injected script walks the dotted name from window and calls the last part
                // with the boolean; for example "app.onPerm" with false runs
                // window.app.onPerm(false). JSONObject.quote turns the name into a JS string
                // literal, so quotes in it are escaped.
                owner.webView?.evaluateJavascript(
                    "javascript:(function(n,v){var o=window,p=n.split('.');" +
                        "for(var i=0;i<p.length-1;i++){o=o[p[i]];}o[p[p.length-1]](v);})" +
                        "(${JSONObject.quote(callback)},$allGranted)",
                    null
                )
                AppLog.debug("=========allGranted========" + allGranted)
            }
        }

        suspend fun execute() = PermissionRequester.with(activity)
            .permissions(list)
            .interceptor(PermissionRationale(rationale))
            .request { grantedList, allGranted -> notifyJsPermissionResult(callback, owner, grantedList, allGranted) }
    }

    class WebOpenShortVideoTask(
        private val activity: FragmentActivity,
    ) {
        suspend fun execute() = activity.run {
            startActivity(HomeShortVideoActivity.newIntent(this))
        }
    }

    /**
     * Requests the camera permission group with the scan rationale and starts the QR scan only
     * once it is granted.
     */
    class WebScanQrCodeTask(
        private val activity: FragmentActivity,
        private val owner: NewAndroidInterface,
    ) {
        companion object {
            private fun launchScanOnGranted(owner: NewAndroidInterface, activity: FragmentActivity, list: List<String>, allGranted: Boolean) {
                // A partial or denied grant does nothing, so the page gets no scan result and no
                // notification.
                if (!allGranted) {
                    return
                }
                owner.mScanTopicLauncher.launch(IntentUtils.startQRCodeScan(activity))
            }
        }

        suspend fun execute() = PermissionRequester.with(activity)
            .permissionGroups(arrayOf(Manifest.permission.CAMERA))
            .interceptor(PermissionRationale(R.string.base_web_scan_permission_request))
            .request { list, allGranted -> launchScanOnGranted(owner, activity, list, allGranted) }
    }
}
