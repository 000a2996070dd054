/*
 * Starts coroutines through their interceptor in cancellable mode, and if starting throws, passes
 * the failure to a given continuation and then rethrows it. Each starter builds or takes a
 * continuation, intercepts it and resumes it with Unit. Every start failure goes through
 * resumeWithException, so both the continuation and the caller's stack see the same exception.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 *
 * 处理协程执行时发生的异常，并恢复（resume）协程的执行，随后重新抛出该异常。
 *
 * @param e 发生的异常，Throwable 类型。
 * 该函数将异常传递给协程的恢复（resume）方法，作为失败的结果（Result.failure）。
 */
fun Continuation<*>.resumeWithException(e: Throwable): Nothing {
    // The continuation is resumed with the failure before the throw, so it learns of the error
    // even though the caller also unwinds with it.
    resumeWith(Result.failure(e))
    throw e
}

/**
 * 安全地执行传入的函数，如果函数抛出异常，将异常传递给协程。
 *
 * @param block 一个函数体，代表需要执行的逻辑，类型为 () -> Unit。
 * 做的是在调用传递进来的函数时，如果抛出异常，恢复协程并传递异常信息。
 */
inline fun Continuation<*>.callAndResumeOnError(block: () -> Unit) =
    try {
        block()
    } catch (e: Throwable) {
        resumeWithException(e)
    }

/**
 * 启动一个可以被取消的协程，并在发生异常时捕获异常并恢复协程。
 *
 * @param resumeOnError 用于在发生异常时恢复协程的 Continuation 对象。
 */
inline fun Continuation<Unit>.startUnitCancellable(resumeOnError: Continuation<*>) =
    try {
        // Dispatches through the interceptor in cancellable mode, so if the job is already
        // cancelled the continuation gets a cancellation instead of Unit.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeOnError.resumeWithException(e)
    }

/**
 * 启动一个可以被取消的协程，并在发生异常时捕获异常。
 *
 * @param block 一个挂起函数（suspend），表示协程的执行逻辑。
 * @param resumeOnError 用于在发生异常时恢复协程的 Continuation 对象。
 */
@InternalCoroutinesApi
fun <T> (suspend () -> T).startCoroutineCancellable(resumeOnError: Continuation<T>) {
    try {
        // resumeOnError is the completion of the new coroutine, so it receives the block's result
        // or exception as well as any start failure.
        val coroutine = createCoroutineUnintercepted(resumeOnError).intercepted()
        coroutine.resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeOnError.resumeWithException(e)
    }
}

/**
 * 启动一个可以被取消的接收者协程，允许在协程内部访问外部接收者对象。
 *
 * @param receiver 协程的外部接收者，类型为 R，允许协程访问外部对象的方法和属性。
 * @param resumeOnError 用于在发生异常时恢复协程的 Continuation 对象。
 * @param onCancellation 可选参数，用于在协程被取消时执行的逻辑。
 */
fun <R, T> (suspend R.() -> T).startReceiverCoroutineCancellable(
    receiver: R,
    resumeOnError: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        val coroutine = createCoroutineUnintercepted(receiver, resumeOnError).intercepted()
        // onCancellation gets the cause when cancellation stops the resume from being delivered.
        coroutine.resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeOnError.resumeWithException(e)
    }
}
