package app.multiview

import app.catalog.Channel

/**
 * Holds only vals, so updates replace the whole value via copy() and one assignment changes
 * channels and nowPrograms together.
 */
data class MultiviewState(
    val tiles: List<Tile> = emptyList(),
    val focused: Int = 0,
    val maxTiles: Int = 2,
    val engineSubstituted: Boolean = false,
    // Live channels of the selected category.
    val channels: List<Channel> = emptyList(),
    // Live categories.
    val categories: List<app.catalog.Category> = emptyList(),
    // Active category id, or null when none is selected.
    val categoryId: String? = null,
    // Current EPG programme per channel id; empty when none was found.
    val nowPrograms: Map<String, app.catalog.EpgProgram> = emptyMap(),
    // Current tile layout.
    val viewMode: ViewMode = ViewMode.GRID,
)
