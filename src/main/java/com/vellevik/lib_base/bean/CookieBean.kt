package com.vellevik.lib_base.bean

/**
 * A sign-in's result: the cookie that identifies the user on later requests, the token and the encrypted uid.
 */
data class CookieBean(
    val cookie: String?,
    val token: String?,
    val encryptedUid: String?
)
