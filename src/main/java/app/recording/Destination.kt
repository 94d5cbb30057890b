package app.recording

/**
 * A place a recording can be written, with its free and total space.
 */
data class Destination(
    val id: String,
    val label: String,
    val freeBytes: Long,
    val totalBytes: Long,
    val removable: Boolean,
    val picked: Boolean,
    val network: Boolean
) {
    /**
     * Lists every field in declaration order, under the name Destination.
     */
    override fun toString(): String =
        "Destination(id=$id, label=$label, freeBytes=$freeBytes, totalBytes=$totalBytes, removable=$removable, picked=$picked, network=$network)"
}
