/*
 * Implements a FlowCollector whose behaviour is chosen by the integer kind, so one class serves
 * many flow steps. Each branch of emit casts owner and delegate to the types that kind expects. It
 * then forwards a derived value downstream, updates state held in the objects passed in, or starts
 * work in a coroutine scope. The instance keeps no state of its own: counters, flags and last
 * values live in the Ref, AtomicLong or view-model objects given to the constructor. A kind that
 * does not match its owner and delegate fails with a ClassCastException on the first value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.bridge

import android.util.Log
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import browse.ViewModelHost
import app.catalog.Category
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.local.entity.WatchProgressEntity
import app.detail.ContentDetailViewModel
import app.details.MovieDetailUiState
import app.details.MovieDetailsViewModel
import app.details.MovieSource
import app.guide.GuideViewModel
import app.home2.HomeViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.data.query.WatchProgressQueryCallable
import app.sync2.FavoriteItem
import app.sync2.ItemType
import app.sync2.WatchProgressSyncRepository

class CollectorStage(
    @JvmField val owner: Any?,
    @JvmField val delegate: Any?,
    @JvmField val kind: Int
) : FlowCollector<Any?> {

    /**
     * Fixes kind 8: each value is passed to action, then forwarded to downstream.
     */
    constructor(
        downstream: FlowCollector<Any?>,
        action: suspend (Any?) -> Unit,
    ) : this(downstream, action, 8)

    /**
     * Fixes kind 7: values are tested with predicate, and the first match is written into result.
     */
    constructor(
        predicate: suspend (Any?) -> Boolean,
        result: Ref.ObjectRef<Any?>,
    ) : this(predicate, result, 7)

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val packed = (value as e0.b_2).a
                val sink = owner as o.c_2
                val current = (sink.d() as e0.b_2).a
                // A change goes through an AnimateToTarget coroutine in the delegate scope only
                // when D holds for both the current and the incoming value and their e results
                // differ. In every other case the value is written straight to sink.
                if (Z2.o_2.D(current) && Z2.o_2.D(packed) &&
                    e0.b_2.e(current) != e0.b_2.e(packed)
                ) {
                    (delegate as CoroutineScope).launch(
                        block = AnimateToTarget(sink, packed, null) as suspend CoroutineScope.() -> Unit
                    )
                } else {
                    sink.e(e0.b_2(packed))
                }
            }
            1 -> {
                val event = value as t.j_2
                val host = owner as I.a_2
                when (event) {
                    is t.m_2 -> {
                        // The container is built on first use and cached in host.n, so later
                        // events reuse it instead of rebuilding it.
                        var container = host.n
                        if (container == null) {
                            container = I.A_2.a(host.m)
                            host.n = container
                        }
                        val session = container.a(host)
                        session.b(
                            event,
                            host.i,
                            host.q,
                            host.r,
                            (host.k.getValue() as f0.v_2).a,
                            (host.l.getValue() as I.h_2).d,
                            host.s,
                        )
                        // Publishing the session in host.o lets the next two event types reach it.
                        // Before any session exists, their safe calls do nothing.
                        host.o.setValue(session)
                    }
                    is t.n_2 -> (host.o.getValue() as I.u_2?)?.d()
                    is t.l_2 -> (host.o.getValue() as I.u_2?)?.d()
                    else -> host.h.c(event, delegate as CoroutineScope)
                }
            }
            2 -> {
                val command = value as t.j_2
                val holder = owner as I.x_2
                if (command is t.o_2) {
                    // Commands of type o_2 never reach the pump; B decides whether they go to I0
                    // or to C.
                    if (holder.B) {
                        holder.I0(command)
                    } else {
                        holder.C.a(command)
                    }
                } else {
                    // The pump is created once and cached in holder.y. Y4.a_2.v runs only on that
                    // first creation, before caching.
                    var pump = holder.y
                    if (pump == null) {
                        pump = I.D_2(holder.x, holder.u)
                        Y4.a_2.v(holder)
                        holder.y = pump
                    }
                    pump.c(command, delegate as CoroutineScope)
                }
            }
            3 -> {
                val rows = value as List<Any?>
                val host = delegate as ViewModelHost
                // Filtering happens only while the flag is set; otherwise the list passes through
                // as the same instance. Series entries pass true to filterBy.
                val filtered = if (host.model.flag.isSet()) {
                    rows.filter { item ->
                        val entry = item as FavoriteItem
                        host.repository.filterBy(entry.id, entry.source, entry.type == ItemType.SERIES)
                    }
                } else {
                    rows
                }
                (owner as FlowCollector<Any?>).emit(filtered)
            }
            4 -> {
                // Expects Pair(Triple(inputs, disabledSources, hasChannels), gates). When
                // hasChannels is false, an empty list is emitted and the merge is skipped.
                val request = value as Pair<*, *>
                val options = request.first as Triple<*, *, *>
                val gates = request.second as Map<*, *>
                val inputs = options.first as List<*>
                val disabledSources = options.second as List<*>
                val hasChannels = options.third as Boolean
                val merged = if (hasChannels) {
                    HomeViewModel.buildMergedItems(delegate as HomeViewModel, inputs, disabledSources, gates)
                } else {
                    emptyList<Any?>()
                }
                (owner as FlowCollector<Any?>).emit(merged)
            }
            5 -> {
                val state = value as MovieDetailUiState
                val source = state.sources.firstOrNull() as MovieSource?
                var resolved = source?.label
                // The fallback label is used only when there is no first source or it has no
                // label. A blank fallback such as "  " becomes null, so downstream sees null
                // rather than empty text.
                if (resolved == null) {
                    resolved = (delegate as MovieDetailsViewModel).fallbackLabel
                    if (resolved.isBlank()) {
                        resolved = null
                    }
                }
                (owner as FlowCollector<Any?>).emit(resolved)
            }
            6 -> {
                // Skips the first value, forwards all later ones.
                val counter = owner as Ref.IntRef
                if (counter.element >= 1) {
                    (delegate as FlowCollector<Any?>).emit(value)
                } else {
                    counter.element = counter.element + 1
                }
            }
            7 -> {
                // Stores the first matching value and stops the collection.
                val predicate = owner as suspend (Any?) -> Boolean
                // AbortFlowException carries this collector as its owner, so the code that catches
                // it can tell this abort apart from others. Values after the match are never seen.
                if (predicate(value)) {
                    (delegate as Ref.ObjectRef<Any?>).element = value
                    throw AbortFlowException(this)
                }
            }
            8 -> {
                val downstream = owner as FlowCollector<Any?>
                val action = delegate as suspend (Any?) -> Unit
                // The action runs before forwarding. If it throws, the value is not emitted and
                // the collection fails.
                action(value)
                downstream.emit(value)
            }
            9 -> {
                startCollecting((value as Number).toInt())
            }
            10 -> {
                // The list is turned into a set, so order and duplicates do not count as a change:
                // [1,2] after [2,1,1] leaves changed false.
                val values = (value as List<Any?>).toSet()
                val stored = owner as Ref.ObjectRef<Any?>
                val changed = stored.element != values
                val model = delegate as GuideViewModel
                model.selection = values
                stored.element = values
                // State and rows are refreshed for every value, even an unchanged one. Only the
                // guide reload below depends on changed.
                model.uiState.update { current -> current.copy(selection = model.selection) }
                model.refreshRows()
                if (changed) {
                    val source = GuideViewModel.currentSource(model)
                    if (source != null && source.reloadOnChange) {
                        // Without a stored window start, use the current time rounded down to the half hour.
                        val start =
                            model.uiState.value.windowStartMillis.takeIf { it > 0L }
                                ?: (System.currentTimeMillis() / 1_800_000L * 1_800_000L)
                        // For example, a clock reading of 10:47 gives a start of 10:30. A stored
                        // start greater than zero always wins over the clock.
                        model.loadGuide(start, GuideViewModel.currentSource(model), false)
                    }
                }
            }
            11 -> {
                val names = value as List<Any?>
                // The "All" category is prepended only when the list is non-empty, so an empty
                // list stays empty rather than showing a lone "All".
                val result = if (!names.isEmpty()) {
                    val model = delegate as ContentDetailViewModel
                    listOf(Category("__all__", model.playlistId, "All", model.contentType)) + names
                } else {
                    names
                }
                (owner as FlowCollector<Any?>).emit(result)
            }
            12 -> {
                val candidate = (value as Number).toLong()
                val stored = owner as AtomicLong
                // Logs and stores only when the value differs from the last stored one, so repeats
                // of the same end time are silent.
                if (candidate != stored.get()) {
                    val id = (delegate as RecordingEntity).id
                    // Formats with hyphens in the time part, for example 2000-01-01 21-30.
                    val until = SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.US).format(Date(candidate))
                    Log.i("Recording", "recording $id now runs until $until")
                    stored.set(candidate)
                }
            }
            13 -> {
                val runs = value as List<RecordingEntity>
                val entity = delegate as RecordingEntity
                // Emits the end time of the run whose id matches this recording, or 0L when no run
                // matches.
                val next = runs.firstOrNull { run -> run.id == entity.id }
                    ?.endAtMillis
                    ?: 0L
                (owner as FlowCollector<Any?>).emit(next)
            }
            14 -> {
                val mapper = delegate as (Any?) -> Any?
                val rows = value as List<Any?>
                (owner as FlowCollector<Any?>).emit(rows.map(mapper))
            }
            else -> {
                // Emits the names of series whose distinct watched episodes cover every stored episode.
                val entities = value as List<WatchProgressEntity>
                // Groups by the text before " · ", trimmed, so "Show · S1E2" and "Show · S1E3"
                // both fall under "Show". Titles without the separator are grouped whole.
                val grouped = entities.groupBy { entity ->
                    entity.title.substringBefore(" · ").trim()
                }
                // LinkedHashMap keeps groups in the order groupBy first met them, so the emitted
                // names follow the input order.
                val completed = LinkedHashMap<String, List<WatchProgressEntity>>()
                for (entry in grouped.filterKeys { key -> !key.isBlank() }) {
                    val repository = delegate as WatchProgressSyncRepository
                    // Counts the stored episodes of the series with that exact name. Any failure
                    // yields 0, and the series is then skipped.
                    val total = runCatching {
                        val store = repository.store
                        val query = RoomSQLiteQuery.acquire(
                            "SELECT COUNT(*) FROM episodes e JOIN series s ON s.id = e.seriesId AND s.playlistId = e.playlistId WHERE s.name = ?",
                            1
                        )
                        query.bindString(1, entry.key)
                        val signal = DBUtil.createCancellationSignal()
                        val callable = WatchProgressQueryCallable(store, query, 8)
                        (CoroutinesRoom.execute(store.database as IptvDatabase_Impl, false, signal, callable) as Number).toInt()
                    }.getOrDefault(0)
                    if (total > 0) {
                        // Entries missing a season or an episode number are dropped. Only (season,
                        // episode) pairs count.
                        val watched = entry.value.mapNotNull { progress ->
                            val season = progress.seasonNumber ?: return@mapNotNull null
                            val number = progress.episodeNumber ?: return@mapNotNull null
                            season to number
                        }
                        // Repeated progress rows for one episode count once: 12 rows with 2
                        // repeats give 10, which completes a series of 10 episodes.
                        if (watched.distinct().size >= total) {
                            completed[entry.key] = entry.value
                        }
                    }
                }
                (owner as FlowCollector<Any?>).emit(completed.keys)
            }
        }
    }

    // Sends START once, as soon as the count becomes positive.
    suspend fun startCollecting(count: Int) {
        // A count of 0 or below is ignored. Once started is true, no further START is sent; for
        // counts 1, 0, 2 only the first sends START, and no branch ever sends STOP.
        if (count > 0) {
            val started = owner as Ref.BooleanRef
            if (!started.element) {
                started.element = true
                (delegate as FlowCollector<SharingCommand>).emit(SharingCommand.START)
            }
        }
    }
}
