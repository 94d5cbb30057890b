package app.home2

import android.util.Log
import app.sync2.AddonCatalogFetcher
import app.sync2.CatalogLoader
import app.sync2.HomeCatalog
import app.sync2.TraktCatalogLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads one row of the home feed. A row that fails to load is logged and leaves the rest of the
 * feed untouched; a row that comes back empty is not added.
 */
class RowUpdater(
    private val row: HomeCatalog,
    private val repository: HomeViewModel
) : SuspendAction {
    override suspend operator fun invoke() {
        // Any Throwable is caught, so a failed row only logs a warning and nothing propagates to
        // the caller.
        try {
            val fresh = when (row.source) {
                HomeCatalogSource.Cinemeta -> {
                    // A Cinemeta row without an id returns without logging or changing any state;
                    // addon rows do the same.
                    val catalogId = row.cinemeta ?: return
                    val page =
                        withContext(Dispatchers.IO) {
                            // The first page is requested at offset 0.
                            CatalogLoader(repository.catalogRepository, catalogId, 0).invoke()
                        }
                    val items = page.titles.map { it.toPopularItem() }
                            .let { repository.withoutBlankTitles(it) }
                    // hasMore follows the raw page size, so it is true even when every title was
                    // filtered out as blank.
                    HomeRow(row.title, items, row.id, page.rawCount, hasMore = page.rawCount > 0, false)
                }

                HomeCatalogSource.Trakt -> {
                    // Trakt entries are resolved into the same kind of items the other rows carry.
                    val entries =
                        withContext(Dispatchers.IO) {
                            // Trakt pages start at 1, while the other sources start at offset 0.
                            TraktCatalogLoader(row.id, 50, repository.traktRepository, 1)
                                .invoke()
                        }
                    val items = entries.map { repository.resolveStream(it) }
                            .let { repository.withoutBlankTitles(it) }
                    // More pages are assumed while full pages of 50 come back; the next page is 2.
                    HomeRow(row.title, items, row.id, 2, hasMore = entries.size >= 50, false)
                }

                HomeCatalogSource.Addon -> {
                    val addon = row.addon ?: return
                    val page =
                        withContext(Dispatchers.IO) {
                            AddonCatalogFetcher(
                                    addon = addon,
                                    skip = 0,
                                    preferences = repository.addonClient
                                )
                                .invoke()
                        }
                    val items = page.titles.map { it.toPopularItem() }
                            .let { repository.withoutBlankTitles(it) }
                    HomeRow(row.title, items, row.id, page.rawCount, hasMore = page.rawCount > 0, false)
                }
            }
            // A row left with no items after filtering is dropped without a log, and rowsLoading
            // is not touched.
            if (fresh.items.isNotEmpty()) {
                repository.upsertEntry(fresh)
                // The first row that arrives with items clears rowsLoading.
                repository.uiState.value = repository.uiState.value.copy(rowsLoading = false)
            }
        } catch (error: Throwable) {
            Log.w("Home", "row \"${row.title}\" did not load: $error")
        }
    }
}
