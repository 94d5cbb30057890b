/*
 * Sorts items by a numeric selector fixed at construction, with op supplying a primary comparator,
 * a lookup function, a reference value or an event. Most branches run op's comparison first and
 * break ties on a field of the items, such as start time, lowercase name, release date, rank or
 * download count. Each branch casts op and both items to the types it expects, so a selector must
 * be paired with a matching op and matching items, or a ClassCastException follows.
 */
package app.catalog

import app.data.query.ChannelUpdate
import app.detail.VodItem
import app.events.EventOrderComparator
import app.grouping.Sortable
import app.ordering.ChannelSortKey
import app.semantics.SemanticItem
import app.settings.FunctionDispatcher
import app.sync2.SportsEvent
import app.sync2.SportsStanding
import com.brivetor.app.data.remote.dto.SubSourceSubtitleDto
import com.brivetor.app.data.remote.dto.TmdbVideoDto
import java.util.Comparator
import java.util.Locale
import kotlin.math.abs

/**
 * Any selector not listed, including negatives and values above 15, takes the else branch, which
 * ranks official videos first.
 */
class DelegatingComparator(private val selector: Int, private val op: Any?) : Comparator<Any?> {
    /**
     * The dispatcher f is ignored: selector 1 with h as op gives SortComparator order, then the
     * newer release date.
     */
    constructor(h: SortComparator, f: FunctionDispatcher) : this(1, h)

    override fun compare(p1: Any?, p2: Any?): Int = when (selector) {
        // Entries whose value is positive sort before the others
        0 -> {
            val f = op as FunctionDispatcher
            // A positive value maps to 0 and anything else to 1. For example, 5 against -2 gives 0
            // against 1, so -1; two positives tie at 0.
            compareValues(if ((f.invoke(p1) as Number).toLong() <= 0L) 1 else 0,
                if ((f.invoke(p2) as Number).toLong() <= 0L) 1 else 0)
        }
        1 -> {
            val c = (op as SortComparator).compare(p1, p2)
            // p2 is passed first, so the later release date comes first; dates compare as strings,
            // and a null date counts as empty and goes last.
            if (c == 0) compareValues((p2 as VodItem).releaseDate ?: "", (p1 as VodItem).releaseDate ?: "") else c
        }
        // The value equal to op sorts first
        2 -> {
            val i = (p1 as Number).toInt()
            val h = op as Int?
            val i2 = (p2 as Number).toInt()
            // For example, with op 7 the value 7 becomes -1 and so precedes 0 and every positive
            // value; a null op gives plain ascending order.
            compareValues(if (h != null && i == h) -1 else i, if (h != null && i2 == h) -1 else i2)
        }
        3 -> {
            val label = op as C3.k_2
            // The label strings compare case-sensitively.
            compareValues(label.invoke(p1 as Sortable).toString(), label.invoke(p2 as Sortable).toString())
        }
        // A tie on op's order goes to the earlier start time.
        4 -> { val c = (op as EventOrderComparator).compare(p1, p2); if (c == 0) {
            val a = p1 as SportsEvent
            val b = p2 as SportsEvent
            compareValues(a.startMillis, b.startMillis)
        } else c }
        // A tie goes to the name in Locale.ROOT lowercase, so the order does not depend on the
        // device language.
        5 -> { val c = (op as SortComparator).compare(p1, p2); if (c == 0) compareValues(((p1 as Movie).name.lowercase(Locale.ROOT)), ((p2 as Movie).name.lowercase(Locale.ROOT))) else c }
        // The same name tie-break as selector 5, applied to Series.
        6 -> { val c = (op as SortComparator).compare(p1, p2); if (c == 0) compareValues(((p1 as Series).name.lowercase(Locale.ROOT)), ((p2 as Series).name.lowercase(Locale.ROOT))) else c }
        // Groups holding an event with channels sort first
        7 -> { val c = (op as EventOrderComparator).compare(p1, p2); if (c == 0) compareValues(((p2 as Pair<*, *>).second as List<*>).any { (it as SportsEvent).channels.isNotEmpty() },
            ((p1 as Pair<*, *>).second as List<*>).any { (it as SportsEvent).channels.isNotEmpty() }) else c }
        8 -> { val c = (op as EventOrderComparator).compare(p1, p2); if (c == 0) compareValues((p1 as SportsEvent).startMillis, (p2 as SportsEvent).startMillis) else c }
        // A tie goes to the program that ends first.
        9 -> { val c = (op as SortComparator).compare(p1, p2); if (c == 0) compareValues((p1 as EpgProgram).endTimeMillis, (p2 as EpgProgram).endTimeMillis) else c }
        // A tie goes to the lower priority value.
        10 -> { val c = (op as ActivationState).compare(p1, p2); if (c == 0) compareValues((p1 as SemanticItem).priority, (p2 as SemanticItem).priority) else c }
        // Closest to the event start first
        11 -> { val c = (p1 as ChannelUpdate).timestampMillis; val t = (op as SportsEvent).startMillis; compareValues(abs(c - t), abs((p2 as ChannelUpdate).timestampMillis - t)) }
        12 -> { val c = (op as EventOrderComparator).compare(p1, p2); if (c == 0) { val a = p1; val b = p2; compareValues((a as SportsEvent).startMillis, (b as SportsEvent).startMillis) } else c }
        // Rank is text; a rank that does not parse as an integer becomes Int.MAX_VALUE and sorts
        // after every numbered rank.
        13 -> { val c = (op as ChannelSortKey).compare(p1, p2); if (c == 0) compareValues((p1 as SportsStanding).rank.toIntOrNull() ?: Int.MAX_VALUE, (p2 as SportsStanding).rank.toIntOrNull() ?: Int.MAX_VALUE) else c }
        14 -> { val c = (op as EventOrderComparator).compare(p1, p2); if (c == 0) { val a = p1; val b = p2; compareValues((a as SportsEvent).startMillis, (b as SportsEvent).startMillis) } else c }
        // Arguments are swapped, so higher download counts come first; a null count counts as 0.
        15 -> { val c = (op as ChannelSortKey).compare(p1, p2); if (c == 0) compareValues((p2 as SubSourceSubtitleDto).downloads ?: 0, (p1 as SubSourceSubtitleDto).downloads ?: 0) else c }
        else -> { val c = (op as ChannelSortKey).compare(p1, p2); if (c == 0) compareValues((p2 as TmdbVideoDto).official == true, (p1 as TmdbVideoDto).official == true) else c }
    }
}
