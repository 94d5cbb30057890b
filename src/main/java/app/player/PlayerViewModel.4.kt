package app.player

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class PlayerViewModel : ViewModel() {
    companion object {
        /**
         * Returns the first four characters of releaseDate as the year when they parse to a number
         * from 1900 to 2100, otherwise the first 19xx or 20xx run in the title, or null; for
         * example "2019-05-01" gives 2019, and a null date with title "Alien (1979)" gives 1979.
         */
        private fun parseYear(releaseDate: String?, title: String): Int? {
            if (releaseDate != null) {
                releaseDate.take(4).toIntOrNull()?.let { year ->
                    if (year in 1900..2100) return year
                }
            }
            // Fall back to the first 19xx/20xx year found in the title
            return Regex("(?:19|20)\\d{2}").find(title)?.value?.toIntOrNull()
        }
    }

    /**
     * Resolves the stream URL (directly, or through the addon sources), looks up the IMDb id,
     * loads subtitles and starts playback.
     */
    private suspend fun loadStreams() {
        // The content id is used as the stream URL, and a blank one ends loading with a no-sources
        // error before anything else is tried.
        var streamUrl = contentId
        if (streamUrl.isBlank()) {
            uiState.value = uiState.value.copy(
                isLoading = false,
                errorMessage = context.getString(R.string.no_sources_found)
            )
            return
        }
        // An id that does not start with "http" in any case is resolved into a URL through the
        // addon sources, and that source's name is kept for saving later.
        if (!streamUrl.startsWith("http", ignoreCase = true)) {
            uiState.value = uiState.value.copy(loadingMessage = context.getString(2131623961))

            // Any failure from getStreams becomes an empty list, so selectSource alone decides
            // whether a source exists.
            val streams = runCatching {
                var lookupId = passedImdbId
                if (lookupId.isBlank()) {
                    // Without a passed IMDb id, the lookup id is the part before the first colon,
                    // so "tt123:1:2" becomes "tt123", and an id with no colon is used whole.
                    lookupId = streamUrl.substringBefore(":")
                }
                addonRepository.getStreams(
                    lookupId,
                    seasonNumber > 0,
                    seasonNumber.takeIf { it > 0 },
                    episodeNumber.takeIf { it > 0 }
                )
            }.getOrDefault(emptyList())

            // Prefer the source the user picked last time for this content
            val savedSource = preferences.sharedPreferences.getString("addon_source_" + sourceKey(), null)
            // A blank saved value counts as no preference.
            val preferredSource = if (savedSource == null || savedSource.isBlank()) null else savedSource
            val source = addonRepository.selectSource(preferredSource, streams)
            if (source == null) {
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    errorMessage = context.getString(R.string.no_sources_found)
                )
                return
            }
            sourceName = source.label ?: source.name
            streamUrl = source.url
        }

        // Strip the " · S1E2"-style episode suffix from the title
        val baseTitle = title.substringBefore(" \u00b7 S").trim()
        var imdb = ""
        val passed = passedImdbId
        if (!passed.isBlank()) {
            imdb = passed
        } else if (!baseTitle.isBlank()) {
            // The title lookup is capped at 2500 ms, and a timeout or null result leaves imdb
            // empty.
            val found = withTimeoutOrNull(2500L) { lookupImdbId(baseTitle) }
            if (found != null) {
                imdb = found
            }
        }

        // Because && binds tighter than ||, subtitles are skipped when there is no IMDb id, or
        // when there is no ExoPlayer and mpv is not in use.
        val subtitles = if (imdb.isBlank() || exoPlayer() == null && !useMpv) {
            emptyList()
        } else {
            uiState.value = uiState.value.copy(
                loadingMessage = context.getString(2131624502),
                title = title,
                isBuffering = false
            )
            // A failed subtitle fetch, including one inside the child scope, yields an empty list,
            // so playback still starts.
            runCatching {
                coroutineScope {
                    fetchSubtitles(
                        imdb,
                        seasonNumber > 0,
                        seasonNumber.takeIf { it > 0 },
                        episodeNumber.takeIf { it > 0 }
                    )
                }
            }.getOrDefault(emptyList())
        }

        val engine = if (useMpv) "mpv" else "exo"
        Log.i(
            "AddonSources",
            "addon playback imdb=$imdb (passed=$passedImdbId) s=$seasonNumber e=$episodeNumber" +
                " subtitles=${subtitles.size} engine=$engine"
        )
        // Playback starts before title metadata arrives, and that metadata loads in its own
        // coroutine.
        startPlayback(streamUrl, subtitles)
        updateTitleInfo(baseTitle, seasonNumber > 0, null)
        val isSeries = seasonNumber > 0
        if (!baseTitle.isBlank()) {
            viewModelScope.launch { loadTitleMetadata(baseTitle, isSeries) }
        }
        playbackImdbId = imdb
        playbackSeason = seasonNumber
        playbackEpisode = episodeNumber
        // Only ids starting with "tt" are kept as imdbId, and a failure while resolving the TMDB
        // id leaves tmdbId null.
        val validImdbId = if (imdb.startsWith("tt")) imdb else null
        imdbId = validImdbId
        tmdbId = if (validImdbId == null) {
            null
        } else {
            runCatching { tmdbRepository.resolveTmdbId(validImdbId, seasonNumber > 0) }.getOrNull()
        }

        val season = seasonNumber
        val episode = episodeNumber
        // Series fields and movieTitle are set so that only one kind is filled at a time.
        if (season > 0) {
            showTitle = if (baseTitle.isBlank()) null else baseTitle
            currentSeason = season
            currentEpisode = episode
            movieTitle = null
        } else {
            movieTitle = if (baseTitle.isBlank()) null else baseTitle
            showTitle = null
            currentSeason = null
            currentEpisode = null
        }
        // The chosen source is saved under sourceKey() only when an IMDb id is known.
        if (!imdb.isBlank()) {
            preferences.saveAddonSource(sourceKey(), sourceName)
        }
        historyTitle = title
        historyPoster = uiState.value.posterUrl
        if (season > 0) {
            seriesImdbId = imdb
            seriesSeason = season
            seriesEpisode = episode
        }
        if (season > 0 && !imdb.isBlank()) {
            // Old segments and skip records are cleared before the new load starts, so segments
            // from the last episode are never applied; skipping is on by default.
            introImdbId = imdb
            introSegments = emptyMap()
            skippedSegments.clear()
            if (preferences.sharedPreferences.getBoolean("skip_intro_enabled", true)) {
                viewModelScope.launch { loadSkipSegments(imdb) }
            }
            if (!baseTitle.isBlank()) {
                viewModelScope.launch { loadEpisodeInfo(baseTitle) }
            }
        }
        // A pending track selection is applied only after startPlayback has been called.
        pendingSelection()?.let { applySelection(it) }

        val state = uiState.value
        val subtitlesEnabled = preferences.isSubtitlesEnabled()
        val subtitleBold = preferences.isSubtitleBold()
        // The stored scale is a percentage, so 120 becomes 1.2f.
        val subtitleScale = preferences.getSubtitleScale() / 100.0f
        val subtitleColor = preferences.getSubtitleColor()
        // One final copy clears loading and buffering and sets the resolved URL and subtitle
        // styling together.
        uiState.value = state.copy(
            isLoading = false,
            title = title,
            isBuffering = false,
            streamUrl = streamUrl,
            brightness = initialBrightness,
            volume = initialVolume,
            subtitlesEnabled = subtitlesEnabled,
            subtitleBold = subtitleBold,
            subtitleScale = subtitleScale,
            subtitleColor = subtitleColor
        )
    }

    /**
     * Disambiguate tracks with duplicate labels by appending a running number.
     */
    private fun disambiguateLabels(input: List<TrackOption>): List<TrackOption> {
        // Counts each label as it is met, so ["English", "English", "French", "English"] becomes
        // "English", "English (2)", "French", "English (3)", and the first of each label keeps its
        // name.
        val countMap = LinkedHashMap<String, Int>()
        return input.map { track ->
            val index = (countMap[track.label] ?: 0) + 1
            countMap[track.label] = index

            if (index == 1) track
            else track.copy(label = "${track.label} ($index)")
        }
    }

    private suspend fun fetchRecentItems(
        streamUrl: String,
        daysBack: Int
    ) = run {
        val now = System.currentTimeMillis()
        val safeDaysBack = daysBack.coerceAtLeast(1)
        val maxWindowDays = 2L
        // The window is daysBack clamped to between 1 and 2 days, at 86,400,000 ms per day, so 0
        // gives 1 day and 7 gives 2 days.
        val windowStart = now - (safeDaysBack.toLong().coerceAtMost(maxWindowDays) * 24L * 60L * 60_000L)
        // Keeps programmes that start after windowStart and no later than now, sorted by start
        // time from oldest to newest.
        epgRepository.getProgrammes(streamUrl)
            .filter { it.startTime in ((windowStart + 1)..now) }
            .sortedBy { it.startTime }
    }
}
