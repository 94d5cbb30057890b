package app.home2

/**
 * One home row. Paging starts at offset 0 with more items assumed available.
 */
data class HomeRow(
    val title: String,
    val items: List<KeyedItem>,
    /** Catalog id this row came from. */
    val catalogId: String,
    val nextOffset: Int = 0,
    val canLoadMore: Boolean = true,
    val isLoadingMore: Boolean = false,
)
