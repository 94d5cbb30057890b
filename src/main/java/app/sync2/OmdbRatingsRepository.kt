/*
 * Looks up a title's ratings by IMDb id through OmdbApi on the IO dispatcher and keeps results in
 * a per-id cache. parseRatings turns the response DTO into TitleRatings, preferring top-level
 * fields and falling back to the response's Ratings list.
 */
package app.sync2

import app.catalog.TitleRatings
import app.core.AppPreferences
import app.network2.OmdbApi
import com.brivetor.app.data.remote.dto.OmdbRatingDto
import com.brivetor.app.data.remote.dto.OmdbResponseDto
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OmdbRatingsRepository(
    internal val omdbApi: OmdbApi,
    private val appPreferences: AppPreferences,
)
{
    /**
     * A concurrent map, since fetchRatings may run in several coroutines at once.
     */
    internal val cache = ConcurrentHashMap<String, TitleRatings>()

    /**
     * Read on every access, so a key changed in preferences applies to the next request.
     */
    internal val apiKey: String
        get() = appPreferences.getOmdbApiKey() ?: "YOUR_OMDB_API_KEY"

    suspend fun fetchRatings(imdbId: String): TitleRatings? = withContext(Dispatchers.IO) {
        // Only successful responses are cached; a failed lookup is tried again on the next call.
        cache[imdbId]?.let { return@withContext it }
        // Any exception from the request is turned into a null result, and nothing is cached.
        val response = runCatching { omdbApi.getByImdbId(imdbId = imdbId, apiKey = apiKey) }.getOrNull() ?: return@withContext null
        val ratings = parseRatings(response)

        ratings.also {
            // A result with all four fields null is still returned, but it is not cached, so the
            // next call asks the server again.
            if (it.imdb != null || it.rottenTomatoes != null || it.metacritic != null || it.certification != null) {
                cache[imdbId] = it
            }
        }
    }

    internal fun parseRatings(response: OmdbResponseDto): TitleRatings
    {
        // Picks the first rating whose source contains the name, ignoring case.
        fun findRating(name: String): OmdbRatingDto? = response.ratings?.firstOrNull { it.source?.contains(name, ignoreCase = true) == true }

        // For example, imdbRating "N/A" fails to parse, so the "Internet Movie Database" entry
        // "7.8/10" gives 7.8. "91%" gives 91, "74/100" gives 74, and a rated value of "N/A" gives
        // null.
        return TitleRatings(
            imdb = response.imdbRating?.toFloatOrNull()
                ?: findRating("Internet Movie")?.value?.substringBefore("/")?.trim()?.toFloatOrNull(),
            rottenTomatoes = findRating("Rotten")?.value?.removeSuffix("%")?.trim()?.toIntOrNull(),
            metacritic = response.metascore?.trim()?.toIntOrNull()
                ?: findRating("Metacritic")?.value?.substringBefore("/")?.trim()?.toIntOrNull(),
            certification = response.rated?.trim()?.takeIf { it.isNotBlank() && !it.equals("N/A", ignoreCase = true) && !it.equals("Not Rated", ignoreCase = true) },
        )
    }
}
