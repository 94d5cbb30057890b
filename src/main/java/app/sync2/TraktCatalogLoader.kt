/*
 * Loads one page of a Trakt catalog list and turns its entries into CatalogItem values. load calls
 * fetch, which picks the API call from listKey, and the recommended lists go through a separate
 * path that needs an authorization header. Any failure other than cancellation gives an empty
 * list.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.TraktCatalogItemDto
import kotlin.coroutines.cancellation.CancellationException

internal class TraktCatalogLoader(
    private val listKey: String,
    private val limit: Int,
    private val source: TraktRepository,
    private val page: Int,
) {

  suspend fun load(): List<CatalogItem> {
    // Every item in one result gets the same isSeries value, taken only from the key suffix.
    val isSeries = listKey.endsWith("_shows")
    val raw =
        try {
          fetch()
        } catch (e: CancellationException) {
          // Cancellation is rethrown so the coroutine still stops; the Throwable catch below would
          // otherwise swallow it.
          throw e
        } catch (_: Throwable) {
          emptyList()
        }
    return raw
        .mapNotNull { dto ->
            val media = dto.resolved ?: return@mapNotNull null
            val title = media.title?.trim().orEmpty()
            if (title.isBlank()) return@mapNotNull null
            // A missing IMDb id becomes an empty string rather than dropping the item.
            CatalogItem(
                title = title,
                year = media.year?.toString(),
                imdbId = media.ids?.imdb.orEmpty(),
                tmdbId = media.ids?.tmdb,
                isSeries = isSeries,
            )
        }
        .take(limit)
  }

  private suspend fun fetch(): List<TraktCatalogItemDto> {
    val api = source.traktApi
    // Unknown keys give an empty list; the other keys pass limit and page straight to the API.
    return when (listKey) {
      LIST_POPULAR_MOVIES -> api.getCatalogMovies("popular", limit, page, "full")
      LIST_TRENDING_MOVIES -> api.getCatalogMovies("trending", limit, page, "full")
      LIST_ANTICIPATED_MOVIES -> api.getCatalogMovies("anticipated", limit, page, "full")
      LIST_RECOMMENDED_MOVIES -> recommended("movies")
      LIST_POPULAR_SHOWS -> api.getCatalogShows("popular", limit, page, "full")
      LIST_TRENDING_SHOWS -> api.getCatalogShows("trending", limit, page, "full")
      LIST_ANTICIPATED_SHOWS -> api.getCatalogShows("anticipated", limit, page, "full")
      LIST_RECOMMENDED_SHOWS -> recommended("shows")
      else -> emptyList()
    }
  }

  /** Recomendados só existem na primeira página e exigem cabeçalho de autorização. */
  private suspend fun recommended(type: String): List<TraktCatalogItemDto> {
    if (page > 1) return emptyList()
    val api = source.traktApi
    // With no header the list is empty, which load cannot tell apart from a failed request.
    val header = source.authorizationHeader() ?: return emptyList()
    return api.getRecommendations(type, header, limit)
  }
}
