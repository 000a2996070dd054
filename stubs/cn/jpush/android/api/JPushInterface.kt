/*
 * Stand-in for the JPush push SDK's JPushInterface (cn.jpush.android.api), which no registry
 * serves: only the member the app calls, opening the system's notification settings for the app.
 */
package cn.jpush.android.api

import android.content.Context
import android.content.Intent
import android.provider.Settings

object JPushInterface {
    @JvmStatic
    fun goToAppNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
