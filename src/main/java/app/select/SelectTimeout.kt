@file:OptIn(InternalCoroutinesApi::class)

package app.select

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 超时子
 *
 * The clause selects itself once [timeoutMillis] have passed after registration; a non-positive
 * timeout selects at once.
 */
class SelectTimeout(private val timeoutMillis: Long) {

    /**
     * A new clause object each time; its result (the clause object) is this SelectTimeout.
     */
    val clause: SelectClause0
        get() = object : SelectClause0 {
            override fun getRegisterFunction(): (Any?, SelectInstance<*>, Any?) -> Unit =
                { _, select, _ -> register(select) }

            override fun getCancelFunction(): ((SelectInstance<*>, Any?, Any?) -> (Throwable) -> Unit)? =
                null

            // Nothing to process: the timeout clause delivers no value.
            override fun getProcessResultFunction(): (Any?, Any?, Any?) -> Any? =
                { _, _, _ -> Unit }

            override fun getResult(): Any = this@SelectTimeout
        }

    /**
     * Arms a timer on the select's context (its dispatcher's delay, or the default one) that
     * trySelects this clause when it fires; its handle goes to the select, which disposes it once
     * another clause wins. A non-positive timeout selects at once, while the select is still
     * registering its clauses (resumeSelect).
     */
    private fun register(select: SelectInstance<*>) {
        if (timeoutMillis <= 0) {
            select.resumeSelect(Unit)
            return
        }
        val context: CoroutineContext = select.context
        // Not a child of the select's job: the timer alone must not keep that job from completing.
        val timer = CoroutineScope(context.minusKey(Job)).launch {
            delay(timeoutMillis)
            select.trySelect(this@SelectTimeout, Unit)
        }
        select.installHandle(DisposableHandle { timer.cancel() })
    }
}
