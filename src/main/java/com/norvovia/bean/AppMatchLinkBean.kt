package com.norvovia.bean

/**
 * The app page a shared link opens, with its parameter.
 */
data class AppMatchLinkBean(
    val link: String?,
    val page: String?,
    val param: String?
)
