/*
 * Tests SelectTimeouts.selectTimeout and the SelectBuilder helpers with two fakes. Builder records
 * the clauses and parameters registered on it. Select records trySelect calls, counts resumeSelect
 * calls and keeps installed handles, and its context is the main looper's dispatcher. Time moves
 * only when the test idles Robolectric's paused main looper, so a timeout fires only once the
 * clock has advanced by the clause's delay. real() adapts a recorded clause to the coroutine
 * library's own clause type, so the same clause can run inside a genuine select.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.select

import android.os.Handler
import android.os.Looper
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The timeout clause registered by SelectTimeouts, run on the main looper's clock. */
@RunWith(RobolectricTestRunner::class)
class SelectTimeoutTest {

    /** A builder that records what is registered on it. */
    private class Builder : SelectBuilder<Any?> {
        val clauses = mutableListOf<SelectClauseCore>()
        val params = mutableListOf<Any?>()

        /**
         * Only the clause is recorded; its block is never called.
         */
        override fun registerClause(clause: SelectClause0, block: (Continuation<Any?>) -> Any?) {
            clauses += clause
        }

        /**
         * The deprecated member has to be overridden, and does nothing here.
         */
        @Deprecated("Replaced with the same extension function", level = DeprecationLevel.ERROR)
        override fun onTimeout(timeoutMillis: Long, block: (Continuation<Any?>) -> Any?) {}

        override fun <P, Q> registerDualClause(clause: SelectClause2<in P, out Q>, block: (Q, Continuation<Any?>) -> Any?) {}

        override fun <Q> registerSingleClause(clause: SelectClause1<out Q>, block: (Q, Continuation<Any?>) -> Any?) {}

        /**
         * Records both the clause and its argument, so a helper can be checked for the argument it
         * passes.
         */
        override fun <P, Q> registerDualClauseWithArg(clause: SelectClause2<in P, out Q>, param: P, block: (Q, Continuation<Any?>) -> Any?) {
            clauses += clause
            params += param
        }
    }

    /** A select that records each trySelect, resumeSelect and installed handle. */
    private class Select(private val context: CoroutineContext) : SelectInstance<Any?> {
        val selected = mutableListOf<Any>()
        val handles = mutableListOf<DisposableHandle>()
        /**
         * add always returns true, so the first trySelect wins and every later call is still
         * recorded.
         */
        override fun trySelect(clauseObject: Any, result: Any?): Boolean = selected.add(clauseObject)
        var resumed = 0
        /**
         * This counts the times a clause resumed the select straight away during registration.
         */
        override fun resumeSelect(result: Any?) {
            resumed++
        }
        override fun getContext() = context
        override fun installHandle(handle: DisposableHandle) {
            handles += handle
        }
    }

    /**
     * Timers the clause schedules through this dispatcher are posted to the main looper, which the
     * test steps by hand.
     */
    private val select = Select(Handler(Looper.getMainLooper()).asCoroutineDispatcher())
    private val block: (Continuation<Any?>) -> Any? = { null }

    /**
     * Runs every main-looper task that falls due within the given window.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Calls the clause's registration with its result object as the clause object, the fake select
     * and a null argument.
     */
    private fun register(clause: SelectClauseCore) = clause.registerFunction.invoke(clause.result, select, null)

    @Test
    fun timeoutClauseSelectsOnceWhenItsTimeHasPassed() {
        val builder = Builder()
        SelectTimeouts.selectTimeout(builder, 100, block)
        val clause = builder.clauses.single()
        register(clause)
        assertEquals(1, select.handles.size)

        // At 99 ms nothing is selected yet. At 100 ms the clause selects with its result object. A
        // further 1000 ms adds no second selection.
        advance(99)
        assertTrue(select.selected.isEmpty())
        advance(1)
        assertEquals(listOf(clause.result), select.selected)
        advance(1000)
        assertEquals(1, select.selected.size)
        assertNull(clause.cancelFunction)
    }

    @Test
    fun disposedHandleStopsTheTimer() {
        val builder = Builder()
        SelectTimeouts.selectTimeout(builder, 50, block)
        register(builder.clauses.single())
        // Disposing the installed handle removes the pending timer, so even 500 ms later nothing
        // is selected.
        select.handles.single().dispose()
        advance(500)
        assertTrue(select.selected.isEmpty())
    }

    /** The clause as the coroutine library's select sees it: registered through an adapter of its select. */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun SelectClauseCore.real(): kotlinx.coroutines.selects.SelectClause0 =
        kotlinx.coroutines.selects.SelectClause0Impl(result, { _, select, _ ->
            registerFunction.invoke(result, object : SelectInstance<Any?> {
                override fun trySelect(clauseObject: Any, result: Any?) = select.trySelect(clauseObject, result)
                // A resume during registration maps to selectInRegistrationPhase, which is how a
                // timeout that is already due ends the select at once.
                override fun resumeSelect(result: Any?) = select.selectInRegistrationPhase(result)
                override fun getContext() = select.context
                override fun installHandle(handle: DisposableHandle) = select.disposeOnCompletion(handle)
            }, null)
        })

    private fun timeout(millis: Long) = Builder().also { SelectTimeouts.selectTimeout(it, millis, block) }.clauses.single().real()

    @Test
    fun timeoutInARealSelect() {
        // on a thread of its own: a select that never ends fails the test instead of hanging it
        val outcomes = CompletableFuture<List<String>>()
        // runBlocking's own event loop uses real time here; the paused main looper plays no part.
        thread(isDaemon = true) {
            outcomes.complete(runBlocking {
                val other = CompletableDeferred<String>()
                launch { delay(10); other.complete("other") }
                // Timeouts of 0 and -40 ms win at once, and 20 ms wins after a short wait. other
                // completed at 10 ms, so by the last select onAwait is ready and beats the 60 s
                // timeout.
                listOf(0L, -40L, 20L).map { select<String> { timeout(it).invoke { "timeout" } } } +
                    select<String> { timeout(60_000).invoke { "timeout" }; other.onAwait { it } }
            })
        }
        assertEquals(listOf("timeout", "timeout", "timeout", "other"), outcomes.get(10, TimeUnit.SECONDS))
    }

    @Test
    @Suppress("DEPRECATION_ERROR")
    fun helpersRegisterOnTheGivenBuilder() {
        val builder = Builder()
        // a Duration's raw value: 1.5 ms in nanoseconds, rounded up to 2 ms
        SelectTimeouts.selectTimeoutMillis(builder, 1_500_000L shl 1, block)
        register(builder.clauses.single())
        // Nothing fires at 1 ms, and the clause selects at 2 ms, which shows the 1.5 ms value was
        // rounded up.
        advance(1)
        assertTrue(select.selected.isEmpty())
        advance(1)
        assertEquals(1, select.selected.size)

        // A zero timeout resumes during registration instead of starting a timer, so resumed
        // becomes 1.
        SelectBuilder.SelectBuilderHelpers.onTimeoutMillis(builder, 0, block)
        register(builder.clauses.last())
        assertEquals(1, select.resumed)

        // registerDualClauseNullArg passes null as the clause argument, which params records.
        SelectBuilder.SelectBuilderHelpers.registerDualClauseNullArg<Any?, String?, String>(builder, Dual) { _, _ -> null }
        assertSame(Dual, builder.clauses.last())
        assertEquals(listOf<Any?>(null), builder.params)
    }

    /**
     * A clause that does nothing: registration is a no-op, the result passes straight through, and
     * the clause is its own result object.
     */
    private object Dual : SelectClause2<String?, String> {
        override fun getRegisterFunction(): (Any?, SelectInstance<*>, Any?) -> Unit = { _, _, _ -> }
        override fun getCancelFunction(): ((SelectInstance<*>, Any?, Any?) -> (Throwable) -> Unit)? = null
        override fun getProcessResultFunction(): (Any?, Any?, Any?) -> Any? = { _, _, r -> r }
        override fun getResult(): Any = this
    }
}
