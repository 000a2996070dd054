/*
 * Stand-in for the obfuscated kotlinx.coroutines internal resumeCancellableWith (w5.d): resumes a
 * continuation unless its coroutine has been cancelled meanwhile.
 */
package w5

import kotlin.coroutines.Continuation
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * Resumes with [result]. When the context's job is no longer active, the continuation is resumed
 * with that job's cancellation instead, and [onCancellation] gets the cause if a value was to be
 * delivered (so the value's resources can be released).
 */
@OptIn(InternalCoroutinesApi::class)
fun <T> Continuation<T>.d(result: Result<T>, onCancellation: ((Throwable) -> Unit)? = null) {
    val job = context[Job]
    if (job != null && !job.isActive) {
        val cause = job.getCancellationException()
        if (result.isSuccess) onCancellation?.invoke(cause)
        resumeWith(Result.failure(cause))
        return
    }
    resumeWith(result)
}
