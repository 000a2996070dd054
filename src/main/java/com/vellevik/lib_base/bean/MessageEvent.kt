package com.vellevik.lib_base.bean

/**
 * An event posted on the app's event bus: its type and payload.
 */
data class MessageEvent<T>(
    val type: Int,
    val data: T
)
