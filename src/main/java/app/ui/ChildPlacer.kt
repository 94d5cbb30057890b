/*
 * Works as one callback whose behaviour [variant] picks. Placement variants take a PlacementScope
 * and put every Placeable in [items] at offset (0, 0), then return Unit. The index variants read
 * one element of [items] and return null.
 */
package app.ui

import androidx.compose.ui.layout.Placeable

/** Places every child at the origin, or reads the item at an index. */
class ChildPlacer(
    val variant: Int,
    val items: ArrayList<*>,
) : Function1<Any?, Any?> {
    override fun invoke(argument: Any?): Any? {
        when (variant) {
            // Variants 1 and 9 use place, which keeps x = 0 on the left even in right-to-left
            // layouts, unlike placeRelative in 7 and 8, which mirrors it.
            1, 9 -> {
                val scope = argument as Placeable.PlacementScope
                for (i in 0 until items.size) {
                    with(scope) { (items[i] as Placeable).place(0, 0) }
                }
                return Unit
            }
            7 -> {
                val scope = argument as Placeable.PlacementScope
                for (i in 0 until items.size) {
                    with(scope) { (items[i] as Placeable).placeRelative(0, 0) }
                }
                return Unit
            }
            8 -> {
                val scope = argument as Placeable.PlacementScope
                // 0..lastIndex covers the same indices as 0 until size, and on an empty list
                // lastIndex is -1, so no child is placed.
                for (i in 0..items.lastIndex) {
                    with(scope) { (items[i] as Placeable).placeRelative(0, 0) }
                }
                return Unit
            }
            // In these variants argument is a Number index, not a placement scope.
            0, 2, 3, 4, 5, 6 -> {
                // An index outside 0 until items.size throws IndexOutOfBoundsException.
                items[(argument as Number).toInt()]
                return null
            }
            else -> {
                // Any variant not listed, such as 10 or -1, places each child with its own
                // graphics layer and mirrors it in right-to-left layouts.
                val scope = argument as Placeable.PlacementScope
                for (i in 0 until items.size) {
                    with(scope) { (items[i] as Placeable).placeRelativeWithLayer(0, 0) }
                }
                return Unit
            }
        }
    }
}
