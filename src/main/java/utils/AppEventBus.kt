package utils

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The app's event bus: [post] hands an event to every current collector of [events]. Events posted
 * while nobody collects are dropped; posting never blocks, so any thread may post.
 */
object AppEventBus {
    private val flow = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    val events: SharedFlow<Any> = flow

    fun post(event: Any) {
        flow.tryEmit(event)
    }
}
