/*
 * Implements one function object whose branch is picked by kind. Kind 0 emits the movie row into a
 * v.h_2 scope. Kind 1 applies a track choice. Kind 2 adds movie and series sections. Any other
 * kind throttles progress updates. The constructors only spread their arguments over six shared
 * fields, so each field means something different per kind, and invoke casts it back, failing with
 * ClassCastException on a mismatched type.
 */
package app.check

import app.player.PlayerSectionsLambda
import app.player.PlayerSeriesLambda
import app.series.SeriesSelector
import app.tracks.TrackGroupInfo
import common.ItemKeyFactory
import kotlin.jvm.internal.Ref

/**
 * Shared lambda for the media lists: row content, column sections, track selection
 * and a throttled progress callback, chosen by [kind].
 */
class MediaListContent : (Any?) -> Any?
{
    /**
     * Fixed at construction. The first constructor gives 2, the second gives 1, and the general
     * one takes it as given.
     */
    val kind: Int
    val items: Any?
    val extra: Any?
    val callback: Any?
    val target: Any?
    val state: Any?

    constructor(
        onClick: ((Any?) -> Any?)?,
        selected: L.c0_2<*>?,
        focus: c0.p_2?,
        movies: ArrayList<*>?,
        series: ArrayList<*>?,
    )
    {
        kind = 2
        this.items = movies
        this.extra = series
        this.callback = onClick
        this.target = focus
        this.state = selected
    }

    constructor(
        selector: SeriesSelector?,
        tracks: List<*>?,
        selectedIndex: L.c0_2<*>?,
        position: L.c0_2<*>?,
        expanded: L.c0_2<*>?,
    )
    {
        kind = 1
        this.target = selector
        this.items = tracks
        this.state = selectedIndex
        this.callback = position
        this.extra = expanded
    }

    constructor(
        items: Any?,
        target: Any?,
        callback: ((Any?) -> Any?)?,
        extra: Function<*>?,
        state: Any?,
        kind: Int,
    )
    {
        this.kind = kind
        this.items = items
        this.target = target
        this.callback = callback
        this.extra = extra
        this.state = state
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(value: Any?): Any?
    {
        return when(kind)
        {
            0 ->
            {
                val scope = value as v.h_2
                val keySelector = KeySelector(2)
                val movies = items as List<*>
                val size = movies.size
                val keys = ItemKeyFactory(keySelector, movies, 8)
                val contentTypes = ContentTypeFactory(movies, 3)
                val listener = extra as (Any?) -> Any?
                val selected = state as L.c0_2<*>
                val focus = target as c0.p_2
                val onClick = callback as (Any?) -> Any?
                val content = MediaRowItem(movies, focus, onClick, listener, selected)
                // The same movies list drives the count, the keys, the content types and the
                // MediaRowItem content, so all four stay aligned.
                scope.Y(size, keys, contentTypes, T.b_2(-1091073711, content, true))

                Unit
            }

            1 ->
            {
                // The index is stored before the lookup. An index outside the list yields a null
                // track and so selects a null id. Either way, position is reset to 0 and expanded
                // to false.
                val index = value as Int
                (state as L.c0_2<Any?>).value = index
                val track = (items as List<*>).getOrNull(index) as TrackGroupInfo?
                val id = track?.id
                (target as SeriesSelector).select(id)
                (callback as L.c0_2<Any?>).value = 0
                (extra as L.c0_2<Any?>).value = false

                Unit
            }

            2 ->
            {
                val scope = value as v.h_2
                val movies = items as ArrayList<*>
                val empty = movies.isEmpty()
                val onClick = callback as (Any?) -> Any?
                val focus = target as c0.p_2
                val selected = state as L.c0_2<*>
                // Each section is added only for a non-empty list, so the "series" section can
                // appear without the "movies" one, and the other way round.
                if(!empty)
                {
                    val section = PlayerSectionsLambda(movies, onClick, focus, selected)
                    v.h_2.X(scope, "movies", T.b_2(-1958594836, section, true), 2)
                }

                val series = extra as ArrayList<*>
                if(!series.isEmpty())
                {
                    val section = PlayerSeriesLambda(onClick, selected, focus, series, movies)
                    v.h_2.X(scope, "series", T.b_2(630696163, section, true), 2)
                }

                Unit
            }

            else ->
            {
                // The newest time is always recorded here, even when the forward below is skipped.
                val time = value as Long
                (items as Ref.LongRef).element = time
                val now = System.currentTimeMillis()
                val lastCall = target as Ref.LongRef
                // Forwards at most one update every two seconds
                if(now - lastCall.element >= 2000L)
                {
                    // Example: with lastCall at 10000, a call at 11500 only records the time. A
                    // call at 12000 forwards it and moves lastCall to 12000.
                    lastCall.element = now
                    (callback as (Any?) -> Any?).invoke(time)
                    // A size in [0, 67108864) sets the state flag. Negative or larger sizes leave
                    // it as it was, and nothing here clears it.
                    val size = ((extra as () -> Any?).invoke() as Number).toLong()
                    if(0L <= size && size < 67108864L)
                        (state as Ref.BooleanRef).element = true
                }

                Unit
            }
        }
    }
}
