/*
 * Describes one addon-offered playable stream: its URL, request headers, label, and optional size
 * and seed count.
 */
package app.sync2

data class AddonStream(
    val addonName: String,
    val label: String,
    val detail: String?,
    val sizeBytes: Long?,
    val seeds: Int?,
    val url: String,
    val headers: Map<String, String>,
)
