package com.norvovia.uploadtool

/**
 * The address of the log sink that events are uploaded to.
 */
data class SinkConfigInfoUrlBean(
    val url: String?
)
