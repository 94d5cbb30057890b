package app.catchup

/** One row of the catch-up group list: a group with its channel count, or a playlist header. */
data class CatchupItem(
    val id: String?,
    val playlistId: Long,
    val categoryName: String,
    val count: Int,
    val isHeader: Boolean = false,
    val isExpanded: Boolean = false,
    val isChild: Boolean = false,
    val key: String = "group-$playlistId-$id",
)
