/*
 * Suspends the caller while mpv starts, attaching each remote subtitle with a sub-add command and
 * refreshing the view model's track lists every half second.
 */
package app.player2

import dev.jdtech.mpv.MPVLib
import app.sync2.RemoteSubtitle
import kotlinx.coroutines.delay

// Adds the external subtitles to mpv once playback has started, then polls the track lists every
// 500 ms until tracks are present after enough polls or ten seconds have passed.
suspend fun PlayerViewModel.awaitSubtitleAutoAddReady(subtitles: List<RemoteSubtitle>) {
    var waitedMs = 0L
    var subtitlesAdded = false
    // Incremented once per poll after the subtitles are added, so reaching 6 means at least 3 s
    // have passed since adding; the loop still stops after 20 polls, 10 s in all.
    var lastSubtitleTrackCount = 0

    if (waitedMs >= 10_000L) return

    delay(500L)
    while (true) {
        waitedMs += 500L

        if (!subtitlesAdded) {
            // The engine must be an MpvEngine, or this cast throws.
            val player = viewModelEngine as MpvEngine
            // Playback counts as started once the position passes zero or mpv reports the file as
            // loaded; until then nothing is added and the counter stays at zero.
            val hasPlaybackProgress = player.positionMs > 0L || player.fileLoaded
            if (hasPlaybackProgress) {
                subtitles.forEach { subtitle ->
                    val engine = viewModelEngine as MpvEngine
                    val url = subtitle.url
                    val label = subtitle.label
                    val languageCode = subtitle.languageCode
                    if (engine.initialized) {
                        // runCatching keeps a failing subtitle from stopping the others or the
                        // loop; the language code is passed only when it is not blank.
                        runCatching {
                            MPVLib.command(
                                if (languageCode != null && !languageCode.isBlank()) arrayOf("sub-add", url, "auto", label, languageCode)
                                else arrayOf("sub-add", url, "auto", label)
                            )
                        }
                    }
                }
                // Set even if the engine was not initialized, so adding is tried in one poll only.
                subtitlesAdded = true
            }
        }

        if (subtitlesAdded) {
            lastSubtitleTrackCount++
        }

        PlayerViewModel.loadTracks(this)
        val snapshot = uiState.value
        val hasTracks = snapshot.audioTracks.isNotEmpty() || snapshot.subtitleTracks.isNotEmpty()

        if ((lastSubtitleTrackCount >= 6 && hasTracks) || waitedMs >= 10_000L) return

        delay(500L)
    }
}
