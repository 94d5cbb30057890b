/*
 * Fetches one more page of items for an existing home row and stores it in that row. It finds the
 * row's catalog definition, loads from Cinemeta, Trakt or an addon on the IO dispatcher, maps the
 * results to PopularItem and filters them through withoutBlankTitles. The result is written back
 * with repository.updateItem.
 */
package app.home2

import app.sync2.AddonCatalogFetcher
import app.sync2.CatalogLoader
import app.sync2.TraktCatalogLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches more items for [request] from its catalog, starting at [HomeRow.nextOffset], and hands
 * them to the row keyed [rowKey].
 */
internal class RowItemsLoader(
  private val repository: HomeViewModel,
  private val rowKey: String,
  private val request: HomeRow,
) : SuspendAction {
  override suspend operator fun invoke() {
    // If no catalog id matches request.catalogId, the row is marked Failed and no fetch is made.
    val definition =
      repository.homeCatalogRepository.catalogs().firstOrNull { it.id == request.catalogId }
        ?: return repository.updateItem(rowKey) {
          copy(loadState = RowLoadState.Failed)
        }

    // Becomes the row's rawSize. It stays 0 if the source yields nothing.
    var rawCatalogItemCount = 0

    val items = when (definition.source) {
        HomeCatalogSource.Cinemeta -> {
          // A missing cinemeta id, or a missing addon at 154, gives an empty list. The row is
          // still updated with it.
          definition.cinemeta?.let { catalogId ->
            withContext(Dispatchers.IO) {
              CatalogLoader(repository.catalogRepository, catalogId, request.nextOffset)()
            }.also {
              rawCatalogItemCount = it.rawCount
            }
              .titles
              .map { it.toPopularItem() }
              .let { repository.withoutBlankTitles(it) }
          }.orEmpty()
        }

        HomeCatalogSource.Trakt -> {
          // Trakt only reports whether anything came back, so rawSize is 1 or 0 here rather than a
          // count.
          withContext(Dispatchers.IO) {
            TraktCatalogLoader(
              request.catalogId,
              50,
              repository.traktRepository,
              request.nextOffset,
            )()
          }.also { rawCatalogItemCount = if (it.isNotEmpty()) 1 else 0 }
            .map { repository.resolveStream(it) }
            .let { repository.withoutBlankTitles(it) }
        }

        HomeCatalogSource.Addon -> definition.addon?.let { addon ->
          withContext(Dispatchers.IO) {
            AddonCatalogFetcher(
              addon = addon,
              skip = request.nextOffset,
              preferences = repository.addonClient
            )()
          }.also { rawCatalogItemCount = it.rawCount }
            .titles
            .map { it.toPopularItem() }
            .let { repository.withoutBlankTitles(it) }
        }.orEmpty()
      }

    // The fetched items replace the row's items at offset 0 and are appended to them otherwise.
    repository.updateItem(rowKey) {
      // kind is set to Catalog on every load.
      copy(
        items = if (request.nextOffset == 0) items else this.items + items,
        rawSize = rawCatalogItemCount,
        kind = RowKind.Catalog,
      )
    }
  }
}
