package com.norvovia.bean

/**
 * The address of the user's shop page.
 */
data class JdtShopLinkBean(
    val link: String?
)
