package com.vellevik.lib_base.bean

/**
 * The bottom navigation of a live room (zbid): its tabs in order.
 */
data class BottomNaviGaSettingBean(
    val zbid: String?,
    val tabs: List<String>?
)
