package com.vellevik.lib_base.network

/**
 * The envelope of every backend reply (read by Gson), and the failed response the request helpers
 * build from an exception: success flag, code, payload, message and where the error came from.
 */
data class BaseResponse<T>(
    val isSuccess: Boolean,
    val errorCode: String?,
    val data: T?,
    val errorMsg: String?,
    val errorSource: String?
)
