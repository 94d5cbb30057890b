/*
 * Turns MDBList detail responses into MdbListInfo values, with blank strings and non-positive
 * years mapped to null. Network lookups run on the IO dispatcher and only go ahead when the stored
 * enabled flag and API key allow them. loadDetails passes this repository and the query to
 * MdbListLookupTask.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.MdbListDetailDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.catalog.TitleRatings
import app.core.AppPreferences
import app.network2.MdbListApi
import java.util.concurrent.ConcurrentHashMap

class MdbListRepository(val api: MdbListApi, val appPreferences: AppPreferences,
    tmdbRepository: TmdbRepository) {
    val cache = ConcurrentHashMap<String, MdbListInfo>()
    val emptyDetails = MdbListInfo(
        null, null, null, null, null, null, null, TitleRatings(null, null, null, null), null,
    )

    /**
     * rating prefers the "imdb" entry and otherwise divides scoreAverage by ten, so a scoreAverage
     * of 73 with no imdb entry gives 7.3. Only the first genre's title is kept.
     */
    fun toDetails(dto: MdbListDetailDto): MdbListInfo = MdbListInfo(
        title = dto.title?.takeIf { it.isNotBlank() },
        posterUrl = dto.poster?.takeIf { it.isNotBlank() },
        backdropUrl = dto.backdrop?.takeIf { it.isNotBlank() },
        overview = dto.description?.takeIf { it.isNotBlank() },
        genre = dto.genres?.firstOrNull()?.title?.takeIf { it.isNotBlank() },
        releaseYear = dto.year?.takeIf { it > 0 }?.toString(),
        rating = dto.ratings?.find { it.source == "imdb" }?.value?.toFloat()
            ?: dto.scoreAverage?.let { it.toFloat() / 10f },
        ratings = TitleRatings(
            imdb = dto.ratings?.find { it.source == "imdb" }?.value?.toFloat(),
            rottenTomatoes = dto.ratings?.find { it.source == "tomatoes" }?.value?.toInt(),
            metacritic = dto.ratings?.find { it.source == "metacritic" }?.value?.toInt(),
            certification = dto.certification?.takeIf { it.isNotBlank() },
        ),
        certification = dto.certification?.takeIf { it.isNotBlank() },
    )

    /**
     * A missing key becomes "", so callers test isBlank instead of null.
     */
    fun getTokenOrEmpty(): String = appPreferences.getMdblistApiKey() ?: ""

    /** Details by IMDB id; null when MDBList is off, has no key or does not answer. */
    suspend fun fetchByImdbId(imdbId: String, isShow: Boolean): MdbListInfo? = withContext(Dispatchers.IO) {
        // The flag defaults to true when it was never written, so lookups are on unless explicitly
        // switched off.
        if (!appPreferences.profilePrefs.getBoolean("mdblist_enabled", true) || getTokenOrEmpty().isBlank()) return@withContext null
        // Any exception from the request or the mapping gives null, the same result as a disabled
        // lookup.
        runCatching { toDetails(api.getImdbDetail(if (isShow) "show" else "movie", imdbId, getTokenOrEmpty())) }.getOrNull()
    }

    suspend fun loadDetails(query: String, isShow: Boolean): MdbListInfo? = withContext(Dispatchers.IO) {
        MdbListLookupTask(this@MdbListRepository, query, isShow)()
    }
}
