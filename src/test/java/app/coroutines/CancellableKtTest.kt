/*
 * Tests the cancellable start helpers with hand-made continuations. Queue is an interceptor that
 * parks every resumption in a list, so a test can see that nothing ran before it was dispatched.
 * When given a failure, Queue instead throws from interceptContinuation, which makes a start fail.
 * Completion stores the final Result and opens a latch. The latch lets the last test wait across a
 * real single-thread dispatcher whose thread is held busy until the job has been cancelled.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Starting coroutines through the context's interceptor, and where a failure to start goes. */
class CancellableKtTest {

    /** Queues every resumption until [run]; throws [failure] instead when one is given. */
    private class Queue(private val failure: Throwable? = null) :
        AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        val tasks = mutableListOf<() -> Unit>()

        override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> {
            // The throw happens before any wrapper exists, so the start call itself fails.
            failure?.let { throw it }
            return object : Continuation<T> {
                override val context = continuation.context
                override fun resumeWith(result: Result<T>) {
                    // Resuming only records a task; the real continuation resumes when run is
                    // called.
                    tasks += { continuation.resumeWith(result) }
                }
            }
        }

        /**
         * Tasks run in the order they were queued, and calling this with no task queued throws
         * IndexOutOfBoundsException.
         */
        fun run() = tasks.removeAt(0)()
    }

    private class Completion<T>(override val context: CoroutineContext) : Continuation<T> {
        /**
         * The result is written on the dispatcher thread in the cancellation test and read on the
         * test thread.
         */
        @Volatile
        var result: Result<T>? = null
        val done = CountDownLatch(1)
        override fun resumeWith(result: Result<T>) {
            this.result = result
            done.countDown()
        }
    }

    @Test
    fun startsThroughTheContextInterceptor() {
        val queue = Queue()
        val plain = Completion<Int>(queue)
        // The three starts cover a plain block, a block with a receiver and a coroutine created
        // unintercepted, all completing into the same Queue.
        suspend { 42 }.startCoroutineCancellable(plain)
        val withReceiver = Completion<String>(queue)
        val block: suspend String.() -> String = { "$this!" }
        block.startReceiverCoroutineCancellable("hi", withReceiver)
        val unit = Completion<Unit>(queue)
        suspend { }.createCoroutineUnintercepted(unit).startUnitCancellable(unit)

        // nothing ran yet: each start was handed to the interceptor
        assertEquals(3, queue.tasks.size)
        assertNull(plain.result)
        // Each run resumes one queued start, which then runs its block to completion: 42, "hi!"
        // and Unit.
        repeat(3) { queue.run() }
        assertEquals(42, plain.result!!.getOrThrow())
        assertEquals("hi!", withReceiver.result!!.getOrThrow())
        assertTrue(unit.result!!.isSuccess)
    }

    @Test
    fun failureWhileStartingReachesTheContinuation() {
        val broken = IllegalStateException("interceptor closed")
        val context = Queue(broken)
        // There are four ways to fail. The first three fail inside the interceptor. The fourth
        // throws from the block passed to callAndResumeOnError.
        val starts = listOf<(Completion<Unit>) -> Unit>(
            { suspend { }.startCoroutineCancellable(it) },
            { val b: suspend Int.() -> Unit = { }; b.startReceiverCoroutineCancellable(1, it) },
            { suspend { }.createCoroutineUnintercepted(it).startUnitCancellable(it) },
            { c -> c.callAndResumeOnError { throw broken } }
        )
        for (start in starts) {
            val completion = Completion<Unit>(context)
            // reported to the continuation, then rethrown to the caller
            assertSame(broken, assertThrows(IllegalStateException::class.java) { start(completion) })
            assertSame(broken, completion.result!!.exceptionOrNull())
        }
        val completion = Completion<Unit>(context)
        // A block that returns normally leaves the completion untouched, so no result is recorded.
        completion.callAndResumeOnError { }
        assertNull(completion.result)
    }

    @Test
    fun cancelledJobResumesWithItsCancellation() {
        val executor = Executors.newSingleThreadExecutor()
        val dispatcher = executor.asCoroutineDispatcher()
        try {
            // cancelled before the start, and while the start waits behind a busy dispatcher
            for (beforeStart in listOf(true, false)) {
                val job = Job()
                if (beforeStart) job.cancel()
                val busy = CountDownLatch(1)
                // This occupies the only executor thread until busy is counted down, so the
                // dispatched start waits in the queue behind it.
                executor.execute { busy.await() }
                val completion = Completion<Unit>(dispatcher + job)
                var ran = false
                var released: Throwable? = null
                val block: suspend String.() -> Unit = { ran = true }
                // The trailing lambda receives the cancellation cause, and the test expects it to
                // be a CancellationException.
                block.startReceiverCoroutineCancellable("x", completion) { released = it }
                // When the job was already cancelled before the start, this second cancel changes
                // nothing.
                job.cancel()
                busy.countDown()
                assertTrue(completion.done.await(5, TimeUnit.SECONDS))
                assertTrue(completion.result!!.exceptionOrNull() is CancellationException)
                assertTrue(released is CancellationException)
                // In both cases the block never ran; only the completion saw the cancellation.
                assertFalse(ran)
            }
        } finally {
            executor.shutdown()
        }
    }
}
