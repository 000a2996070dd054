/*
 * Stand-in for the obfuscated name (w5.d) of kotlinx.coroutines' resumeCancellableWith: hands on to
 * the served function.
 */
package w5

import kotlin.coroutines.Continuation
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes with [result] through the continuation's dispatcher; when its job has been cancelled by
 * the time the dispatch runs, the continuation gets that cancellation instead and [onCancellation]
 * the cause.
 */
@OptIn(InternalCoroutinesApi::class)
fun <T> Continuation<T>.d(result: Result<T>, onCancellation: ((Throwable) -> Unit)? = null) =
    resumeCancellableWith(result, onCancellation)
