/*
 * An available update plus download flag, progress and optional error text.
 */
package app.home2

import app.catalog.AvailableUpdate

data class UpdatePrompt(
    val update: AvailableUpdate,
    val isDownloading: Boolean,
    val progress: Int,
    val error: String?
)
