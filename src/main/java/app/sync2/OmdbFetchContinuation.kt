package app.sync2

import app.catalog.TitleRatings
import java.util.concurrent.CancellationException

/**
 * Looks up OMDb ratings for an IMDb id, using and filling the repository's cache.
 * Returns null when there is no API key, no id or no rating.
 */
internal suspend fun omdbFetchContinuation(owner: OmdbRatingsRepository, imdbId: String): TitleRatings? {
    if (owner.apiKey.isBlank() || imdbId.isBlank()) return null

    // An empty cached entry is a remembered miss, so null comes back without asking OMDb again.
    owner.cache["i:$imdbId"]?.let { return it.takeIf { ratings -> ratings.hasAnyRating() } }

    val fetched = try {
        owner.omdbApi.getByImdbId(imdbId, owner.apiKey).takeIf { it.isSuccess }?.let { owner.parseRatings(it) }
    } catch (error: CancellationException) {
        // Cancellation is rethrown so that it is not cached below as a miss.
        throw error
    } catch (_: Exception) {
        // A failed request is not cached, so it is asked again next time.
        return null
    }

    // Misses are cached as empty ratings so the lookup isn't repeated.
    val ratings = fetched ?: TitleRatings(null, null, null, null)
    owner.cache["i:$imdbId"] = ratings
    return ratings.takeIf { it.hasAnyRating() }
}
