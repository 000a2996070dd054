package com.vellevik.lib_base.network

/**
 * The messages of the failed responses the request helpers build, one per kind of failure.
 */
object RequestResponseCode {
    const val ERROR_PARSE_MSG = "数据解析异常"
    const val ERROR_CONNECT_MSG = "连接异常"
    const val ERROR_SSL_MSG = "证书异常"
    const val ERROR_SOCKET_MSG = "网络连接异常"
    const val ERROR_SOCKET_TIMEOUT_MSG = "连接超时异常"
    const val ERROR_UNKNOWN_HOST_MSG = "主机名解析异常"
    const val ERROR_IO_MSG = "IO异常"
}
