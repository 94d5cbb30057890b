/*
 * Immutable value for one locally stored recording, with its size in bytes.
 */
package app.details

internal data class LocalCopy(
    val recordingId: Long,
    val label: String,
    val placeKey: String,
    val sizeBytes: Long,
)
