/*
 * Builds a Trakt scrobble request from the playback details and sends it through the view model's
 * trakt repository on the IO dispatcher. A movie needs a title, and an episode needs a series
 * title plus season and episode numbers. Any other combination only logs a warning. Progress is
 * clamped to 0..100 before sending.
 */
package app.player

import app.player2.PlayerViewModel

import android.util.Log
import app.catalog.ConnectivityMonitor
import app.catalog.PlaybackAction
import com.brivetor.app.data.remote.dto.TraktScrobbleEpisodeDto
import com.brivetor.app.data.remote.dto.TraktScrobbleRequest
import com.brivetor.app.data.remote.dto.TraktScrobbleTitleDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends a Trakt scrobble for the given movie or episode; any failure is swallowed.
internal suspend fun PlayerViewModel.triggerTraktScrobble(
    contentType: ContentType,
    movieTitle: String?,
    action: PlaybackAction,
    year: Int?,
    tmdbId: Int?,
    progress: Double,
    imdbId: String?,
    seriesTitle: String?,
    season: Int?,
    episode: Int?,
    showYear: Int?
) {
    runCatching {
        when {
            // Only movieTitle is required here. year, tmdbId and imdbId may be null and are passed
            // through as they are.
            contentType == ContentType.MOVIE && movieTitle != null -> {
                // The repository is read on the caller's context before the dispatcher switch, so
                // the IO block uses that instance.
                val repository = traktRepository
                // Progress is clamped, so 104.2 becomes 100.0 and -3.0 becomes 0.0.
                val request = TraktScrobbleRequest(
                    movie = TraktScrobbleTitleDto(
                        title   = movieTitle,
                        year    = year,
                        ids     = ConnectivityMonitor.buildIds(tmdbId, imdbId)
                    ),
                    progress = progress.coerceIn(0.0, 100.0)
                )
                // The network call runs on Dispatchers.IO, and the caller suspends until it
                // returns.
                withContext(Dispatchers.IO) {
                    repository.scrobble(request, action)
                }
            }

            // Episodes take showYear rather than year, and the same tmdbId and imdbId are attached
            // to the show entry.
            contentType == ContentType.EPISODE && seriesTitle != null &&
                season != null && episode != null -> {
                val repository = traktRepository
                val request = TraktScrobbleRequest(
                    show = TraktScrobbleTitleDto(
                        title   = seriesTitle,
                        year    = showYear,
                        ids     = ConnectivityMonitor.buildIds(tmdbId, imdbId)
                    ),
                    episode = TraktScrobbleEpisodeDto(
                        season  = season,
                        number  = episode
                    ),
                    progress = progress.coerceIn(0.0, 100.0)
                )
                withContext(Dispatchers.IO) {
                    repository.scrobble(request, action)
                }
            }

            else -> {
                // Reached for any other content type, or when a required field is null. The
                // scrobble is dropped, not queued or retried.
                Log.w(
                    "Trakt",
                    "scrobble $action not sent: " +
                    "nothing identifies this title " +
                    "(type=$contentType " +
                    "movie=$movieTitle show=$seriesTitle " +
                    "S${season}E$episode)"
                )
            }
        }
    }
}
