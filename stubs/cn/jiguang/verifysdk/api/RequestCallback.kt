package cn.jiguang.verifysdk.api

/**
 * Stand-in for the JiGuang one-click sign-in SDK's (JVerification) result callback, which is not
 * served by any registry: a result code and its message.
 */
fun interface RequestCallback<T> {
    fun onResult(code: Int, msg: T)
}
