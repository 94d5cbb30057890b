package app.sync2

import app.catalog.TitleRatings
import app.network2.DeviceApi
import com.brivetor.app.data.remote.dto.FleetRatingsDto

/**
 * A title's ratings as the maker's backend gathers them (`api/ratings`), merged with the rating the
 * caller already holds: the backend's scores win, the caller's [rating] fills a missing IMDb score.
 */
class RatingsRepository(private val backendApi: DeviceApi) {
    /**
     * Null when there is neither an answer nor a [rating]; without an [imdbId] only [rating] is used.
     * A failed or refused request counts as no answer.
     */
    suspend fun fetchRatings(imdbId: String?, rating: Float?): TitleRatings? {
        val fleet: FleetRatingsDto? = imdbId?.takeIf { it.isNotBlank() }?.let { id ->
            runCatching { backendApi.getRatings(id) }.getOrNull()?.takeIf { it.ok }?.ratings
        }
        val ratings = TitleRatings(
            imdb = fleet?.imdb?.substringBefore("/")?.trim()?.toFloatOrNull() ?: rating,
            rottenTomatoes = fleet?.tomatoes?.removeSuffix("%")?.trim()?.toIntOrNull(),
            metacritic = fleet?.metacritic?.substringBefore("/")?.trim()?.toIntOrNull(),
            certification = null,
        )
        return ratings.takeIf { it.hasAnyRating() }
    }
}
