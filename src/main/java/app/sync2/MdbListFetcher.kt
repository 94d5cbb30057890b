/*
 * Fetches one movie or show detail only when the profile switch is on and a token is set, and
 * caches every outcome under the item's key. Failures are stored as the repository's emptyDetails
 * marker, so later calls for that item return null without another request.
 */
package app.sync2

import java.util.concurrent.CancellationException

internal class MdbListFetcher(
    private val repository: MdbListRepository,
    private val itemId: String,
    private val isShow: Boolean
) {
    /** Returns detail data for a movie or TV show, or null on failure/unconfigured. */
    suspend fun fetch(): MdbListInfo? {
        if (!(repository.appPreferences.profilePrefs.getBoolean(
                "mdblist_enabled",
                true
            ) && repository.getTokenOrEmpty().isNotBlank())
        ) {
            return null
        }

        if (itemId.isBlank()) return null

        val cacheKey = "i:$itemId"
        repository.cache[cacheKey]?.let {
            // This is an identity check: the shared empty marker stands for a cached failure and
            // comes back as null.
            return it.takeIf { it !== repository.emptyDetails }
        }

        val type = if (isShow) "show" else "movie"

        val result = runCatching {
            val response =
                repository.api.getImdbDetail(
                    type = type,
                    imdbId = itemId,
                    apiKey = repository.getTokenOrEmpty()
                )
            repository.toDetails(response)
        }.onFailure { if (it is CancellationException) throw it }
        return result.getOrNull().also { detail -> repository.cache[cacheKey] = detail ?: repository.emptyDetails }
    }

}
