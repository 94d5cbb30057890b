/*
 * Kind 0 returns its two strings as a pair. Any other kind removes duplicate media items and
 * orders the rest by a SortOrder. Duplicates are dropped by (id, kind), keeping the first
 * occurrence in input order. The ordinal then picks a comparator chain built from selectors 22, 23
 * and 24, the comparator from Q4.q_2.z0 or RatingComparator, and o3.o_2.Z0 applies it to the
 * remaining list.
 */
package app.home

import app.catalog.ChainedComparator
import app.catalog.RatingComparator
import app.media.MediaItem
import app.model.SortOrder
import app.player.SelectorComparator
import app.settings3.SortKeySelector

internal class ItemSorter(
    private val kind: Int,
    private val firstValue: Any?,
    private val secondValue: Any?
) {
    fun sort(): Any? {
        when (this.kind) {
            0 -> {
                val str = this.firstValue as String
                val str2 = this.secondValue as String
                return Pair(str, str2)
            }
            else -> {
                val list = this.firstValue as List<*>
                val order = this.secondValue as SortOrder
                val hashSetOf = HashSet<Any>()
                val arrayList = ArrayList<Any>()
                val distinctList = arrayList
                // Drop duplicates with the same id and kind
                for (o in list) {
                    val item = o as MediaItem
                    // For items with the same kind and ids 7, 3, 7, the list keeps the first 7 and
                    // the 3. The same id with a different kind is kept.
                    if (hashSetOf.add(Pair(item.id, item.kind))) {
                        arrayList.add(item)
                    }
                }
                // The three selectors are built once and shared by every branch that needs them.
                val selector22 = SortKeySelector(22)
                val selector23 = SortKeySelector(23)
                val selector24 = SortKeySelector(24)
                when (order.ordinal) {
                    0 -> {
                        // Ordinal 0 returns the deduplicated list in input order, without sorting.
                        return distinctList
                    }
                    1 -> {
                        val comparator = SelectorComparator(16, selector23)
                        val comparator2 = ChainedComparator(comparator, selector23, 5)
                        val caseInsensitive = Q4.q_2.z0()
                        // Selector 23 is compared first, then selector 22 through the z0
                        // comparator as a tie-break.
                        return o3.o_2.Z0(distinctList, ChainedComparator(comparator2, caseInsensitive, selector22, 3))
                    }
                    2 -> {
                        val combinedComparator = androidx.recyclerview.widget.o_2(selector22, selector24)
                        val comparator = SelectorComparator(combinedComparator, selector24)
                        val caseInsensitive = Q4.q_2.z0()
                        return o3.o_2.Z0(distinctList, ChainedComparator(comparator, caseInsensitive, selector22, 4))
                    }
                    3 -> {
                        val caseInsensitive = Q4.q_2.z0()
                        // Ordinals 3 and 4 differ only in the last argument to x0.F, 1 versus 2.
                        return o3.o_2.Z0(distinctList, x0.F(caseInsensitive, selector22, 1))
                    }
                    4 -> {
                        val caseInsensitive = Q4.q_2.z0()
                        return o3.o_2.Z0(distinctList, x0.F(caseInsensitive, selector22, 2))
                    }
                    5 -> {
                        return o3.o_2.Z0(distinctList, RatingComparator)
                    }
                    else -> {
                        // Any ordinal past 5 throws B0.e_2.
                        throw B0.e_2()
                    }
                }
            }
        }
    }
}
