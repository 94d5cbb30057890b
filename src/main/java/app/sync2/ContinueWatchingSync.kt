/*
 * Syncs the user's Trakt watch history. With an access token, it pages through watched movies and
 * shows, publishes their titles as the user state, then picks at most 15 shows watched in the last
 * 14 days, newest first, and requests each one's progress. Each show whose progress names an
 * episode with a positive season and an episode number becomes an EpisodeRef, and the new list
 * replaces continueWatchingEpisodes as a whole.
 */
package app.sync2

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

/** Shows watched within the last 2 weeks. */
private const val SYNC_WINDOW_MS = 14L * 24 * 60 * 60 * 1000

/** How many of the most recent shows get a progress lookup per refresh. */
private const val MAX_SHOW_PROGRESS = 15

/**
 * Re-downloads watched shows and movies and refreshes the episodes list.
 *
 * Per recent show, one progress lookup finds the last watched episode.
 */
internal suspend fun TraktRepository.syncContinueWatching() {
    val token = accessToken()
    // Without a token the watched titles are cleared before any network call, and
    // continueWatchingEpisodes keeps its previous value.
    if (token == null) {
        _userState.value = emptySet()
        return
    }
    val auth = "Bearer $token"

    // The lambda's token is the per-page value that fetchAllPages supplies, shadowing the access
    // token already captured in auth.
    val movies = fetchAllPages("watched movies") { token ->
        api.watchedMovies(auth, token)
    }
    val shows = fetchAllPages("watched shows") { token ->
        api.watchedShows(auth, token)
    }

    // The set merges a movie and a show that share a title into one entry, and entries without a
    // title are skipped.
    val watched = mutableSetOf<String>()
    for (entry in movies) {
        val title = entry.movie?.title ?: continue
        watched.add(title)
    }
    for (entry in shows) {
        val title = entry.show?.title ?: continue
        watched.add(title)
    }
    _userState.value = watched

    val cutoff = System.currentTimeMillis() - SYNC_WINDOW_MS
    // A show watched 3 days ago passes the cutoff and one watched 20 days ago is dropped. The
    // survivors are sorted by watch time, newest first, and only the first 15 are kept.
    val recent = shows.map { it to parseIsoMillis(it.lastWatchedAt) }
        .filter { (entry, at) ->
            at >= cutoff && entry.show?.ids?.trakt != null && entry.show.title != null
        }
        .sortedWith(Comparator { a, b -> b.second.compareTo(a.second) })
        .take(MAX_SHOW_PROGRESS)

    val overall = mutableListOf<EpisodeRef>()
    for ((entry, watchedAt) in recent) {
        val show = entry.show ?: continue
        // Any failure here other than cancellation skips only this show.
        val progress = try {
            // These !! cannot throw, because the filter above kept only shows with a trakt id and
            // a title.
            val slug = show.ids!!.trakt!!
            api.getShowProgress(slug, auth)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.w("Trakt", "progress of \"${show.title}\" failed: ${e.message}")
            null
        }

        val info = progress?.lastEpisode ?: continue
        // A missing season or season 0 skips the show.
        val seasonNum = info.season?.takeIf { it > 0 } ?: continue
        val episodeNum = info.number ?: continue

        // lastWatchedAt uses the progress timestamp and falls back to the history timestamp when
        // parsing gives zero or less.
        overall.add(EpisodeRef(
            seriesTitle = show.title!!,
            year = show.year,
        seasonNumber = seasonNum,
        episodeNumber = episodeNum,
            lastWatchedAt = parseIsoMillis(progress.lastWatchedAt).let { if (it > 0) it else watchedAt },
            tmdbId = show.ids?.tmdb,
        ))
    }

    continueWatchingEpisodes = overall
    Log.i("Trakt",
        "shows watched lately: ${recent.size}, with a last episode: ${continueWatchingEpisodes.size}" +
            continueWatchingEpisodes.take(4).joinToString(
                "",
                transform = { c ->
                    "\n  ${c.seriesTitle} S${c.seasonNumber}E${c.episodeNumber}${if (c.tmdbId != null) " (tmdb=${c.tmdbId})" else " (no ids)"}"
                }))
}
