package j4

/**
 * Messages about what the app did for the user: [info] logs; [notice] logs the message as a notice
 * (marked "notice:"), not as a toast.
 */
object Logger {
    private const val TAG = "Logger"

    fun info(msg: String) {
        AppLog.i(TAG, msg)
    }

    fun notice(msg: String) {
        AppLog.i(TAG, "notice: $msg")
    }
}
