package g4

/**
 * Providers of the headers that NetWorkHttpManager adds to every request.
 */
object HttpHeaderRegistry {
    private val providers = mutableListOf<() -> Map<String, String>>()

    fun register(provider: () -> Map<String, String>) {
        synchronized(providers) { providers.add(provider) }
    }

    /** Every registered provider's headers, later providers overriding earlier ones. */
    fun headers(): Map<String, String> =
        synchronized(providers) { providers.toList() }.fold(mutableMapOf()) { all, p -> all.apply { putAll(p()) } }
}
