package com.norvovia.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.norvovia.ui.HomeActivity
import com.norvovia.ui.scan.ScanQrCodeActivity
import com.norvovia.ui.web.H5TopicLiveActivity
import j4.FeatureFlags

/**
 * Intents of the app's screens that the web pages open.
 */
object IntentUtils {
    /** The QR scanner's intent; its result carries the code's text as extra "scan_result". */
    fun startQRCodeScan(context: Context): Intent = Intent(context, ScanQrCodeActivity::class.java)

    /** Opens [url] in the H5 topic (live) page screen. */
    fun startH5TopicLiveActivity(activity: Activity, url: String) {
        activity.startActivity(H5TopicLiveActivity.newIntent(activity, url))
    }

    /** Signs out: forgets the account values, then restarts on a fresh home screen. */
    fun logout(activity: Activity) {
        FeatureFlags.setToken("")
        FeatureFlags.setZbid("")
        FeatureFlags.setEncryptedUid("")
        FeatureFlags.setCustomCookies("")
        activity.startActivity(
            Intent(activity, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
