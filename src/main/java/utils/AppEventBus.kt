package utils

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The app's event bus: [post] hands an event to every current collector of [events]. Events posted
 * while nobody collects are dropped, and a collector that falls behind loses the oldest ones; posting
 * never blocks, so any thread may post.
 */
object AppEventBus {
    private val flow = MutableSharedFlow<Any>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val events: SharedFlow<Any> = flow

    fun post(event: Any) {
        flow.tryEmit(event)
    }
}
