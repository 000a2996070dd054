package com.norvovia.bean

/**
 * The page's request to open the Pangolin (short drama) screen: which page it asks for.
 */
data class H52PangolinPageUIBean(
    var pageType: String? = null,
)
