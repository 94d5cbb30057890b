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

    /** What stands for a missing logo: the initials of the name's first two words. */
    val motif: String get() = name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
}
