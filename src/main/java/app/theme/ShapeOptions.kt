/*
 * Holds a fixed list of named corner radii and an observable default radius, and looks options up
 * by key.
 */
package app.theme

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ShapeOptions {
    val defaultRadius: MutableState<Int> = mutableStateOf(12)

    val shapeOptionList = listOf(
        UiCornerOption("square", "Square", 0),
        UiCornerOption("subtle", "Subtle", 6),
        UiCornerOption("standard", "Standard", 12),
        UiCornerOption("round", "Round", 18),
        UiCornerOption("pill", "Pill", 24)
    )

    fun getShapeOptions(): List<UiCornerOption> = shapeOptionList

    /**
     * An unknown key falls back to the standard option, which has a radius of 12.
     */
    fun findShapeOption(key: String): UiCornerOption =
        shapeOptionList.find { it.key == key }
            ?: shapeOptionList.first { it.key == "standard" }
}
