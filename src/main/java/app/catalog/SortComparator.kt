/*
 * Compares two items by one field, chosen by a numeric type fixed at construction: a year parsed
 * from the title, a program or recording start time, an episode or season number, a name, a sort
 * index, or the Int inside a map entry's pair key. Branches that pass p2 before p1 sort in
 * descending order. Several type numbers run the same comparison. DelegatingComparator uses
 * instances as the primary order and adds its own tie-breaks.
 */
package app.catalog

import app.descriptor.Descriptor
import app.detail.VodItem
import app.naming.ComparatorHolder
import app.naming.NamedDescriptor
import app.series.SeasonGroup
import app.settings.FunctionDispatcher
import com.brivetor.app.data.local.entity.RecordingEntity
import java.lang.reflect.Method
import java.util.Comparator
import java.util.Locale

class SortComparator(private val type: Int) : Comparator<Any?> {
    /**
     * Both dispatchers are discarded, and type 0 is selected.
     */
    constructor(f: FunctionDispatcher, f1: FunctionDispatcher) : this(0)

    override fun compare(p1: Any?, p2: Any?): Int = when (type) {
        // parseYear reads a year from the title and release date. A missing year becomes
        // Int.MIN_VALUE, and because p2 comes first the order is newest first. For example, 2021
        // sorts before 2019, and an item with no year sorts last.
        0 -> { val y1 = (CategoryDaoImpl.parseYear((p2 as VodItem).title, p2.releaseDate) ?: Int.MIN_VALUE)
            compareValues(y1, CategoryDaoImpl.parseYear((p1 as VodItem).title, p1.releaseDate) ?: Int.MIN_VALUE) }
        // Swapped arguments give the latest start first.
        1 -> compareValues((p2 as EpgProgram).startTimeMillis, (p1 as EpgProgram).startTimeMillis)
        // Reflected method names sort alphabetically and case-sensitively.
        2 -> compareValues((p1 as Method).name, (p2 as Method).name)
        // The item must be a Descriptor that is also a NamedDescriptor.
        3 -> compareValues(((p1 as Descriptor) as NamedDescriptor).name, ((p2 as Descriptor) as NamedDescriptor).name)
        // The shared comparison function decides, and its result must be a Number.
        4 -> (ComparatorHolder.comparison.invoke(p1, p2) as Number).toInt()
        5 -> compareValues((p1 as EpgProgram).startTimeMillis, (p2 as EpgProgram).startTimeMillis)
        // Names compare in Locale.ROOT lowercase, so case does not affect the order.
        6 -> compareValues((p1 as SharedStatement).name.lowercase(Locale.ROOT), (p2 as SharedStatement).name.lowercase(Locale.ROOT))
        // 4K / UHD titles first
        7 -> compareValues((p2 as Movie).name.contains("4K", ignoreCase = true) || (p2 as Movie).name.contains("UHD", ignoreCase = true),
            (p1 as Movie).name.contains("4K", ignoreCase = true) || (p1 as Movie).name.contains("UHD", ignoreCase = true))
        // The newest recording comes first.
        8 -> compareValues((p2 as RecordingEntity).startAtMillis, (p1 as RecordingEntity).startAtMillis)
        // The oldest recording comes first.
        9 -> compareValues((p1 as RecordingEntity).startAtMillis, (p2 as RecordingEntity).startAtMillis)
        // Episodes are ordered by ascending episode number only, with season ignored.
        10 -> compareValues((p1 as Episode).episodeNumber, (p2 as Episode).episodeNumber)
        11 -> compareValues((p1 as Episode).episodeNumber, (p2 as Episode).episodeNumber)
        // Seasons are ordered by ascending number.
        12 -> compareValues((p1 as SeasonGroup).seasonNumber, (p2 as SeasonGroup).seasonNumber)
        13 -> compareValues((p1 as Episode).episodeNumber, (p2 as Episode).episodeNumber)
        // 4K / UHD titles first
        14 -> compareValues((p2 as Series).name.contains("4K", ignoreCase = true) || (p2 as Series).name.contains("UHD", ignoreCase = true),
            (p1 as Series).name.contains("4K", ignoreCase = true) || (p1 as Series).name.contains("UHD", ignoreCase = true))
        15 -> compareValues((p1 as Episode).episodeNumber, (p2 as Episode).episodeNumber)
        // The entry key must be a Pair whose second value is an Int or null; compareValues puts a
        // null before any number.
        16 -> compareValues(((p1 as Map.Entry<*, *>).key as Pair<*, *>).second as Int?, ((p2 as Map.Entry<*, *>).key as Pair<*, *>).second as Int?)
        17 -> compareValues(((p1 as Map.Entry<*, *>).key as Pair<*, *>).second as Int?, ((p2 as Map.Entry<*, *>).key as Pair<*, *>).second as Int?)
        18 -> compareValues((p1 as Episode).episodeNumber, (p2 as Episode).episodeNumber)
        19 -> compareValues(((p1 as Map.Entry<*, *>).key as Pair<*, *>).second as Int?, ((p2 as Map.Entry<*, *>).key as Pair<*, *>).second as Int?)
        20 -> compareValues((p1 as Episode).episodeNumber, (p2 as Episode).episodeNumber)
        21 -> compareValues(((p1 as Map.Entry<*, *>).key as Pair<*, *>).second as Int?, ((p2 as Map.Entry<*, *>).key as Pair<*, *>).second as Int?)
        // The same ascending season order as type 12.
        22 -> compareValues((p1 as SeasonGroup).seasonNumber, (p2 as SeasonGroup).seasonNumber)
        23 -> compareValues((p1 as Episode).episodeNumber, (p2 as Episode).episodeNumber)
        24 -> compareValues((p1 as EpgProgram).startTimeMillis, (p2 as EpgProgram).startTimeMillis)
        25 -> compareValues((p1 as SharedStatement).name.lowercase(Locale.ROOT), (p2 as SharedStatement).name.lowercase(Locale.ROOT))
        26 -> compareValues((p1 as EpgProgram).startTimeMillis, (p2 as EpgProgram).startTimeMillis)
        // Ascending sortIndex, so lower indexes come first.
        27 -> compareValues((p1 as SharedStatement).sortIndex, (p2 as SharedStatement).sortIndex)
        28 -> compareValues((p1 as SharedStatement).sortIndex, (p2 as SharedStatement).sortIndex)
        else -> {
            // Any type not listed above lands here, and both items must then be o_2.
            p1 as androidx.recyclerview.widget.o_2
            p2 as androidx.recyclerview.widget.o_2
            // Entries with a view first, then flagged ones, then higher b, then lower c
            when {
                (p1.d == null) != (p2.d == null) -> if (p1.d == null) 1 else -1
                // Subtraction gives the sign directly. For example, b values 3 and 5 give 5 minus
                // 3, which is 2, so the item with b 5 sorts first; equal b moves on to ascending
                // c.
                p1.a == p2.a -> (p2.b - p1.b)
                    .takeIf { it != 0 }
                    ?: (p1.c - p2.c).takeIf { it != 0 }
                    ?: 0
                // When a differs, the item whose a is true sorts first.
                p1.a -> -1
                else -> 1
            }
        }
    }
}
