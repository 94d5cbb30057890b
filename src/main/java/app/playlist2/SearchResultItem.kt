/*
 * Holds one search hit. Fields after categoryName default to null, false or zero, and
 * copyWithCategory returns a copy with only categoryName changed.
 */
package app.playlist2

data class SearchResultItem(
    val id: String,
    val playlistId: Long,
    val name: String,
    val imageUrl: String?,
    val categoryName: String?,
    val tmdbId: Int? = null,
    val isSeries: Boolean = false,
    val programmeTitle: String? = null,
    val startMillis: Long = 0L,
    val endMillis: Long = 0L
) {
    // Copy with the given category name
    fun copyWithCategory(categoryName: String?) = copy(categoryName = categoryName)
}
