/*
 * Gathers many two-argument callbacks in one class, selected by id. Most take a list position and
 * an item and return a value derived from the item, usually a string key. Each branch casts both
 * arguments first, so a wrong type throws ClassCastException even where an argument is unused.
 * Some keys include the position, so repeats of one item stay distinct; others depend on the item
 * alone.
 */
package app.ui

import app.catalog.Category
import app.catalog.Channel
import app.catalog.Episode
import app.catchup.CatchupGroup
import app.data.query.ChannelGroupCount
import app.groups.PickableChannel
import app.home2.HomeRow
import app.home2.PopularItem
import app.player2.PlayerPatterns
import app.player2.TrackOption
import app.playlist2.SearchResultItem
import app.series.SeriesVersion
import app.sync2.ContinueWatchingItem
import app.sync2.FavoriteItem
import app.sync2.SimilarTitle
import app.sync2.SportsEvent
import app.sync2.SportsStanding
import kotlin.coroutines.CoroutineContext

/** Two-argument callback chosen by [id]; most branches build a stable key for a list item. */
class LabelFormatter(val id: Int) : (Any?, Any?) -> Any? {
    override fun invoke(index: Any?, avg: Any?): Any? = when (id) {
        0 -> {
            index as Int
            avg as GetFavoriteKeysContinuation
            "row:$index:${avg.key}"
        }
        1 -> {
            index as Int
            avg as MediaMeta
            "tab:$index:${avg.title}"
        }
        2 -> {
            index as Int
            avg as SportsEvent
            avg.id
        }
        // Only checks that both arguments are Int and returns Unit. Branch 4 does the same for
        // booleans, after reading PlayerPatterns.pattern.
        3 -> { index as Int; avg as Int; Unit }
        4 -> {
            index as Boolean
            avg as Boolean
            val pattern = PlayerPatterns.pattern
            Unit
        }
        5 -> {
            index as Int
            avg as TrackOption
            "audio-$index"
        }
        6 -> {
            index as Int
            // The key is the episode's id inside the IndexedValue, not its index.
            avg as IndexedValue<*>
            (avg.value as Episode).id
        }
        7 -> {
            index as Int
            avg as TrackOption
            "sub-$index"
        }
        8 -> {
            index as Int
            // Branches 8, 9, 13 and 20 share the name:id form; a Category named News with id 5
            // gives "News:5".
            avg as Category
            "${avg.name}:${avg.id}"
        }
        9 -> {
            index as Int
            avg as Channel
            "${avg.name}:${avg.id}"
        }
        10 -> {
            index as Int
            // Appending the position lets one channel appear twice: id 42 at position 3 gives
            // "42#3".
            avg as Channel
            "${avg.id}#$index"
        }
        11 -> {
            index as Int
            avg as SimilarTitle
            "${avg.tmdbId}-${avg.isSeries}"
        }
        12 -> {
            index as Int
            avg as CatchupGroup
            avg.key
        }
        13 -> {
            index as Int
            avg as Channel
            "${avg.name}:${avg.id}"
        }
        14 -> {
            index as Int
            avg as FavoriteItem
            avg.contentKey
        }
        15 -> {
            index as Int
            avg as ChannelGroupCount
            avg.value
        }
        16 -> {
            index as Int
            // Joins name, id and position with bars, so the same channel at two positions yields
            // two keys.
            avg as PickableChannel
            "${avg.channel.name}|${avg.channel.id}|$index"
        }
        17 -> { 
            index as Int
            avg as PopularItem
            "${avg.imdbId}#$index"
        }
        18 -> {
            index as Int
            avg as ContinueWatchingItem
            "${avg.contentKey}#$index"
        }
        19 -> {
            index as Int
            // Uses catalogId unless it is empty or whitespace, in which case the row title is
            // used.
            avg as HomeRow
            (avg.catalogId.ifBlank { avg.title })
        }
        20 -> {
            index as Int
            avg as Channel
            "${avg.name}:${avg.id}"
        }
        // Returns the boolean unchanged after checking that avg is a context element.
        21 -> { index as Boolean; avg as CoroutineContext.Element; index }
        // Branches 22 and 23 both return the context with the element added.
        22 -> (index as CoroutineContext).plus(avg as CoroutineContext.Element)
        23 -> (index as CoroutineContext).plus(avg as CoroutineContext.Element)
        24 -> {
            index as Int
            // Including startMillis separates results that share a name and id but start at
            // different times; branch 25 drops it.
            avg as SearchResultItem
            "${avg.name}:${avg.id}:${avg.startMillis}"
        }
        25 -> {
            index as Int
            avg as SearchResultItem
            "${avg.name}:${avg.id}"
        }
        26 -> {
            index as Int
            avg as SeriesVersion
            avg.seriesId
        }
        27 -> {
            index as Int
            avg as o3.j_2
            avg.g
        }
        28 -> {
            index as Int
            avg as SportsStanding
            "standing-$index-${avg.team}"
        }
        else -> {
            index as Int
            avg as o3.j_2
            avg.g
        }
    }
}
