/*
 * Counts loaded versus total items for one playlist category and content type.
 */
package app.catalog

data class SectionLoad(
    val playlistId: Long,
    val type: ContentType,
    val categoryId: String,
    val loaded: Int,
    val total: Int,
)
