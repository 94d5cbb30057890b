/*
 * Hands a content window's list of items to the view model's loader.
 */
package app.home

import app.catalog.ContentWindow

/** Loads the window's items, falling back to its source alone when it has none. */
internal suspend fun loadList(
    viewModel: HomeViewModel,
    value: ContentWindow,
) {
    // An empty window loads a one-element list that holds its source.
    val result = value.items.ifEmpty { listOf(value.source) }
    viewModel.loader.load(result)
}
