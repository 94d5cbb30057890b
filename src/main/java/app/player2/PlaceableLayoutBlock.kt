package app.player2

import androidx.compose.ui.layout.Placeable

/** Places [placeable] at the top-left corner. */
internal fun placeAtOrigin(placeable: Placeable): Placeable.PlacementScope.() -> Unit = {
    placeable.place(0, 0)
}

/** Places [placeable] at the start corner, mirrored in right-to-left layouts. */
internal fun placeRelativeAtOrigin(placeable: Placeable): Placeable.PlacementScope.() -> Unit = {
    placeable.placeRelative(0, 0)
}
