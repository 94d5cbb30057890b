/*
 * Keeps the player screen's state in StateFlows and holds the rules for what plays next and what
 * is kept afterwards. For live lists it resolves the current channel's stream URL from `channels`
 * and `channelIndex`, and from the third failed attempt it alternates between the .ts and .m3u8
 * forms using `attemptCount`. The subtitle prompt pairs `_subtitleState` with a
 * CompletableDeferred that the screen completes with the viewer's answer, and an exit answer is
 * signalled through a SharedFlow. Near the end of playback, the continue-watching entry is cleared
 * for a movie, or for a series once every episode is watched. Media3 playback errors are classed
 * as auth failures by HTTP response code.
 */
package app.player

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.HttpDataSource
import app.activation.ActivationRepository
import app.catalog.ChannelRepository
import app.catalog.ChannelStore
import app.catalog.ContentRepository
import app.catalog.EpgSyncManager
import app.catalog.IntroDbRepository
import app.catalog.ProviderConnectionGate
import app.catalog.SettingsStore
import app.catalog.SubtitleRepository
import app.catalog.SubtitleSettings
import app.catalog.VodType
import app.data.ChannelSource
import app.playlist.PlaylistRepository
import app.prefs.AppPreferences
import app.recording.RecordingRepository
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the state the player screen needs while it is open.
 */
@OptIn(UnstableApi::class)
@Suppress("TooManyFunctions")
internal class PlayerViewModel(
    private val appContext: Context,
    private val apiClient: PlaylistRepository,
    private val channelSource: ChannelSource,
    private val epgRepository: EpgSyncManager,
    private val channelDao: ChannelStore,
    private val chapterSource: SettingsStore,
    private val bookSource: SubtitleSettings,
    private val preferences: AppPreferences,
    private val analytics: ActivationRepository,
    val connectivity: LivePlayerHolder,
    val downloadManager: ProviderConnectionGate,
    private val contentRepository: SubtitleRepository,
    private val assetLoader: ContentRepository,
    private val cacheDataSource: IntroDbRepository,
    private val recordingRepository: RecordingRepository,
    val playlistId: Long,
    val contentType: ContentType,
    val title: String,
    val catchupTitle: String,
) : ViewModel() {
    /**
     * Backing state for the screen. `resolveChannelUrl` reads `isCatchup` from it, and catchup
     * playback never resolves a live channel URL.
     */
    private val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState

    private val analyticsHolder = AnalyticsHolder()
    private var currentStreamUrl: String? = null

    // Series whose episodes are checked when playback nears the end.
    private var seriesId: String? = null

    private var mediaPlayer: MediaPlayer? = null
    private var started = false
    private var prepared = false
    private var pendingSeekIndex: Int? = null
    private var startedAtMs = 0L
    private var lastPositionMs = 0L
    private var bufferingSinceMs = 0L
    private var lastSavedAtMs = 0L

    private var _headers: Map<String, String>? = null

    /** Request headers for the current stream, if any. */
    val requestHeaders: Map<String, String>? get() = _headers

    private val _errorState = template.ErrorState()
    val errorState: template.ErrorState get() = _errorState

    private val _durationMs = MutableStateFlow(0L)
    val durationMs: StateFlow<Long> = _durationMs

    private var currentSeasonNumber = 1
    private var currentEpisodeIndex = 0
    private var infoRefreshJob: kotlinx.coroutines.Job? = null
    private var languageRefreshJob: kotlinx.coroutines.Job? = null
    /**
     * Live channel list and the position in it. `resolveChannelUrl` reads them with `getOrNull`,
     * so an empty list or an out-of-range index gives a null URL instead of throwing.
     */
    private var channels: List<app.model.StreamInfo> = emptyList()
    private var channelIndex = 0
    private val _subtitleState = MutableStateFlow<Subtitle?>(null)
    val subtitleState: StateFlow<Subtitle?> get() = _subtitleState

    // Completed by the screen with the viewer's answer to the shown subtitle prompt.
    private var subtitleChoice: CompletableDeferred<SubtitleChoice>? = null
    private var readySignal: CompletableDeferred<Unit>? = null

    // Fires when the viewer declines the subtitle prompt and leaves playback.
    private val bitrateRange = MutableSharedFlow<Unit>()

    companion object {
        // HTTP response codes that `isAuthError` treats as authentication failures.
        private val authErrorCodes: Set<Int> = setOf(401, 403, 410)

        // Keys are uppercase language names or codes, and values are lowercase tags. A language
        // with no key falls back to a set holding only its own lowercase form.
        private val languageAliases: Map<String, Set<String>> =
            mapOf(
                "FR" to setOf("fr", "fra", "fre", "fr-fr", "fr-ca", "fra-fr"),
                "FRENCH" to setOf("fr", "fra", "fre", "fr-fr", "fr-ca", "fra-fr"),
                "FRANÇAIS" to setOf("fr", "fra", "fre", "fr-fr", "fr-ca", "fra-fr"),
                "EN" to setOf("en", "eng", "en-us", "en-gb", "eng-us", "eng-gb"),
                "ENGLISH" to setOf("en", "eng", "en-us", "en-gb", "eng-us", "eng-gb"),
                "ANGLAIS" to setOf("en", "eng", "en-us", "en-gb", "eng-us", "eng-gb"),
                "AR" to setOf("ar", "ara", "ar-sa", "ar-qa", "ar-ae"),
                "ARABIC" to setOf("ar", "ara", "ar-sa", "ar-qa", "ar-ae"),
                "ES" to setOf("es", "spa", "es-es"),
                "SPANISH" to setOf("es", "spa", "es-es"),
                "IT" to setOf("it", "ita", "it-it", "italian"),
                "ITALIAN" to setOf("it", "ita", "it-it", "italian"),
                "DE" to setOf("de", "deu", "ger", "de-de"),
                "GERMAN" to setOf("de", "deu", "ger", "de-de"),
                "TR" to setOf("tr", "tur", "tr-tr"),
                "TURKISH" to setOf("tr", "tur", "tr-tr"),
                "PT" to setOf("pt", "por", "pt-pt", "pt-br"),
                "PORTUGUESE" to setOf("pt", "por", "pt-pt", "pt-br"),
            )

        @JvmStatic
        fun matchesLanguage(
            tag: String?,
            language: String,
        ): Boolean {
            // Only the primary subtag counts: "en-US" matches as "en".
            val code = tag?.lowercase(Locale.ROOT)?.substringBefore('-')?.trim() ?: return false
            // Examples: tag "ENG-GB" with language "english" gives code "eng", which is in the
            // ENGLISH set, so the result is true. Tag "nl" with language "Dutch" has no key, so it
            // is checked against {"dutch"} and gives false. A null tag always gives false.
            return (languageAliases[language.uppercase(Locale.ROOT)] ?: setOf(language.lowercase(Locale.ROOT))).contains(code)
        }
    }

    private var durationMs2 = 0
    /**
     * Retry counter read by `resolveChannelUrl`. From 3 upward, even values swap the stream format
     * and odd values keep it.
     */
    private var attemptCount = 0

    private fun string(resId: Int): String = appContext.getString(resId)

    /**
     * Shows the pending subtitle prompt, if any, and waits for the viewer's answer.
     * Returns false when the viewer chose to leave playback.
     */
    private suspend fun askSubtitleChoice(): Boolean {
        // A null subtitle means there is nothing to ask, so playback goes on as if the viewer had
        // skipped.
        val subtitle = loadSubtitle(true) ?: return true
        val answer = CompletableDeferred<SubtitleChoice>()
        // The deferred is stored before the state is published, so the screen finds it ready to
        // complete as soon as it sees the subtitle.
        subtitleChoice = answer
        _subtitleState.value = subtitle
        // Suspends until the screen completes the deferred. If it never does, this coroutine stays
        // suspended until it is cancelled.
        return when (answer.await()) {
            SubtitleChoice.APPLY -> {
                applySubtitle()
                true
            }
            SubtitleChoice.SKIP -> true
            SubtitleChoice.EXIT -> {
                bitrateRange.tryEmit(Unit)
                false
            }
        }
    }

    /**
     * Once 90 % has been played, drops the title from continue-watching; a series only
     * when every one of its episodes has been watched.
     */
    private suspend fun clearContinueWatchingIfFinished(
        positionMs: Long,
        totalMs: Long,
    ) {
        // Returns early when the duration is unknown or too little has been played. Example: with
        // totalMs 3,600,000 the threshold is 3,240,000, so a position of 3,000,000 leaves the
        // entry in place.
        if (totalMs <= 0L || positionMs < totalMs * 0.9) return
        when (contentType) {
            ContentType.MOVIE -> {
                assetLoader.removeContinueWatching(assetLoader.continueWatchingKey(playlistId, VodType.MOVIE, title))
            }
            ContentType.SERIES -> {
                // Without a known series there is nothing to check, so the entry is kept.
                val series = seriesId ?: return
                // If `channelSource` is not a ChannelRepository, the cast throws inside
                // `runCatching`. That case and a failed fetch both end the method without removing
                // anything.
                val episodes =
                    runCatching { (channelSource as ChannelRepository).seriesEpisodes(playlistId, series) }
                        .getOrElse { return }
                // Required because `all` on an empty list is true, which would clear the entry for
                // a series with no episodes.
                if (episodes.isEmpty()) return
                val watched = contentRepository.watchedEpisodeIds(series)
                if (!episodes.all { it.id in watched }) return
                assetLoader.removeContinueWatching(assetLoader.continueWatchingKey(playlistId, VodType.SERIES, series))
            }
            else -> Unit
        }
    }

    /** Resolves the URL of the current channel of a live list. */
    private suspend fun resolveChannelUrl(): String? {
        if (!isLive() || _uiState.value.isCatchup) return null
        val channel = channels.getOrNull(channelIndex) ?: return null
        // A null stream URL from the repository ends resolution with null.
        var url = coroutineScope { apiClient.streamUrl(channel) } ?: return null
        // After repeated failures, every other attempt asks for the other stream format.
        if (attemptCount >= 3) {
            // Example: with `attemptCount` 4, "live/7.ts" becomes "live/7.m3u8". With 3 or 5 the
            // .ts URL is kept. A URL with any other ending is returned unchanged, whatever the
            // count.
            val alternate =
                if (url.endsWith(".ts", ignoreCase = true)) {
                    // `dropLast(3)` strips ".ts", and `dropLast(5)` below strips ".m3u8", before
                    // the other extension is appended.
                    url.dropLast(3) + ".m3u8"
                } else if (url.endsWith(".m3u8", ignoreCase = true)) {
                    url.dropLast(5) + ".ts"
                } else {
                    return url
                }
            if (attemptCount % 2 == 0) {
                Log.i("PlayerEngine", "asking the panel for the other form: ." + alternate.substringAfterLast('.'))
                url = alternate
            }
        }
        return url
    }

    private fun isAuthError(error: PlaybackException): Boolean {
        // Only an InvalidResponseCodeException cause carries a response code. Any other cause, or
        // no cause, counts as not an auth error.
        val invalidResponse = error.cause as? HttpDataSource.InvalidResponseCodeException
        return if (invalidResponse != null) {
            invalidResponse.responseCode in authErrorCodes
        } else {
            false
        }
    }
}
