package com.norvovia.bean

/**
 * A fresh access token and how many seconds it lasts.
 */
data class WxTokenBean(
    val token: String?,
    val expiresIn: Long
)
