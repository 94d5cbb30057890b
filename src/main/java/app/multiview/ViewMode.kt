package app.multiview

/** Tile layout: an even grid, or the focused tile large with the others in a strip. */
enum class ViewMode { GRID, SPOTLIGHT }
