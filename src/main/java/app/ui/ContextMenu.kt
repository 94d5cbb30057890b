package app.ui

import androidx.compose.runtime.staticCompositionLocalOf

/** What a context menu entry does. */
enum class ContextMenuAction { REORDER, FAVOURITE, UNFAVOURITE, GROUP, GUIDE, LOGO, RECORD }

/** One entry of a context menu; [selected] marks an entry that is on (a favourite). */
data class ContextMenuItem(val id: String, val label: String, val action: ContextMenuAction, val selected: Boolean = false)

/** The pattern that screens show times in. */
val LocalTimePattern = staticCompositionLocalOf { "HH:mm" }
