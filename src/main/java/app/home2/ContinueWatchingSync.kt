/*
 * Runs one account sync pass from the home screen. It first requires an access token, an idle
 * cache and at least one enabled source, then holds a shared gate for the rest of the pass.
 * Depending on two flags, it saves paused items as watch progress, queues next episodes from
 * recently finished shows, and adds watchlist titles to the library. Titles are matched to local
 * entries by name, and episodes by season and number within the show's fetched episode list.
 * Unmatched items are only collected for log lines.
 */
package app.home2

import android.util.Log
import app.player2.ContentType
import app.sync2.ItemType
import kotlinx.coroutines.CoroutineScope

// Syncs the Trakt account data into the local copy.
class ContinueWatchingSync(private val viewModel: HomeViewModel) {
    // Refreshes account data when logged in and the cache is idle: paused items
    // are synced down into the watch progress, new episodes of every watched show
    // become the "next episode", and the watchlist is added to the library.
    suspend operator fun invoke(scope: CoroutineScope) {
        val settings = viewModel.getSettingsStore()
        // These early returns happen before the gate is taken, so they need no unlock.
        if (!settings.hasAccessToken()) return
        if (viewModel.getCacheDao().isBusy()) return
        val traktOn = viewModel.appPreferences.isTraktReady()
        val sourceName = viewModel.appPreferences.sourceState.value
        val sourceIsTrakt = sourceName == "trakt"
        // source is true only when the cloud is ready and the selected source is not "cloud". For
        // example, source "trakt" with the cloud ready gives true. It gates the progress and
        // next-episode steps, while traktOn gates the watchlist step.
        val source = viewModel.appPreferences.isCloudReady() && sourceName != "cloud"
        if (!traktOn && !source) return
        // The gate stays held for the whole pass and is released in finally, so an exception
        // inside the pass still unlocks it.
        HomeViewModel.syncGate.lock()
        try {
            // This flag is true only while the pass body runs, because finally sets it back to
            // false on both success and failure.
            settings.isLoggedInState.value = true
            val progress = viewModel.watchProgressSyncRepository
            val library = viewModel.libraryRepository
            // This one value is passed as the first argument to every fetch, save, queue and
            // addFavorite call below.
            val now = viewModel.getSyncIntervalMillis()
            if (source) {
                // Paused movies and episodes are synced down into the watch progress.
                val paused = runCatching { settings.syncLists() }.getOrDefault(emptyList())
                var synced = 0
                val missed = mutableListOf<String>()
                paused.forEach { item ->
                    if (item.movie) {
                        val movie = viewModel.findSeries(item.title)
                        if (movie == null) {
                            missed += item.title
                        } else {
                            // The movie entry is saved with null series id, season and episode,
                            // and a duration of 0L.
                            synced++
                            progress.saveProgress(now,
                                ContentType.MOVIE,
                                movie.id,
                                movie.name,
                                movie.posterUrl,
                                null,
                                null,
                                null,
                                item.progress,
                                0L,
                                item.pausedAtMillis,
                                sourceIsTrakt,
                                item.tmdbId)
                        }
                    } else {
                        val serie = viewModel.findMovie(item.title)
                        if (serie == null) {
                            missed += item.title
                            // This skips only the current item, not the rest of the loop.
                            return@forEach
                        }
                        val episodes = runCatching {
                            viewModel.getRepository().fetchLiveData(now, serie.id)
                        }.getOrDefault(emptyList())
                        // The first episode with a matching season and number is used. An empty or
                        // failed fetch leaves episode null, so the item is recorded as missed.
                        val episode = episodes.firstOrNull {
                            it.seasonNumber == item.season &&
                                    it.episodeNumber == item.number
                        }
                        if (episode == null) {
                            missed += "${item.title} S${item.season}E${item.number}"
                        } else {
                            // The duration is converted from seconds to milliseconds, with 0 when
                            // unknown. For example, 2700 seconds gives 2700000.
                            synced++
                            progress.saveProgress(now,
                                ContentType.EPISODE,
                                episode.id,
                                "${serie.name} · S${episode.seasonNumber} E${episode.episodeNumber}",
                                serie.posterUrl,
                                serie.id,
                                episode.seasonNumber,
                                episode.episodeNumber,
                                item.progress,
                                (episode.durationSecs ?: 0) * 1000L,
                                item.pausedAtMillis,
                                sourceIsTrakt,
                                item.tmdbId)
                        }
                    }
                }
                // Only the first five missed titles appear in the log.
                Log.i(
                    "Trakt",
                    "continue watching: ${paused.size} paused on Trakt, $synced matched" + if (missed.isEmpty()) "" else "; not found e.g. ${missed.take(5).joinToString(" | ")}")
                // New episodes of the watched shows become the "next episode", when
                // the finished episode exists in this playlist.
                val missedNext = mutableListOf<String>()
                var queued = 0
                // Each entry needs both its show and the exact episode found locally before
                // anything is queued.
                settings.loadedLists.forEach { item ->
                    val label = "${item.showTitle} S${item.season}E${item.episode}"
                    val serie = viewModel.findMovie(item.showTitle)
                    if (serie == null) {
                        missedNext += "$label: not in the playlist"
                        return@forEach
                    }
                    val episodes = runCatching {
                        viewModel.getRepository().fetchLiveData(now, serie.id)
                    }.getOrDefault(emptyList())
                    val episode = episodes.firstOrNull {
                        it.seasonNumber == item.season &&
                                it.episodeNumber == item.episode
                    }
                    if (episode == null) {
                        missedNext += "$label: episode not found (${episodes.size} episodes listed)"
                        return@forEach
                    }
                    // A throw is treated the same as a false result. Only true counts as queued.
                    val moved = runCatching {
                        progress.queueNextEpisodeSafe(now,
                            episode.id,
                            "${serie.name} · S${episode.seasonNumber} E${episode.episodeNumber}",
                            serie.posterUrl,
                            serie.id,
                            episode.seasonNumber,
                            episode.episodeNumber,
                            (episode.durationSecs ?: 0) * 1000L,
                            item.watchedAtMillis,
                            item.tmdbId)
                    }.getOrDefault(false)
                    if (moved) {
                        queued++
                    } else {
                        // Every false result is logged with this one reason, so the log cannot
                        // tell the possible causes apart.
                        missedNext += "$label: already known here (or newer here)"
                    }
                }
                // Unlike the other logs, this one lists every miss without truncation.
                Log.i(
                    "Trakt",
                    "next episodes: ${settings.loadedLists.size} shows finished-in lately, " + "$queued moved on here" + if (missedNext.isEmpty()) "" else " — ${missedNext.joinToString(" | ")}")
            }
            if (traktOn) {
                // A throwing syncWatchlist call is treated as an empty watchlist.
                val watchlist = runCatching { settings.syncWatchlist() }.getOrDefault(emptyList())
                var added = 0
                val missed = mutableListOf<String>()
                watchlist.forEach { item ->
                    if (item.movie) {
                        val movie = viewModel.findSeries(item.title)
                        if (movie == null) {
                            missed += item.title
                        } else {
                            added++
                            library.addFavorite(now,
                                ItemType.MOVIE,
                                movie.id,
                                movie.name,
                                movie.posterUrl)
                        }
                        // This ends the movie case, so the series lookup below runs only for
                        // non-movie items.
                        return@forEach
                    }
                    val serie = viewModel.findMovie(item.title)
                    if (serie == null) {
                        missed += item.title
                    } else {
                        added++
                        library.addFavorite(now,
                            ItemType.SERIES,
                            serie.id,
                            serie.name,
                            serie.posterUrl)
                    }
                }
                Log.i(
                    "Trakt",
                    "watchlist: ${watchlist.size} on Trakt, $added found in the playlist" + if (missed.isEmpty()) "" else "; not found e.g. ${missed.take(5).joinToString(" | ")}")
            }
        } finally {
            // This resets the flag before the unlock, so it is already false by the time another
            // pass can take the gate.
            settings.isLoggedInState.value = false
            HomeViewModel.syncGate.unlock()
        }
    }
}
