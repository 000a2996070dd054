package com.vellevik.lib_base.bean

/**
 * The signed-in user's profile.
 */
data class UserInfo(
    val uid: String?,
    val nickName: String?,
    val avatar: String?,
    val phone: String?
)
