/*
 * Imports watch-progress rows from other devices into the local store, oldest first. Each row's
 * profile name is matched to a local profile. Movies and episodes are matched by title against the
 * current playlist, while ADDON rows are saved with their own ids. Rows that cannot be matched are
 * collected as notes, and one log line reports the row count, how many saves returned true, and up
 * to five skip notes.
 */
package app.home2

import android.util.Log
import com.brivetor.app.data.remote.dto.WatchProgressDto
import kotlinx.coroutines.CoroutineScope

class WatchProgressSync(
    private val progressItems: List<WatchProgressDto>,
    private val repository: HomeViewModel
) {
    /**
     * Suspends through the repository calls on `repository`; the `scope` parameter is not used in
     * the body.
     */
    suspend fun sync(scope: CoroutineScope) {
        // An empty list returns at once, so nothing is logged.
        if (progressItems.isEmpty()) return
        val unmatched = ArrayList<String>()
        var summary = 0
        // Sorting by `updatedAtMillis` ascending means that when two rows target the same item,
        // the later row is saved after the earlier one.
        for (row in progressItems.sortedBy { it.updatedAtMillis }) {
            val profileId = repository.watchProgressSyncRepository.findProfileIdByName(row.profileName)
            // A row whose profile name has no local match is skipped before its content type is
            // looked at.
            if (profileId == null) {
                unmatched.add("${row.title}: no profile '${row.profileName}' here")
                continue
            }
            var resolved = false
            // A `contentType` other than the three handled here leaves `resolved` false and adds
            // no skip note, so such rows are silently dropped.
            when (row.contentType) {
                "MOVIE" -> {
                    val movie = repository.findMovie(row.title)
                    if (movie == null) {
                        unmatched.add("${row.title}: not in this playlist")
                    } else {
                        // A failed TMDB lookup just leaves the id empty.
                        val tmdbId = row.tmdbId ?: runCatching {
                            // The year hint is the first four characters of `releaseDate`, so
                            // "2019-05-01" gives "2019"; a null date passes null.
                            repository.tmdbRepository.findTmdbId(movie.name, movie.releaseDate?.take(4), false)
                        }.getOrNull()
                        // `resolved` is whatever `saveProgress` returns, and it feeds the count
                        // logged at the end.
                        resolved = repository.watchProgressSyncRepository.saveProgress(profileId, repository.playlistId,
                            row.contentType, movie.id, movie.name, movie.posterUrl ?: row.posterUrl,
                            null, null, null, row.positionMs, row.durationMs, row.updatedAtMillis,
                            tmdbId = tmdbId, imdbId = row.imdbId, audioLanguage = row.audioLanguage,
                            audioLabel = row.audioLabel, subtitleLanguage = row.subtitleLanguage,
                            subtitleLabel = row.subtitleLabel, subtitlesOff = row.subtitlesOff)
                    }
                }

                "EPISODE" -> {
                    // The series name is the text before " · ", so "Show · S1 E2" gives "Show"; a
                    // title without the separator is used whole.
                    val baseTitle = row.title.substringBefore(" · ").trim()
                    val season = row.seasonNumber
                    val episodeNum = row.episodeNumber
                    if (baseTitle.isBlank() || season == null || episodeNum == null) {
                        unmatched.add("${row.title}: no episode number")
                    } else {
                        val series = repository.findSeries(baseTitle)
                        if (series == null) {
                            unmatched.add("$baseTitle: not in this playlist")
                        } else {
                            // A failed episode fetch counts as an empty episode list.
                            val episodes = runCatching {
                                repository.channelRepository.getEpisodes(repository.playlistId, series.id)
                            }.getOrDefault(emptyList())
                            // Takes the first episode whose season and episode numbers both equal
                            // the row's; an empty list from a failed fetch gives null here.
                            val episode = episodes.find { ep ->
                                ep.seasonNumber == season && ep.episodeNumber == episodeNum
                            }
                            if (episode == null) {
                                unmatched.add("${row.title}: episode not here")
                            } else {
                                val tmdbId = row.tmdbId ?: runCatching {
                                    repository.tmdbRepository.findTmdbId(series.name, series.releaseDate?.take(4), true)
                                }.getOrNull()
                                resolved = repository.watchProgressSyncRepository.saveProgress(profileId, repository.playlistId,
                                    row.contentType, episode.id, "${series.name} · S$season E$episodeNum",
                                    series.posterUrl ?: row.posterUrl, series.id, season, episodeNum,
                                    row.positionMs, row.durationMs, row.updatedAtMillis,
                                    tmdbId = tmdbId, imdbId = row.imdbId, audioLanguage = row.audioLanguage,
                                    audioLabel = row.audioLabel, subtitleLanguage = row.subtitleLanguage,
                                    subtitleLabel = row.subtitleLabel, subtitlesOff = row.subtitlesOff)
                            }
                        }
                    }
                }

                "ADDON" -> { resolved = repository.watchProgressSyncRepository.saveProgress(profileId, repository.playlistId,
                    row.contentType, row.contentId, row.title, row.posterUrl, row.seriesId, row.seasonNumber,
                    row.episodeNumber, row.positionMs, row.durationMs, row.updatedAtMillis,
                    tmdbId = row.tmdbId, imdbId = row.imdbId, audioLanguage = row.audioLanguage,
                    audioLabel = row.audioLabel, subtitleLanguage = row.subtitleLanguage,
                    subtitleLabel = row.subtitleLabel, subtitlesOff = row.subtitlesOff) }
            }
            if (resolved) summary += 1
        }
        // At most five notes are kept, joined with " | ", so the log line stays short however many
        // rows were skipped.
        val skippedNote = if (unmatched.isEmpty()) "" else "; skipped e.g. " + unmatched.take(5).joinToString(" | ")
        Log.i(
            "ProgressSync",
            "other TVs: ${progressItems.size} rows, $summary newer than here$skippedNote",
        )
    }
}
