package com.norvovia.bean

/**
 * A live topic, and when the user last watched it.
 */
data class HistoryTopicBean(
    val topicId: String?,
    val title: String?,
    val liveUrl: String?,
    val roomId: String?,
    val watchTime: Long
)
