/*
 * Writes one watch-progress row for a content key, then asks the repository to push unsynced rows.
 * Several fields fall back to the row already stored under that key, so a save without track
 * details keeps earlier choices.
 */
package app.sync2

import app.player2.ContentType
import app.sync.AppHelpers
import com.brivetor.app.data.local.entity.WatchProgressEntity

/** Upsert one resume row locally, stamp updatedAt, then push. Never throws to the caller. */
private class WatchProgressSaveJob(
    private val repository: WatchProgressSyncRepository,
    private val profileId: Long,
    private val type: ContentType,
    private val contentId: String,
    private val seasonNumber: Int?,
    private val episodeNumber: Int?,
    private val tmdbId: Int?,
    private val imdbId: String?,
    private val positionMs: Long,
    private val seriesTitle: String?,
    private val episodeTitle: String?,
    private val posterUrl: String?,
    private val language: String?,
    private val subtitlesDisabled: Boolean?,
    private val subtitleHint: String?,
    private val provider: String?,
    private val sourceName: String?,
) {

    private suspend fun run() {
        runCatching {
            val contentKey = repository.buildContentKey(
                profileId,
                type,
                contentId,
                seasonNumber,
                episodeNumber,
                tmdbId,
                imdbId,
            )
            // Null on a first save, so every fallback to prior gives null.
            val prior = repository.database.findByContentKey(contentKey)
            // Duration never shrinks and stays at least 1: for position 5000 with prior duration 0
            // and prior position 8000, it is 8000.
            val newDuration = maxOf(
                positionMs,
                *longArrayOf(prior?.durationMs ?: 0L, prior?.positionMs ?: 0L, 1L),
            )
            // imdbId tries the normalized argument, then the prior row, then resolution from
            // contentKey and contentId. Audio fields change only when posterUrl is non-null.
            // subtitlesDisabled true clears both subtitle fields; otherwise a non-null
            // subtitleHint sets them from provider and the hint.
            repository.database.upsert(
                WatchProgressEntity(
                    contentKey = contentKey,
                    userId = repository.profiles.ownerId(),
                    profileId = profileId,
                    type = type.name,
                    contentId = contentId,
                    seriesTitle = seriesTitle,
                    episodeTitle = episodeTitle,
                    positionMs = positionMs,
                    durationMs = newDuration,
                    seasonNumber = seasonNumber,
                    imdbId = AppHelpers.normalizeImdbId(imdbId) ?: prior?.imdbId
                    ?: AppHelpers.resolveImdbId(contentKey, contentId),
                    audioLanguage = if (posterUrl != null) language else prior?.audioLanguage,
                    audioLabel = posterUrl ?: prior?.audioLabel,
                    subtitleLanguage = if (subtitlesDisabled == true) null else if (subtitleHint != null) provider else prior?.subtitleLanguage,
                    subtitleLabel = if (subtitlesDisabled == true) null else if (subtitleHint != null) subtitleHint else prior?.subtitleLabel,
                    subtitlesOff = subtitlesDisabled ?: prior?.subtitlesOff,
                    sourceName = sourceName,
                    episodeNumber = episodeNumber,
                    tmdbId = tmdbId,
                    updatedAt = System.currentTimeMillis(),
                    synced = false,
                ),
            )
            // Runs after the upsert, so the new row marked synced = false is among those pushed.
            repository.pushUnsynced()
        }
    }
}
