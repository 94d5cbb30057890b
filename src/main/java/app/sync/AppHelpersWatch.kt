/*
 * Builds watch-progress keys, merges a new progress row onto the stored one, and recovers an IMDb
 * id from a key. buildWatchKey prefers a positive TMDB id over a normalized IMDb id, and falls
 * back to a playlist-scoped key when it has neither. resolveImdbId reads the id back out of an
 * "imdb:" key. Every IMDb id passes through normalizeImdbId, which lowercases it and requires "tt"
 * followed by at least five digits.
 */
package app.sync

import com.brivetor.app.data.local.entity.WatchProgressEntity

/** The watch-progress helpers that WatchProgressRepository reaches as AppHelpers.*. */
object AppHelpers {
    // helper: watch progress keys
    fun buildWatchKey(
        playlistId: Long,
        contentType: String,
        contentId: String,
        tmdbId: Int?,
        season: Int?,
        episode: Int?,
        imdbId: String?,
    ): String {
        // An ADDON item with neither a season nor an episode counts as a movie; with both, it can
        // take the episode form.
        val isMovie = contentType == "MOVIE" || (contentType == "ADDON" && season == null && episode == null)
        val isSeries = contentType == "EPISODE" || contentType == "ADDON"
        // A TMDB id of zero or less is ignored. The IMDb id comes from imdbId, else from contentId
        // before ':', so "tt0113277:1:2" gives "imdb:tt0113277".
        val showKey = tmdbId?.takeIf { it > 0 }?.let { "tmdb:$it" }
            ?: (normalizeImdbId(imdbId) ?: normalizeImdbId(contentId.substringBefore(':')))?.let { "imdb:$it" }
        return if (showKey != null) {
            val provider = showKey.substringBefore(':')
            val id = showKey.substringAfter(':')
            when {
                isMovie -> "$provider:movie:$id"
                // Season 0 is accepted but episode must be positive. For example, tmdbId 1399 with
                // season 1 and episode 2 gives "tmdb:episode:1399:1:2".
                isSeries && season != null && episode != null && season >= 0 && episode > 0 -> "$provider:episode:$id:$season:$episode"
                else -> "$playlistId:$contentType:$contentId"
            }
        } else {
            "$playlistId:$contentType:$contentId"
        }
    }

    // helper: merge playback metadata
    fun mergeWatchProgress(incoming: WatchProgressEntity, existing: WatchProgressEntity?): WatchProgressEntity {
        if (existing == null) return incoming
        // Identity fields, title, seriesId and an existing poster are kept from the stored row;
        // the other playback fields take the incoming value when it is non-null.
        return incoming.copy(
            playlistId = existing.playlistId,
            contentType = existing.contentType,
            contentId = existing.contentId,
            title = existing.title,
            posterUrl = existing.posterUrl ?: incoming.posterUrl,
            tmdbId = incoming.tmdbId ?: existing.tmdbId,
            imdbId = incoming.imdbId ?: existing.imdbId,
            audioLanguage = incoming.audioLanguage ?: existing.audioLanguage,
            audioLabel = incoming.audioLabel ?: existing.audioLabel,
            subtitleLanguage = if (incoming.subtitlesOff == true) {
                // Subtitles turned off clears both subtitle fields, even when the stored row had
                // them.
                null
            } else {
                incoming.subtitleLanguage ?: existing.subtitleLanguage
            },
            subtitleLabel = if (incoming.subtitlesOff == true) {
                null
            } else {
                incoming.subtitleLabel ?: existing.subtitleLabel
            },
            subtitlesOff = incoming.subtitlesOff ?: existing.subtitlesOff,
            seriesId = existing.seriesId,
        )
    }

    // helper: playback id resolution
    fun resolveImdbId(contentKey: String, contentId: String): String? {
        // "p|imdb:episode:tt0903747:1:2" yields "tt0903747". With no '|', the whole key is
        // checked.
        val fromProviderKey = contentKey.substringAfter('|')
            .takeIf { it.startsWith("imdb:") }
            ?.split(':')
            ?.getOrNull(2)
        return normalizeImdbId(fromProviderKey) ?: normalizeImdbId(contentId.substringBefore(':'))
    }

    // helper: imdb normalization
    fun normalizeImdbId(value: String?): String? = value
        ?.lowercase()
        ?.takeIf { it.matches(Regex("tt[0-9]{5,}")) }
}
