/*
 * Bundles many small conversions behind one function object, picking the conversion by an integer
 * kind fixed at construction. Some kinds format or parse strings, some act as Boolean filters, and
 * others map storage entities to catalog models or extract grouping keys. Passing a value of the
 * wrong type for the kind throws ClassCastException from the cast.
 */
package app.core

import app.catalog.Channel
import app.catalog.Movie
import app.catalog.Series
import app.mapping.ResultUtils
import app.sync2.AddonCatalogKey
import app.sync2.HomeCatalog
import app.sync2.SportsChannel
import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.EpisodeEntity
import com.brivetor.app.data.local.entity.MovieEntity
import com.brivetor.app.data.local.entity.SeriesEntity
import java.util.zip.ZipEntry

internal class ValueMapper(private val kind: Int) : (Any) -> Any? {
    override fun invoke(it: Any): Any? = when (kind) {
        // Kinds 0, 1, 13 and 15 all render a byte as two lowercase hex digits, treating negatives
        // as unsigned, so -1 becomes "ff".
        0 -> String.format("%02x", it as Byte)
        1 -> String.format("%02x", it as Byte)
        2 -> (it as Map.Entry<*, *>).let { (k, v) -> "$k: $v" }
        3 -> (it as String).let {
            // Splits at the first colon, so "Host: a:b" gives ("Host", "a:b"). A line with no
            // colon or an empty name yields null.
            val name = it.substringBefore(':', "").trim()
            val value = it.substringAfter(':', "").trim()
            if (name.isBlank()) null else name to value
        }
        4 -> (it as String).trim()
        // Keeps non-empty lines that do not start with #.
        5 -> (it as String).isNotEmpty() && !it.startsWith("#")
        6 -> (it as String).trim()
        7 -> (it as String).isNotEmpty()
        8 -> (it as HomeCatalog).let { "${it.type}\t${it.catalogId}\t${it.title}" }
        9 -> (it as Pair<*, *>).let { (class_, count) -> "$class_ ×${count}" }
        10 -> (it as Map.Entry<*, *>).let { (k, v) -> "$k=$v" }
        11 -> (it as Throwable).javaClass.name
        12 -> (it as AddonCatalogKey).id
        13 -> String.format("%02x", it as Byte)
        // True only for file entries outside META-INF/.
        14 -> (it as ZipEntry).let { e -> !e.isDirectory && !e.name.startsWith("META-INF/") }
        15 -> String.format("%02x", it as Byte)
        16 -> ResultUtils.toChannel(it as ChannelEntity)
        17 -> ResultUtils.toMovie(it as MovieEntity)
        18 -> ResultUtils.toSeries(it as SeriesEntity)
        19 -> (it as ChannelEntity).playlistId
        20 -> (it as EpisodeEntity).playlistId
        21 -> (it as SeriesEntity).playlistId
        22 -> (it as MovieEntity).playlistId
        23 -> (it as SeriesEntity).playlistId
        // Kinds 24 to 26 build "playlistId|…" keys, for example playlist p with stream URL u gives
        // "p|u".
        24 -> (it as Channel).let { "${it.playlistId}|${it.streamUrl}" }
        25 -> (it as Movie).let { "${it.playlistId}|${it.categoryId}" }
        26 -> (it as Series).let { "${it.playlistId}|${it.categoryId}" }
        27 -> (it as R4.e_2).c()
        28 -> (it as SportsChannel).name
        else -> (it as SportsChannel).name
    }
}
