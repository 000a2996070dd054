package com.norvovia.bean

/**
 * The page's request to open the agent center for the user named by the encrypted uid.
 */
data class JsGo2AgentCenterBean(
    var encryptedUid: String? = null,
)
