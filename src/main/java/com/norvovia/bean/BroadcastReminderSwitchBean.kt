package com.norvovia.bean

/**
 * Whether the user is reminded when a live broadcast starts.
 */
data class BroadcastReminderSwitchBean(
    val isOpen: Boolean
)
