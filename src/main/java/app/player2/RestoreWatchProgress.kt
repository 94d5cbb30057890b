/*
 * Finds the saved progress record through a chain of lookups, each tried only when the previous
 * returns null and ending in title matching; with no match nothing changes. It then reapplies the
 * saved track preferences and seeks to the saved position unless that is near the end or within
 * five seconds.
 */
package app.player2

import app.text.normalizeTitle

/**
 * Restores saved playback progress (position, audio/subtitle prefs, resume point)
 * from the local database into the player state.
 */
internal suspend fun PlayerViewModel.restoreSavedWatchProgress(contentId: String) {
    val progressKey = watchProgressRepository.buildProgressKey(
        sourceId,
        contentType,
        contentId,
        streamId,
        seasonNumber,
        episodeNumber,
        providerId
    )
    // The lookup by stream, provider, season and episode runs first, then the built key, then any
    // progress for the source, type and content id.
    val savedProgress = watchProgressRepository.findProgress(streamId, providerId, seasonNumber, episodeNumber)
        ?: watchProgressRepository.dao.getByKey(progressKey)
        ?: watchProgressRepository.getProgressForContent(sourceId, contentType.name, contentId)
        // No keyed progress: fall back to matching by title
        ?: when (contentType.ordinal) {
            1 -> {
                val normalizedTitle = normalizeTitle(mediaTitle)
                if (normalizedTitle.isNotBlank()) {
                    watchProgressRepository.getAllProgress().firstOrNull { normalizeTitle(it.title) == normalizedTitle }
                } else {
                    null
                }
            }
            2 -> {
                val seriesTitle = seriesName?.let { normalizeTitle(it) }
                val season = seasonNumber
                val episode = episodeNumber
                if (!seriesTitle.isNullOrBlank() && season != null && episode != null) {
                    // Saved episode titles are compared only up to the first " · " separator, so a
                    // saved title such as "Show · Episode" matches the series "Show".
                    watchProgressRepository.getRecentEpisodeProgress().firstOrNull {
                        it.seasonNumber == season &&
                            it.episodeNumber == episode &&
                            normalizeTitle(it.title.substringBefore(" \u00b7 ").trim()) == seriesTitle
                    }
                } else {
                    null
                }
            }
            // With season and episode known, this matches episodes by the UI title's prefix;
            // otherwise it falls back to whole-title matching as in branch 1.
            4 -> {
                val season = seasonNumber
                val episode = episodeNumber
                if (season != null && episode != null) {
                    val showTitle = normalizeTitle(uiState.value.title.substringBefore(" \u00b7 ").trim())
                    if (showTitle.isNotBlank()) {
                        watchProgressRepository.getRecentEpisodeProgress().firstOrNull {
                            it.seasonNumber == season &&
                                it.episodeNumber == episode &&
                                normalizeTitle(it.title.substringBefore(" \u00b7 ").trim()) == showTitle
                        }
                    } else {
                        null
                    }
                } else {
                    val normalizedTitle = normalizeTitle(mediaTitle)
                    if (normalizedTitle.isNotBlank()) {
                        watchProgressRepository.getAllProgress().firstOrNull { normalizeTitle(it.title) == normalizedTitle }
                    } else {
                        null
                    }
                }
            }
            else -> null
        }
        ?: return

    // Each preference is overwritten only when the saved value is non-null.
    preferredAudioLanguage = savedProgress.audioLanguage ?: preferredAudioLanguage
    preferredAudioLabel = savedProgress.audioLabel ?: preferredAudioLabel
    preferredSubtitleLanguage = savedProgress.subtitleLanguage ?: preferredSubtitleLanguage
    preferredSubtitleLabel = savedProgress.subtitleLabel ?: preferredSubtitleLabel
    preferredSubtitlesOff = savedProgress.subtitlesOff ?: preferredSubtitlesOff
    // The restore and selection flags are cleared before the two apply calls below, which receive
    // the tracks currently in the UI state.
    audioTrackRestored = false
    audioTrackSelected = false
    subtitleTrackRestored = false
    subtitleTrackSelected = false
    applyAudioTrackPreference(uiState.value.audioTracks)
    applySubtitleTrackPreference(uiState.value.subtitleTracks)

    val savedPosition = savedProgress.positionMs
    // Watched almost to the end: don't resume
    if (savedProgress.durationMs > 0L && savedPosition > savedProgress.durationMs * 0.95) return
    // Positions of five seconds or less are not restored, and resumePositionMs then keeps its
    // prior value.
    if (savedPosition > 5_000L) {
        resumePositionMs = savedPosition
        seekTo(savedPosition)
    }
}
