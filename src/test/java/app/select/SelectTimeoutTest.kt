package app.select

import android.os.Handler
import android.os.Looper
import java.time.Duration
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.android.asCoroutineDispatcher
import o5.T_2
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

        override fun registerClause(clause: SelectClause0, block: (Continuation<Any?>) -> Any?) {
            clauses += clause
        }

        @Deprecated("Replaced with the same extension function", level = DeprecationLevel.ERROR)
        override fun onTimeout(timeoutMillis: Long, block: (Continuation<Any?>) -> Any?) {}

        override fun <P, Q> registerDualClause(clause: SelectClause2<in P, out Q>, block: (Q, Continuation<Any?>) -> Any?) {}

        override fun <Q> registerSingleClause(clause: SelectClause1<out Q>, block: (Q, Continuation<Any?>) -> Any?) {}

        override fun <P, Q> registerDualClauseWithArg(clause: SelectClause2<in P, out Q>, param: P, block: (Q, Continuation<Any?>) -> Any?) {
            clauses += clause
            params += param
        }
    }

    /** A select that records each trySelect and each installed handle. */
    private class Select(private val context: CoroutineContext) : SelectInstance<Any?> {
        val selected = mutableListOf<Any>()
        val handles = mutableListOf<T_2>()
        override fun trySelect(clauseObject: Any, result: Any?): Boolean = selected.add(clauseObject)
        override fun resumeSelect(result: Any?) {}
        override fun getContext() = context
        override fun installHandle(handle: T_2) {
            handles += handle
        }
    }

    private val select = Select(Handler(Looper.getMainLooper()).asCoroutineDispatcher())
    private val block: (Continuation<Any?>) -> Any? = { null }

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun register(clause: SelectClauseCore) = clause.registerFunction.invoke(clause.result, select, null)

    @Test
    fun timeoutClauseSelectsOnceWhenItsTimeHasPassed() {
        val builder = Builder()
        SelectTimeouts.selectTimeout(builder, 100, block)
        val clause = builder.clauses.single()
        register(clause)
        assertEquals(1, select.handles.size)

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
        select.handles.single().dispose()
        advance(500)
        assertTrue(select.selected.isEmpty())
    }

    @Test
    fun nonPositiveTimeoutSelectsAtOnce() {
        val builder = Builder()
        SelectTimeouts.selectTimeout(builder, 0, block)
        SelectTimeouts.selectTimeout(builder, -5, block)
        builder.clauses.forEach { register(it) }
        assertEquals(builder.clauses.map { it.result }, select.selected)
        assertTrue(select.handles.isEmpty())
    }

    @Test
    @Suppress("DEPRECATION_ERROR")
    fun helpersRegisterOnTheGivenBuilder() {
        val builder = Builder()
        // a Duration's raw value: 1.5 ms in nanoseconds, rounded up to 2 ms
        SelectTimeouts.selectTimeoutMillis(builder, 1_500_000L shl 1, block)
        register(builder.clauses.single())
        advance(1)
        assertTrue(select.selected.isEmpty())
        advance(1)
        assertEquals(1, select.selected.size)

        SelectBuilder.SelectBuilderHelpers.onTimeoutMillis(builder, 0, block)
        register(builder.clauses.last())
        assertEquals(2, select.selected.size)

        SelectBuilder.SelectBuilderHelpers.registerDualClauseNullArg<Any?, String?, String>(builder, Dual) { _, _ -> null }
        assertSame(Dual, builder.clauses.last())
        assertEquals(listOf<Any?>(null), builder.params)
    }

    private object Dual : SelectClause2<String?, String> {
        override fun getRegisterFunction() = W4.n_2<Any, SelectInstance<*>, Any, Unit> { _, _, _ -> }
        override fun getCancelFunction(): W4.n_2<SelectInstance<*>, Any, Any, (Throwable) -> Unit>? = null
        override fun getProcessResultFunction() = W4.n_2<Any, Any, Any, Any> { _, _, r -> r }
        override fun getResult(): Any = this
    }
}
