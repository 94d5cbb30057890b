/*
 * Acts as one one-argument lambda whose case is picked by variant, and each case throws
 * ClassCastException if its argument is not the type it casts to. Cases 1, 3, 4, 7, 10 and 11 pop
 * to destination 0 through a nested NavActionBuilder whose case sets inclusive, so those pairs
 * must stay in step. Case 14 writes the shared lastBounds, and the later cases derive keys or
 * labels from items.
 */
package app.home

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import app.data.ContentItem
import app.catalog.EpgProgram
import app.catalog.Episode
import app.layout.lastBounds
import kotlin.jvm.functions.Function1

class NavActionBuilder(val variant: Int) : Function1<Any, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any): Any? = when (variant) {
        // Returns one of two values depending on isFullScreen of the transition scope; only the
        // second is built with a 200 ms tween.
        0 -> if ((p0 as AnimatedContentTransitionScope<NavBackStackEntry>).isFullScreen()) n.F.b else n.A_2.a(tween(200), 2)
        // Pops back to destination id 0, and nested variant 2 sets inclusive, so destination 0
        // itself is removed too.
        1 -> (p0 as NavOptionsBuilder).popUpTo(0, NavActionBuilder(2) as PopUpToBuilder.() -> Unit)
        2 -> { (p0 as PopUpToBuilder).inclusive = true; Unit }
        3 -> (p0 as NavOptionsBuilder).popUpTo(0, NavActionBuilder(5) as PopUpToBuilder.() -> Unit)
        4 -> (p0 as NavOptionsBuilder).popUpTo(0, NavActionBuilder(6) as PopUpToBuilder.() -> Unit)
        5 -> { (p0 as PopUpToBuilder).inclusive = true; Unit }
        6 -> { (p0 as PopUpToBuilder).inclusive = true; Unit }
        7 -> (p0 as NavOptionsBuilder).popUpTo(0, NavActionBuilder(8) as PopUpToBuilder.() -> Unit)
        8 -> { (p0 as PopUpToBuilder).inclusive = true; Unit }
        9 -> { (p0 as PopUpToBuilder).inclusive = true; Unit }
        10 -> (p0 as NavOptionsBuilder).popUpTo(0, NavActionBuilder(9) as PopUpToBuilder.() -> Unit)
        11 -> (p0 as NavOptionsBuilder).popUpTo(0, NavActionBuilder(12) as PopUpToBuilder.() -> Unit)
        12 -> { (p0 as PopUpToBuilder).inclusive = true; Unit }
        13 -> { p0 as String; Unit }
        14 -> { p0 as LayoutCoordinates
            // Remember the latest non-empty bounds of the element in the root
            val bounds = p0.findRootCoordinates().localBoundingBoxOf(p0, true)
            // A zero-width or zero-height box, as from a collapsed layout, keeps the previous
            // lastBounds rather than overwriting it.
            if (bounds.width > 0f && bounds.height > 0f) {
                lastBounds = bounds
            }
            Unit
         }
        15 -> { p0 as String
            Unit
         }
        // An entry with key a and value 1 becomes "a: 1".
        16 -> { p0 as Map.Entry<*, *> ; "${p0.key}: ${p0.value}" }
        17 -> { p0 as Int ; p0 }
        18 -> { p0 as EpgProgram ; p0.id }
        19 -> { p0 as EpgProgram ; p0.id }
        20 -> { p0 as Int ; p0 }
        // Negating reverses ordering, so 3 gives -3 and sorts before 1, which gives -1;
        // Int.MIN_VALUE negates to itself.
        21 -> -(p0 as Int)
        22 -> -(p0 as Int)
        23 -> (p0 as ContentItem).name.lowercase()
        24 -> (p0 as Episode).seasonNumber
        25 -> (p0 as Episode).episodeNumber
        26 -> (p0 as Pair<*, *>).first as Comparable<*>?
        27 -> (p0 as Pair<*, *>).second as Comparable<*>?
        28 -> (p0 as ContentItem).programmeTitle?.ifBlank { null } ?: p0.id
        else -> (p0 as Float).toInt().toString()
    }
}
