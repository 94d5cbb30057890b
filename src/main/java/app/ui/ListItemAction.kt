/*
 * Implements list-row callbacks selected by an integer. Selector 0 fills a lazy row with one entry
 * per item, and every other selector passes the item at a given index to the callback. The
 * secondary constructor builds the selector-0 form. An index outside the list throws
 * IndexOutOfBoundsException.
 */
package app.ui

import app.collect.ComposableContent
import app.lazylist.LazyRowScope

/**
 * Item actions for a lazy row of [`$items`]; [`$id`] selects the action.
 */
class ListItemAction(
    @JvmField val `$id`: Int,
    @JvmField val `$onItemFocused`: (Any?) -> Any?,
    @JvmField val `$items`: List<Any?>,
) : (Any?) -> Any? {
    constructor(`$items`: List<Any?>, function1: (Any?) -> Any?) : this(0, function1, `$items`)

    override fun invoke(p0: Any?): Any? {
        val items = `$items`
        val function1 = `$onItemFocused`
        when (`$id`) {
            0 -> {
                val lazyRow = p0 as LazyRowScope
                val itemContent = RowItemContent(items, function1, 0)
                // Registers items.size entries with no keys; RowItemContent receives the same list
                // and callback.
                lazyRow.items(items.size, null, ComposableContent(-333143719, itemContent, true))
                return Unit
            }

            1 -> {
                val index = p0 as Int
                // Looks up the item at the given index and hands it to the callback.
                function1.invoke(items[index])
                return Unit
            }

            2 -> {
                val index = p0 as Int
                function1.invoke(items[index])
                return Unit
            }

            3 -> {
                val index = p0 as Int
                function1.invoke(items[index])
                return Unit
            }

            4 -> {
                val index = p0 as Int
                function1.invoke(items[index])
                return Unit
            }

            else -> {
                val index = p0 as Int
                function1.invoke(items[index])
                return Unit
            }
        }
    }
}
