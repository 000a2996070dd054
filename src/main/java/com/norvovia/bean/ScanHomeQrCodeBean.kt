package com.norvovia.bean

/**
 * The home page's scan request: the region the scanned code is bound in ("101" scans for the page).
 */
data class ScanHomeQrCodeBean(
    var region: String? = null,
)
