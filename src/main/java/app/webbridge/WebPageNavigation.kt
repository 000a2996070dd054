/*
 * The pages the bridge opens for the H5 page: agent pages in the H5 page screen, the short-play
 * (Pangolin) screen.
 */
package app.webbridge

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.norvovia.bean.H52PangolinPageUIBean
import com.norvovia.bean.JsGo2AgentCenterBean
import com.norvovia.ui.web.H5Pages
import com.norvovia.utils.IntentUtils
import j4.ToastUtils
import vzan.live.chuan_shan_jia.activity.HomeShortVideoActivity

/** Opens the agent center page of the user the bean's encrypted uid names. */
fun openAgentCenter(bean: JsGo2AgentCenterBean, activity: FragmentActivity) {
    val url = Uri.parse(H5Pages.agentCenterUrl).buildUpon()
        .appendQueryParameter("encryptedUid", bean.encryptedUid)
        .build()
        .toString()
    IntentUtils.startH5TopicLiveActivity(activity, url)
}

/** Opens the short-play screen. */
fun watchShortPlay(activity: FragmentActivity) {
    activity.startActivity(HomeShortVideoActivity.newIntent(activity))
}

/** Opens an agent page the H5 page links to; an empty link is refused with a message. */
fun openAgentPage(url: String?, activity: FragmentActivity) {
    if (url.isNullOrEmpty()) {
        ToastUtils.show("\u94fe\u63a5\u4e3a\u7a7a")
        return
    }
    IntentUtils.startH5TopicLiveActivity(activity, url)
}

/** Opens the agent application page the H5 page links to; an empty link is refused with a message. */
fun openAgentApplyPage(url: String?, activity: FragmentActivity) {
    openAgentPage(url, activity)
}

/** Opens the Pangolin (short drama) screen the page asked for; nothing without a request. */
fun openPangolinPage(bean: H52PangolinPageUIBean?, activity: FragmentActivity) {
    if (bean == null) {
        return
    }
    activity.startActivity(HomeShortVideoActivity.newIntent(activity))
}
