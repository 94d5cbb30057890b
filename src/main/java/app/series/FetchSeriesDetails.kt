/*
 * Fetches ratings for a series. When the shared reference already holds an id, it looks that id up
 * directly; otherwise it runs a metadata search built from the series name and tmdbId.
 */
package app.series

import app.catalog.Series
import app.catalog.TitleRatings
import app.sync2.OmdbMetadataFetch
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SeriesViewModel.fetchSeriesDetails(
    series: Series,
    tmdbId: String,
    imdbId: Ref.ObjectRef<String?>
): TitleRatings? {
    // The reference is only read here, never written.
    val existing = imdbId.element
    // A known id is looked up directly, otherwise the series is searched by name
    return if (existing != null) {
        omdbRepository.fetchRatings(existing)
    } else {
        // Only the name search is moved to the IO dispatcher. The direct lookup runs in the
        // caller's context.
        withContext(Dispatchers.IO) {
            OmdbMetadataFetch(
                omdbRepository,
                query = series.name,
                isTv = true,
                metadataId = tmdbId
            ).invoke()
        }
    }
}
