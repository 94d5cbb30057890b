/*
 * Adapts one upstream flow to the shape a caller needs: each emitted value is cast to the type
 * that the constructor's kind selects, converted, and passed to the single delegate collector.
 * Most kinds emit exactly one value per upstream value, but kinds 6, 7 and 10 can drop a value
 * instead. No state survives between emissions, and the deduplication set used by kind 3 is
 * rebuilt for every list. A value of the wrong type for the chosen kind fails its cast and throws,
 * and any kind outside 0 to 15 turns a list into a set.
 */
package app.player2

import android.support.v4.media.session.b_2
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Constraints
import app.content.ProgressItem
import app.history.EpisodeProgress
import app.history.MovieProgress
import app.library.ContentType
import app.library.ItemStatus
import app.library.LibraryItem
import app.mappers.WatchProgressMapper
import app.text.TitleNormalizer
import coil.size.Dimension
import coil.size.Size as CoilSize
import com.brivetor.app.data.local.entity.LibraryItemEntity
import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.local.entity.WatchProgressEntity
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.FlowCollector

/** A FlowCollector that transforms each emitted value according to [kind], then forwards it to [delegate]. */
class FlowMapper(val delegate: FlowCollector<Any?>, val kind: Int) : FlowCollector<Any?> {
    /**
     * Dispatches on kind for every value, and the upstream emitter stays suspended until the
     * delegate's emit returns.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> delegate.emit((value as PlayerUiState).progress)
            1 -> delegate.emit(b_2.P(value as PlayerUiState))
            2 -> {
                val state = value as PlayerUiState
                delegate.emit(PlaybackPosition(state.position, state.duration))
            }
            3 -> {
                val items = value as List<*>
                // The result keeps input order, and the first item with a given type and key wins.
                // For example, of two MOVIE items whose titles normalize to the same key only the
                // earlier is kept, while an item of another type with that key is still kept.
                val seen = HashSet<String>(items.size)
                val result = ArrayList<Any?>()
                for (element in items) {
                    val item = element as LibraryItem
                    val key = TitleNormalizer.normalize(item.title)
                    // Items with a blank normalized title are always kept; others are deduplicated by type and title.
                    if (key.isBlank() || seen.add(item.type.name + "|" + key)) {
                        result.add(element)
                    }
                }
                delegate.emit(result)
            }
            // Emits true when any recording has the state string "recording", and false for an
            // empty list.
            4 -> delegate.emit((value as List<*>).any { (it as RecordingEntity).state == "recording" })
            5 -> delegate.emit(value as Boolean)
            6 -> {
                val size = value as Size
                var target: CoilSize? = null
                // An unspecified size maps to the original image size, and a side below 0.5 leaves
                // the target null, so nothing is emitted.
                if (size == Size.Unspecified) {
                    target = CoilSize.ORIGINAL
                } else if (size.width >= 0.5f && size.height >= 0.5f) {
                    val width = size.width
                    // Finite sides are rounded, so 0.5 becomes 1 and 120.4 by 80.6 becomes 120 by
                    // 81 pixels, while an infinite or NaN side stays Undefined.
                    val widthDimension: Dimension = if (!width.isInfinite() && !width.isNaN()) {
                        Dimension.Pixels(size.width.roundToInt())
                    } else {
                        Dimension.Undefined
                    }
                    val height = size.height
                    val heightDimension: Dimension = if (!height.isInfinite() && !height.isNaN()) {
                        Dimension.Pixels(size.height.roundToInt())
                    } else {
                        Dimension.Undefined
                    }
                    target = CoilSize(widthDimension, heightDimension)
                }
                if (target != null) {
                    delegate.emit(target)
                }
            }
            7 -> {
                val constraints = value as Constraints
                var target: CoilSize? = null
                // Zero constraints emit nothing. Otherwise each bounded side uses its maximum, so
                // a maximum width of 300 with unbounded height gives 300 pixels by Undefined.
                if (!constraints.isZero) {
                    val widthDimension: Dimension = if (constraints.hasBoundedWidth) {
                        Dimension.Pixels(constraints.maxWidth)
                    } else {
                        Dimension.Undefined
                    }
                    val heightDimension: Dimension = if (constraints.hasBoundedHeight) {
                        Dimension.Pixels(constraints.maxHeight)
                    } else {
                        Dimension.Undefined
                    }
                    target = CoilSize(widthDimension, heightDimension)
                }
                if (target != null) {
                    delegate.emit(target)
                }
            }
            // Movie rows and episode rows map field by field to the same item shape, with null in
            // the fifth position.
            8 -> delegate.emit((value as List<*>).map { element ->
                val row = element as MovieProgress
                ProgressItem(
                    row.contentKey, row.playlistId, row.title, row.posterUrl, null,
                    row.progress, row.contentType, row.contentId, row.streamUrl, row.updatedAt,
                )
            })
            9 -> delegate.emit((value as List<*>).map { element ->
                val row = element as EpisodeProgress
                ProgressItem(
                    row.contentKey, row.playlistId, row.title, row.posterUrl, null,
                    row.progress, row.contentType, row.contentId, row.streamUrl, row.updatedAt,
                )
            })
            10 -> {
                // Only positive numbers pass, so 0 and -1 are dropped, and the original value
                // object is forwarded rather than the converted Long.
                if ((value as Number).toLong() > 0L) {
                    delegate.emit(value)
                }
            }
            11 -> {
                // A missing entity reads as neither favorite nor watched.
                val entity = value as LibraryItemEntity?
                val favorite = entity != null && entity.isFavorite
                val watched = entity != null && entity.isWatched
                delegate.emit(ItemStatus(favorite, watched))
            }
            12 -> delegate.emit((value as List<*>).map { element ->
                val entity = element as LibraryItemEntity
                // Unknown content types fall back to MOVIE.
                val type = runCatching { ContentType.valueOf(entity.contentType) }.getOrDefault(ContentType.MOVIE)
                LibraryItem(entity.contentKey, entity.playlistId, type, entity.contentId, entity.title, entity.posterUrl)
            })
            // Duplicates by equality collapse into one set element.
            13 -> delegate.emit((value as List<*>).toSet())
            // Kinds 14 and 15 convert identically, each entity going through the mapper.
            14 -> delegate.emit((value as List<*>).map { WatchProgressMapper.toModel(it as WatchProgressEntity) })
            15 -> delegate.emit((value as List<*>).map { WatchProgressMapper.toModel(it as WatchProgressEntity) })
            else -> delegate.emit((value as List<*>).toSet())
        }
    }
}
