package app.catalog

/** A live channel as the screens see it; the domain form of ChannelEntity. */
data class Channel(
    val id: String,
    val playlistId: Long,
    val name: String,
    val logoUrl: String?,
    val categoryId: String?,
    val streamUrl: String,
    val epgChannelId: String?,
    val hasCatchup: Boolean,
    val archiveDays: Int,
    val number: Int,
) {
    /** The logo under the name the search results read. */
    val imageUrl: String? get() = logoUrl
}
