/*
 * Loads one page of a catalog and converts it into titles. fetch chooses the endpoint from kids
 * mode and the offset. load logs and rethrows any fetch failure, then keeps only items whose id
 * contains "tt".
 */
package app.sync2

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

import com.brivetor.app.data.remote.dto.CinemetaItemDto

internal class CatalogLoader(
    private val repository: CatalogRepository,
    private val catalog: CinemetaCatalog,
    private val offset: Int,
) {
    suspend fun load(): CinemetaPage {
        val raw = try {
            fetch()
        } catch (e: Throwable) {
            // Cancellation is rethrown without a log entry, since it is ordinary coroutine control
            // flow and not a fetch error.
            if (e !is CancellationException) Log.w("Profiles", "catalog ${catalog.catalogId} fetch failed", e)
            throw e
        }
        // The count is raw.size, taken before filtering, so it reports how many items the server
        // returned, not how many titles were kept.
        return CinemetaPage(
            raw.size,
            raw
                .filter { it.id.contains("tt") }
                .map { item ->
                    CinemetaTitle(
                        imdbId = item.id,
                        name = item.name.orEmpty(),
                        posterUrl = item.poster,
                        year = item.releaseInfo?.take(4)?.takeIf { it.length == 4 },
                        isSeries = catalog.type == "series",
                    )
                }.toCollection(ArrayList()),
        )
    }

    private suspend fun fetch(): List<CinemetaItemDto> {
        val kids = repository.profileManager.isKidsModeEnabled()
        Log.i("Profiles", "catalog ${catalog.catalogId} kids=$kids")
        val api = repository.api
        // An offset of zero or below uses the plain catalog call. In kids mode the Animation genre
        // is queried first, and Family is queried only if Animation returns nothing.
        return when {
            !kids && offset <= 0 -> api.getCatalog(catalog.type, catalog.catalogId).metas
            !kids -> api.getCatalogPage(catalog.type, catalog.catalogId, offset).metas
            else -> api.getCatalogWithExtra(catalog.type, catalog.catalogId, repository.genreExtra("Animation", offset)).metas
                .ifEmpty { api.getCatalogWithExtra(catalog.type, catalog.catalogId, repository.genreExtra("Family", offset)).metas }
        }
    }
}
