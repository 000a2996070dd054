package j4

/**
 * Messages about what the app did for the user: [info] only logs; [notice] logs and shows the message
 * to the user.
 */
object Logger {
    private const val TAG = "Logger"

    fun info(msg: String) {
        AppLog.i(TAG, msg)
    }

    fun notice(msg: String) {
        AppLog.i(TAG, msg)
        ToastUtils.show(msg)
    }
}
