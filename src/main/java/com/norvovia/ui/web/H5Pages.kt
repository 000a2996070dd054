package com.norvovia.ui.web

/**
 * Settings of the H5 pages: the site's address and which WebView shows the home page. System
 * properties `norvovia.h5.baseUrl` and `norvovia.h5.x5` override the defaults (tests and the start
 * point the address at pages on this machine); code may also set them before a screen opens.
 */
object H5Pages {
    /** The H5 site the pages come from; a deployment sets its own. */
    private const val DEFAULT_BASE_URL = "https://h5.example.com/"

    var baseUrl: String = System.getProperty("norvovia.h5.baseUrl") ?: DEFAULT_BASE_URL

    /** True: the home page runs in the X5 WebView (TbsH5HomeFragment), else in the system one. */
    var useX5: Boolean = System.getProperty("norvovia.h5.x5")?.toBoolean() ?: true

    /** The page names the bridge switches to (HomeActivity.EVENT_SWITCH_PAGE) and their paths on the site. */
    private val paths = mapOf(
        "home" to "home",
        "ShopMain" to "home",
        "business" to "business",
        "introduction" to "introduction",
        "mine" to "mine",
        "work" to "work",
        "shortVideo" to "short-video",
    )

    /** The address of the page [name], or null for a name that is no page. */
    fun url(name: String): String? = paths[name]?.let(::page)

    /** The agent center page, on the same site. */
    val agentCenterUrl: String
        get() = page("agent/center")

    private fun page(path: String) = baseUrl.trimEnd('/') + "/" + path
}
