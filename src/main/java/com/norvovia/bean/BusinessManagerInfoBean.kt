package com.norvovia.bean

/**
 * The business manager who looks after the user.
 */
data class BusinessManagerInfoBean(
    val name: String?,
    val phone: String?,
    val wechat: String?
)
