package com.norvovia.utils

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the user lets the app's order notifications through.
 */
object JPushNotificationUtils {
    /** The channel order messages are posted on. */
    const val ORDER_CHANNEL_ID = "order"

    /**
     * True when the app's notifications are on and, where channels exist, the order channel is not
     * blocked (a channel not created yet counts as allowed).
     */
    fun isOrderJPushChannelEnable(context: Context): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = manager.getNotificationChannel(ORDER_CHANNEL_ID) ?: return true
            return channel.importance != NotificationManager.IMPORTANCE_NONE
        }
        return true
    }
}
