/*
 * Holds a vector image together with its integer configuration flags.
 */
package app.cache.keys

import androidx.compose.ui.graphics.vector.ImageVector

internal data class ImageVectorEntry(
    val imageVector: ImageVector,
    val configFlags: Int,
)
