package app.guide

/**
 * One entry of the flat group list; selectedRowKey matches its key.
 */
data class GuideGroupRow(
    val key: String,
    val label: String,
    /** Owning playlist, if any. */
    val playlistId: Long? = null,
    /** Owning category, if any. */
    val categoryId: String? = null,
    val isHeader: Boolean = false,
    val favouritesOnly: Boolean = false,
    val expanded: Boolean = false,
    val indented: Boolean = false,
)
