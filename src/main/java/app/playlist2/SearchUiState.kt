/*
 * Immutable snapshot of the search state; updates replace it through copy instead of changing
 * fields.
 */
package app.playlist2

data class SearchUiState(
    val query: String,
    val tab: ItemDefaults,
    val isSearching: Boolean,
    val results: List<SearchResultItem>,
    val scopes: List<SearchScope>,
    val scopePlaylistId: Long?,
    val error: Int?
)
