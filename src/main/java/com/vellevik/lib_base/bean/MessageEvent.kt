package com.vellevik.lib_base.bean

data class MessageEvent<T>(val type: Int, val data: T)
