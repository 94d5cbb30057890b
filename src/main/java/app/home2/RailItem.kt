/*
 * Holds one rail entry's label, icon, click handler and busy flag.
 */
package app.home2

internal data class RailItem(
    val label: String,
    val icon: androidx.compose.ui.graphics.vector.ImageVector,
    val onClick: () -> Unit,
    val busy: Boolean
)
