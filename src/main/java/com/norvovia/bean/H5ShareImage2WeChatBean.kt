package com.norvovia.bean

/**
 * The page's request to share an image to WeChat: the image's address.
 */
data class H5ShareImage2WeChatBean(
    var imageUrl: String? = null,
)
