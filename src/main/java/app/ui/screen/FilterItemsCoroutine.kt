package app.ui.screen

import app.sync2.FavoriteItem
import app.util.TitleFormat
import kotlinx.coroutines.CoroutineScope

/**
 * Passes [entry] and every item with the same content type and normalized title
 * to the repository; a blank title only passes [entry].
 */
suspend fun CoroutineScope.invoke(viewModel: LibraryViewModel, entry: FavoriteItem) {
    val normalizedTitle: String = TitleFormat.normalize(entry.title)
    val matches: Iterable<FavoriteItem> = if (normalizedTitle.isBlank()) {
        listOf(entry)
    } else {
        val items = viewModel.items.value
        val filtered = items.filter {
            it.contentType == entry.contentType && TitleFormat.normalize(it.title) == normalizedTitle
        }
        // If nothing matches, for example when entry is not in the list, entry alone is still
        // passed on.
        filtered.ifEmpty { listOf(entry) }
    }
    for (item in matches) {
        viewModel.repository.clearIfUnwatched(item.contentKey)
    }
}
