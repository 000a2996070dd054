package com.vellevik.lib_base.bean

/**
 * Whether the in-app mall is open.
 */
data class ShopSwitchBean(
    val isOpen: Boolean
)
