package app.catalog

/** A provider's group of channels, movies or series. */
data class Category(
    val id: String,
    val playlistId: Long,
    val name: String,
    val type: ContentType,
)
