package com.vellevik.lib_base.bean

/**
 * The user's message settings: which reminders are on.
 */
data class MsgSettingBean(
    val liveReminder: Boolean,
    val orderReminder: Boolean,
    val systemReminder: Boolean
)
