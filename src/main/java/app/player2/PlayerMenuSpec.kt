/*
 * Describes one player menu entry: icon, label, enabled flag and click action.
 */
package app.player2

import androidx.compose.ui.graphics.painter.Painter

internal data class PlayerMenuSpec(
    val icon: Painter,
    val label: String,
    val enabled: Boolean,
    val onClick: () -> Unit,
)
