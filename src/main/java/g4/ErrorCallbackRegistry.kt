package g4

/**
 * Callbacks told of every failed reply NetWorkHttpManager sees: the reply's code (as text) and message.
 */
object ErrorCallbackRegistry {
    private val callbacks = mutableListOf<(code: String, message: String) -> Unit>()

    fun register(callback: (code: String, message: String) -> Unit) {
        synchronized(callbacks) { callbacks.add(callback) }
    }

    fun notifyError(code: String, message: String) {
        synchronized(callbacks) { callbacks.toList() }.forEach { it(code, message) }
    }
}
