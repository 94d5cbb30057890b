package app.player2

import android.util.Log
import app.sync2.ScrobbleAction
import app.sync2.TraktRepository
import app.sync2.TraktScrobbleJob
import com.brivetor.app.data.remote.dto.TraktScrobbleEpisodeDto
import com.brivetor.app.data.remote.dto.TraktScrobbleRequest
import com.brivetor.app.data.remote.dto.TraktScrobbleTitleDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends a Trakt scrobble for the current movie or episode. When neither can be identified
 *  nothing is sent and a warning is logged. Errors are swallowed. */
class TraktScrobbler(val mediaType: MediaType, val movieTitle: String?, val playerViewModel: PlayerViewModel, val playbackState: ScrobbleAction, val movieYear: Int?, val tmdbId: Int?, val progressPercent : Double, val imdbId: String?, val showTitle: String?, val season: Int?, val episode: Int?, val showYear: Int?
) : suspend (CoroutineScope) -> Unit
    {
    override suspend fun invoke(scope: CoroutineScope) {
        // Every failure in the body, including the send, is dropped here and nothing is rethrown.
        runCatching {
            // A movie is identified by its title, an episode by its show title plus season and episode.
            if (mediaType == MediaType.MOVIE && movieTitle != null) {
                // Progress is clamped to 0–100, e.g. 104.3 becomes 100.0 and -2.0 becomes 0.0.
                val request = TraktScrobbleRequest(
                    movie = TraktScrobbleTitleDto(movieTitle, movieYear,
                        TraktRepository.buildScrobbleIds(tmdbId, imdbId)),
                    progress = progressPercent.coerceIn(0.0, 100.0))
                // Sent on the IO dispatcher.
                withContext(Dispatchers.IO, TraktScrobbleJob(request = request, traktRepository = playerViewModel.traktRepository, playbackState = playbackState))
            } else if (mediaType == MediaType.EPISODE && showTitle != null && season != null && episode != null) {
                // Show ids come from the same tmdbId and imdbId pair as a movie's.
                val request = TraktScrobbleRequest(
                    show = TraktScrobbleTitleDto(showTitle, showYear,
                        TraktRepository.buildScrobbleIds(tmdbId, imdbId)),
                    episode = TraktScrobbleEpisodeDto(season, episode),
                    progress = progressPercent.coerceIn(0.0, 100.0))
                withContext(Dispatchers.IO, TraktScrobbleJob(request = request, traktRepository = playerViewModel.traktRepository, playbackState = playbackState))
            } else {
                // Logs the mediaType that decided the branch.
                Log.w("Trakt", "scrobble $playbackState not sent: nothing identifies this title " +
                    "(type=$mediaType movie=$movieTitle show=$showTitle S${season}E${episode})")
            }
        }
    }
}
