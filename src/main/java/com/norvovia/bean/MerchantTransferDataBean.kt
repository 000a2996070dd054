package com.norvovia.bean

/**
 * The page's WeChat merchant-transfer data: merchant id, app id and the transfer package.
 */
data class MerchantTransferDataBean(
    var mchId: String? = null,
    var appId: String? = null,
    var `package`: String? = null,
)
