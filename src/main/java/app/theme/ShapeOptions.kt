package app.theme

import M.ComposeUtils
import M.EmptyMarker
import M.ItemStatements
import app.sync.AppHelpers

object ShapeOptions {
    /**
     * The initial radius of 12 matches the "standard" option.
     */
    val defaultRadius: ItemStatements = ComposeUtils.createState(
        12, EmptyMarker.sourceKey
    )

    val shapeOptionList = AppHelpers.listOfAll(
        UiCornerOption(key = "square", label = "Square", radiusDp = 0),
        UiCornerOption(key = "subtle", label = "Subtle", radiusDp = 6),
        UiCornerOption(key = "standard", label = "Standard", radiusDp = 12),
        UiCornerOption(key = "round", label = "Round", radiusDp = 18),
        UiCornerOption(key = "pill", label = "Pill", radiusDp = 24)
    )

    fun getShapeOptions(): List<UiCornerOption> = shapeOptionList

    fun findShapeOption(key: String): UiCornerOption =
        shapeOptionList.find { it.key == key }
            ?: shapeOptionList.first { it.key == "standard" }
}
