package com.vellevik.lib_base.bean

/**
 * A live room the user watched.
 */
data class LiveItemBean(
    val roomId: String?,
    val title: String?,
    val liveUrl: String?,
    val watchTime: Long
)
