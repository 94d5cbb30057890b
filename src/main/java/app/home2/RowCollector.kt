/*
 * One FlowCollector serves seven behaviours, chosen by the integer mode in emit, and the three
 * untyped fields mean something different in each mode. The modes are: refreshing rows with an
 * optional token retry, loading and filtering channels for a playlist, dropping repeated values,
 * dropping leading values while a predicate holds, emitting in a stored context, deriving a pause
 * flag, and recording back-gesture progress. The secondary constructor builds mode 4 from a
 * downstream collector and its context. It stores that context, its thread-context elements and a
 * forwarding lambda. Each caller must supply fields of the types its mode casts to, or emit throws
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.home2

import androidx.activity.BackEventCompat
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.catalog.Channel
import app.channels.ChannelLoader
import app.channels.PlaylistFilter
import app.sync2.ChannelRepository
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements

class RowCollector(
    val source: Any,
    val target: Any,
    val context: Any,
    val mode: Int,
) : FlowCollector<Any?> {

    constructor(downstream: FlowCollector<Any?>, emitContext: CoroutineContext) : this(
        emitContext,
        threadContextElements(emitContext),
        emitRef(downstream),
        4,
    )

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> loadWithRetry(value as Boolean)
            1 -> {
                val list = value as List<*>
                val cache = target as ChannelLoader
                // Loads channels for the emitted list under the loader's key, keeps those whose
                // playlistId matches the filter, and emits the rows that orderRows builds from
                // them to the collector held in source.
                val loaded = (cache.store as ChannelRepository).loadChannels(cache.loadKey, list)
                val filtered = loaded.filter { ch ->
                    val channel = ch as Channel
                    val home = context as PlaylistFilter
                    channel.playlistId == home.playlistId
                }
                val home = context as PlaylistFilter
                (source as FlowCollector<Any?>).emit(cache.orderRows(filtered, home.playlistId))
            }

            // passes a value on only when it differs from the previous one
            2 -> {
                val previous = target as Ref.ObjectRef<Any?>
                val key = previous.element
                // NULL marks that nothing has been seen yet, so the first value always passes; the
                // sequence 1, 1, 2 forwards 1 and then 2.
                if (key === NULL || key != value) {
                    previous.element = value
                    (context as FlowCollector<Any?>).emit(value)
                }
            }

            // drops values while the predicate holds, then passes everything on
            3 -> {
                val state = source as Ref.BooleanRef
                // Once a value fails the predicate the flag stays true and the predicate is not
                // called again; with the predicate it < 3, the values 1, 2, 5, 1 forward only 5
                // and 1.
                if (state.element) {
                    (target as FlowCollector<Any?>).emit(value)
                } else {
                    val predicate = context as suspend (Any?) -> Boolean
                    if (!predicate(value)) {
                        state.element = true
                        (target as FlowCollector<Any?>).emit(value)
                    }
                }
            }

            // emits in the stored context without dispatching
            4 -> withContextUndispatched(
                source as CoroutineContext,
                value,
                target,
                context as suspend (Any?) -> Unit,
            )

            5 -> {
                val pause = value as Boolean
                val out = source as MutableState<Boolean>
                // While paused, the flag takes the current predicate's result over the owner's two
                // values; an emitted false always clears it.
                if (pause) {
                    val predicate = (context as State<(Any?, Any?) -> Boolean>).value
                    val owner = target as o.t0_2
                    out.value = predicate(owner.a.v0(), owner.d.value)
                } else {
                    out.value = false
                }
            }

            else -> {
                val event = value as BackEventCompat
                val rows = (source as MutableState<List<HomeRow>>).value
                // A back event sets the flag and records its progress only when two or more rows
                // are present; with one row, both states stay unchanged.
                if (rows.size > 1) {
                    (target as MutableState<Boolean>).value = true
                    (context as MutableFloatState).floatValue = event.progress
                }
            }
        }
    }

    /**
     * Uses the shared flag to ignore the first emission. Each later emission optionally refreshes
     * tokens and then refreshes all rows.
     */
    suspend fun loadWithRetry(retry: Boolean) {
        // the first value only primes the collector
        val skipFirst = source as Ref.BooleanRef
        if (skipFirst.element) {
            skipFirst.element = false
            return
        }
        val viewModel = context as HomeViewModel
        if (retry) {
            // runCatching catches a token-refresh failure, so refreshAll still runs; any
            // refreshAll failure is caught as well.
            runCatching { viewModel.apiClient.refreshTokens() }
        }
        target.runCatching { viewModel.refreshAll() }
    }

    private companion object {
        // forwards every value to the downstream collector
        fun emitRef(downstream: FlowCollector<Any?>): suspend (Any?) -> Unit = { downstream.emit(it) }
    }
}
