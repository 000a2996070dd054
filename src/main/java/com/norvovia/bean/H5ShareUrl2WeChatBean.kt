package com.norvovia.bean

/**
 * The page's request to share a link to WeChat: the link, with the title and description the card
 * shows.
 */
data class H5ShareUrl2WeChatBean(
    var url: String? = null,
    var title: String? = null,
    var description: String? = null,
)
