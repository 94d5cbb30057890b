package app.dialog

/** A recording that the provider's connection limit stops: what runs now, and the limit, for the dialog that offers to stop one. */
data class RecordingConflict(
    val activeTitles: List<*>,
    val isSeries: Boolean,
    val maxConnections: Int,
    val activeConnections: Int,
)
