/*
 * Holds player state for one media item and publishes it as a StateFlow of PlayerUiState for the
 * UI, with one-off user messages in a separate nullable string flow. When media3 reports a Tracks
 * snapshot, handleTracks logs it and checks that some audio track can be decoded. It then turns
 * each audio and text track into a StreamItem labelled by getTrackLabel, publishes both lists and
 * runs automatic audio and subtitle selection. switchToMpv moves playback off the ExoPlayer
 * instance onto mpv: it records the resume point, unbinds or releases the player, clears the track
 * lists and reopens the same URL. The isMpv and isBuffering flags are shared by these paths and
 * block repeated handoffs.
 */
package app.player

import android.content.Context
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Tracks
import app.account.AccountStore
import p2.FormatStringCache
import app.playback.CodecChecker
import app.playback.PlaybackRepository
import app.prefs.AppPreferences
import app.source.TrackGroupInfo
import app.state.ObservableValue
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * sharedPlayer decides who owns the ExoPlayer held in exoPlayerState. If this model owns it,
 * switchToMpv stops and releases it; if sharedSession owns it, switchToMpv only detaches.
 */
class PlayerViewModel(
    val context: Context,
    val settings: AccountStore,
    val preferences: AppPreferences,
    val sharedSession: SharedPlayerSession,
    val controller: PlaybackController,
    val playbackRepository: PlaybackRepository,
    val codecChecker: CodecChecker,
    val contentType: ContentType,
    val mediaId: String,
    val sharedPlayer: Boolean,
    val analyticsListener: PlayerAnalyticsListener,
    val exoPlayerState: ObservableValue,
    val playerBinding: PlayerBinding,
    val playerListener: PlayerListener,
) : androidx.lifecycle.c0_2() {
    /**
     * Forces hasSubtitleTracks to true in handleTracks even when the stream has only caption
     * tracks or no text tracks.
     */
    var forceSubtitles = false
    var lastUrl: String? = null
    /**
     * Set by switchToMpv once a handoff starts. While true, automatic handoffs from switchToMpv
     * and handleTracks are refused, so a second error during the switch cannot start another one.
     */
    var isBuffering = false
    /**
     * When non-null, buildTrackList expands only the group in groupedStreams whose id matches.
     */
    var selectedGroupId: Long? = null
    /**
     * Lower bound for the resume point in switchToMpv: if the player reports 0 ms after a failure
     * but this holds 90000, playback resumes at 90 s.
     */
    var resumePositionMs = 0L
    var fadingOut = false
    var subtitleLanguage: String? = null
    var watchTimeJob: R4.r0_2? = null
    var startTimeMs = 0L
    var activePlaybackTimeMs = 0L
    var skipHdr10 = false
    var audioLanguage: String? = null
    var reconnectCount = 0
    var retryJob: R4.q_2? = null
    var audioSelectedFirst = false
    var currentMediaType = 0
    var catchupEndMs: Long? = null
    var lastErrorTimeMs = 0L
    var lastBufferMs = 0L
    var isRecovering = false
    var recoveryStartMs = 0L
    var title: String? = null

    val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()
    val formatCache = FormatStringCache()
    /**
     * True once playback has been handed to mpv. While set, switchToMpv returns false and
     * handleTracks skips its logging and decoder check.
     */
    var isMpv = false
    val audioLanguages = ArrayList<String>()

    /**
     * Being a StateFlow, it keeps only the latest message and does not notify collectors again if
     * the same string is emitted twice in a row.
     */
    val _errorEvents = MutableStateFlow<String?>(null)
    val errorEvents: StateFlow<String?> = _errorEvents.asStateFlow()

    var displayName: String? = null
    var retryCount = 0
    var lastErrorPositionMs = 0L
    var episodeQueue: List<Any?> = emptyList()
    var groupedStreams: List<Pair<TrackGroupInfo, List<Any?>>> = emptyList()

    // Releases ExoPlayer and reopens the current stream in mpv at the last known position.
    fun switchToMpv(reason: String, manual: Boolean): Boolean {
        if (isMpv) return false
        // Automatic switches need the player_auto_switch_mpv preference (default on) and no
        // handoff already in progress; a manual request skips both checks.
        if (!manual && (!preferences.sharedPreferences.getBoolean("player_auto_switch_mpv", true) || isBuffering)) {
            return false
        }
        // There is nothing to hand over without a non-blank stream URL.
        val url = _uiState.value.streamUrl?.takeIf { !it.isBlank() } ?: return false
        Log.w("PlayerEngine", "handing the stream to mpv: $reason")
        if (codecChecker.isUnsupportedByMpv(url)) return false
        // The flags are set only after every refusal check has passed, so a false return leaves
        // the model unchanged.
        isBuffering = true
        isMpv = true
        if (!manual) {
            _errorEvents.tryEmit("Switched to mpv automatically because the selected player could not play this stream. Disable automatic switching in Settings > Playback to change this.")
        }
        // Clears the error and recovery bookkeeping used with ExoPlayer so it does not carry over
        // into the mpv session.
        lastErrorPositionMs = -1L
        lastErrorTimeMs = 0L
        isRecovering = false
        recoveryStartMs = 0L
        val player = exoPlayer()
        // Read before the player is released below. The larger of the clamped player position and
        // resumePositionMs wins, so a player reset to 0 does not lose progress.
        val resumeAt = maxOf(player?.currentPosition?.coerceAtLeast(0L) ?: 0L, resumePositionMs)
        // A shared player only has its listeners removed and is unbound and detached, so it stays
        // alive; any failure in detach is swallowed by runCatching.
        if (sharedPlayer) {
            exoPlayer()?.removeListener(playerListener)
            exoPlayer()?.removeAnalyticsListener(analyticsListener)
            exoPlayer()?.let { playerBinding.unbind(it) }
            runCatching { sharedSession.detach(false) }
        } else {
            // A player owned by this model is unbound, stopped and released.
            exoPlayer()?.let {
                it.removeListener(playerListener)
                playerBinding.unbind(it)
                it.stop()
                it.release()
            }
        }
        exoPlayerState.value = null
        // The track lists are emptied because they described the released player, and the bumped
        // playerKey gives the UI state a new value for the new engine.
        _uiState.value = _uiState.value.copy(
            isLoading = true,
            isBuffering = true,
            playerKey = _uiState.value.playerKey + 1,
            audioTracks = emptyList(),
            subtitleTracks = emptyList(),
            playerError = null,
        )
        openStream(url, emptyList())
        // The seek comes after openStream so it applies to the newly opened stream; a resume point
        // of 0 leaves playback at the start.
        if (resumeAt > 0L) {
            controller.seekTo(resumeAt)
        }
        return true
    }

    /**
     * Takes the first non-blank of: the format label, the language's display name (or the raw code
     * upper-cased), a closed-caption string for CEA-608/708, and finally a 1-based "Track n".
     * Audio labels then get a codec, rate and channel suffix, e.g. an English AAC track at 48000
     * Hz with 2 channels becomes "English · AAC 48kHz stereo".
     */
    fun getTrackLabel(group: Tracks.Group, index: Int): String {
        val format = group.getTrackFormat(index)
        val label = format.label?.takeIf { it.isNotBlank() }
            ?: format.language?.takeIf { it.isNotBlank() }?.let {
                val locale = runCatching { Locale(it).displayLanguage }.getOrNull()
                    ?.replaceFirstChar { c -> c.uppercase() }
                locale?.takeIf { l -> l.isNotBlank() } ?: it.uppercase()
            }
            ?: when (format.sampleMimeType) {
                MimeTypes.APPLICATION_CEA708, MimeTypes.APPLICATION_CEA608 -> context.getString(R.string.closed_captions)
                else -> "Track ${index + 1}"
            }
        if (group.type != C.TRACK_TYPE_AUDIO) return label

        val parts = mutableListOf<String>()
        // Known MIME types get short names, and both E-AC-3 variants share one. Any other type
        // uses its upper-cased subtype after the slash, and a null MIME adds no codec part.
        val codec = when (format.sampleMimeType) {
            MimeTypes.AUDIO_AC3 -> "AC-3"
            MimeTypes.AUDIO_E_AC3 -> "E-AC-3"
            MimeTypes.AUDIO_E_AC3_JOC -> "E-AC-3"
            MimeTypes.AUDIO_AAC -> "AAC"
            MimeTypes.AUDIO_MPEG -> "MP3"
            MimeTypes.AUDIO_MPEG_L2 -> "MP2"
            MimeTypes.AUDIO_AC4 -> "AC-4"
            MimeTypes.AUDIO_TRUEHD -> "TrueHD"
            MimeTypes.AUDIO_DTS -> "DTS"
            MimeTypes.AUDIO_DTS_HD -> "DTS-HD"
            MimeTypes.AUDIO_FLAC -> "FLAC"
            MimeTypes.AUDIO_OPUS -> "Opus"
            MimeTypes.AUDIO_VORBIS -> "Vorbis"
            else -> format.sampleMimeType?.substringAfter('/')?.uppercase()
        }
        codec?.let { parts.add(it) }
        if (format.sampleRate != Format.NO_VALUE) {
            // Whole kHz values print without decimals (48000 gives 48kHz), others keep one decimal
            // (44100 gives 44.1kHz).
            val khz = format.sampleRate / 1000f
            parts.add(if (khz % 1f == 0f) "${khz.toInt()}kHz" else "%.1fkHz".format(khz))
        }
        if (format.channelCount != Format.NO_VALUE) {
            // Counts of 6 and 8 are shown as 5.1 and 7.1 layouts; any other unnamed count prints
            // as e.g. 3ch.
            parts.add(when (format.channelCount) {
                1 -> "mono"
                2 -> "stereo"
                6 -> "5.1"
                8 -> "7.1"
                else -> "${format.channelCount}ch"
            })
        }
        // With no codec, rate or channel information, the label is returned unchanged.
        val suffix = parts.takeIf { it.isNotEmpty() }?.joinToString(" ")
        return if (suffix != null) "$label \u00b7 $suffix" else label
    }

    /**
     * Readiness here is just the canUseCast flag of the current UI state.
     */
    fun isReady(): Boolean {
        return _uiState.value.canUseCast
    }

    /**
     * Flattens groupedStreams into one list: each group's TrackGroupInfo, followed by its entries
     * only when its id equals selectedGroupId. With groups A and B and B selected, the result is
     * A, B, then B's entries; with no selection it is just A, B.
     */
    fun buildTrackList(): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        for (pair in groupedStreams) {
            val (trackGroupInfo, selectedIndices) = pair
            val tracks = listOf<Any?>(trackGroupInfo)
            val selectedIndicesForGroup = when {
                selectedGroupId != null && trackGroupInfo.id == selectedGroupId ->
                    selectedIndices
                else -> emptyList()
            }
            result.addAll(tracks + selectedIndicesForGroup)
        }
        return result
    }

    fun isLocalStream(): Boolean {
        // A null lastUrl counts as not local. The smb, file and content schemes match
        // case-insensitively, and a leading slash counts as a plain file path.
        val url = lastUrl ?: ""
        return url.startsWith("smb://", ignoreCase = true)
                || url.startsWith("file://", ignoreCase = true)
                || url.startsWith("content://", ignoreCase = true)
                || url.startsWith("/")
    }

    /**
     * Called with each new Tracks snapshot. It rebuilds both track lists from scratch and
     * overwrites those in the UI state, so it can run repeatedly.
     */
    fun handleTracks(tracks: Tracks) {
        if (!isMpv) {
            val videoGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO }
            for (group in videoGroups) {
                for (i in 0 until group.length) {
                    val format = group.getTrackFormat(i)
                    Log.i("PlayerEngine", "video track: ${format.sampleMimeType} codecs=${format.codecs} " +
                        "${format.width}x${format.height} ${format.frameRate}fps " +
                        "bitrate=${format.bitrate} colour=${format.colorInfo} " +
                        "supported=${group.isTrackSupported(i)} selected=${group.isTrackSelected(i)}")
                }
            }
            val audioGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
            for (group in audioGroups) {
                for (i in 0 until group.length) {
                    val format = group.getTrackFormat(i)
                    Log.i("PlayerEngine", "audio track: ${format.sampleMimeType} ch=${format.channelCount} " +
                        "rate=${format.sampleRate} supported=${group.isTrackSupported(i)} selected=${group.isTrackSelected(i)}")
                }
            }
            // A labelled run block lets the checks exit early with return@losingAudioDecoder
            // without leaving handleTracks.
            run losingAudioDecoder@{
                // Only a title with no audio track this device can decode is handed to mpv,
                // which may decode formats the device cannot.
                if (audioGroups.isEmpty()) {
                    Log.i("PlayerEngine", "this title offers no audio track at all")
                    return@losingAudioDecoder
                }
                // One decodable track in any audio group is enough to skip the handoff.
                val anySupported = audioGroups.any { group ->
                    (0 until group.length).any { i -> group.isTrackSupported(i) }
                }
                if (anySupported) return@losingAudioDecoder
                val mime = audioGroups.firstOrNull()?.getTrackFormat(0)?.sampleMimeType
                Log.w("PlayerEngine", "no decoder for this title's audio: ${mime ?: ""}")
                // A handoff needs the auto-switch preference, no handoff in progress, non-live
                // content, and a non-blank URL that mpv accepts.
                val seamlessHandoff = preferences.sharedPreferences.getBoolean("player_auto_switch_mpv", true) &&
                    !isMpv && !isBuffering && contentType != ContentType.LIVE &&
                    _uiState.value.streamUrl?.isBlank() == false &&
                    !codecChecker.isUnsupportedByMpv(_uiState.value.streamUrl!!)
                var switched = false
                if (seamlessHandoff) {
                    Log.i("PlayerEngine", "handing this title to mpv for its audio")
                    // The missing decoder is reported as a PlaybackException with
                    // ERROR_CODE_DECODING_FORMAT_UNSUPPORTED. The Boolean result decides whether
                    // the user still sees the unsupported-audio message.
                    switched = handlePlaybackError(PlaybackException(
                        "This device has no decoder for the audio",
                        null,
                        androidx.media3.common.PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED
                    ))
                }
                if (!switched) {
                    val msg = context.getString(R.string.error_audio_unsupported)
                    _errorEvents.tryEmit(msg)
                }
            }
        }
        val audioTracks = ArrayList<StreamItem>()
        val subTracks = ArrayList<StreamItem>()
        var embeddedCcTrack: StreamItem? = null
        var hasSubSelected = false

        for (trackGroup in tracks.groups) {
            when (trackGroup.type) {
                C.TRACK_TYPE_AUDIO -> {
                    for (i in 0 until trackGroup.length) {
                        val format = trackGroup.getTrackFormat(i)
                        // The dub role and default selection flags are read from the format
                        // bitmasks and stored on each StreamItem.
                        val isDub = (format.roleFlags and C.ROLE_FLAG_DUB) != 0
                        val isDefault = (format.selectionFlags and C.SELECTION_FLAG_DEFAULT) != 0
                        audioTracks.add(StreamItem(
                            trackGroup.mediaTrackGroup, i,
                            getTrackLabel(trackGroup, i),
                            trackGroup.isTrackSelected(i),
                            trackGroup.getTrackFormat(i).language, isDub, isDefault))
                    }
                }
                C.TRACK_TYPE_TEXT -> {
                    for (i in 0 until trackGroup.length) {
                        val format = trackGroup.getTrackFormat(i)
                        val isEmbeddedCc = format.sampleMimeType == MimeTypes.APPLICATION_CEA608 ||
                            format.sampleMimeType == MimeTypes.APPLICATION_CEA708
                        // Only an unselected CEA-608/708 track is kept as the caption candidate;
                        // when there are several, the last one seen wins.
                        if (isEmbeddedCc && !trackGroup.isTrackSelected(i)) {
                            val label = getTrackLabel(trackGroup, i)
                            embeddedCcTrack = StreamItem(
                                trackGroup.mediaTrackGroup, i,
                                label, false,
                                trackGroup.getTrackFormat(i).language, embeddedCc = true
                            )
                        }
                        if (trackGroup.isTrackSelected(i)) hasSubSelected = true
                        // Every text track, captions included, goes into the subtitle list,
                        // flagged with embeddedCc when it is a caption track.
                        subTracks.add(StreamItem(
                            trackGroup.mediaTrackGroup, i,
                            getTrackLabel(trackGroup, i),
                            trackGroup.isTrackSelected(i),
                            trackGroup.getTrackFormat(i).language,
                            embeddedCc = isEmbeddedCc))
                    }
                }
            }
        }

        // The per-track summary is built only when INFO logging is enabled for the PlayerTracks
        // tag. Selected tracks are marked with an asterisk and unsupported ones with !unsupported.
        if (Log.isLoggable("PlayerTracks", Log.INFO)) {
            val textTracks = tracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
            val dbg = textTracks.flatMap { group ->
                List(group.length) { i ->
                    val f = group.getTrackFormat(i)
                    "${f.sampleMimeType ?: "?"}/${f.language ?: "-"}" +
                        (if (group.isTrackSelected(i)) "*" else "") +
                        (if (group.isTrackSupported(i)) "" else "!unsupported")
                }
            }.ifEmpty { listOf("none") }.joinToString(",")
            val audioCount = tracks.groups.count { it.type == C.TRACK_TYPE_AUDIO }
            val player = exoPlayer()
            Log.i("PlayerTracks", "text=$dbg audio=$audioCount live=${player?.isCurrentMediaItemLive ?: false}")
        }
        val finalAudio = disambiguateLabels(audioTracks)
        val finalSubs = disambiguateLabels(subTracks)
        // Caption tracks alone do not count toward hasSubtitleTracks.
        val hasAnySub = subTracks.any { !it.embeddedCc }
        _uiState.value = _uiState.value.copy(
            audioTracks = finalAudio,
            subtitleTracks = finalSubs,
            hasSubtitleSelected = hasSubSelected,
            hasSubtitleTracks = hasAnySub || forceSubtitles,
        )

        // Runs after the UI state holds the new lists, audio first and then subtitles.
        autoSelectAudioTrack(finalAudio)
        autoSelectSubtitleTrack(finalSubs)

        // Turn on the embedded closed-caption track when automatic subtitle selection is enabled
        if (embeddedCcTrack != null && !audioSelectedFirst &&
            preferences.sharedPreferences.getBoolean("subtitle_auto_select", true)
        ) {
            // Requires audioSelectedFirst to be false and the subtitle_auto_select preference
            // (default on). Nothing happens when every caption track was already selected, because
            // no candidate was kept.
            onStreamRemoved(embeddedCcTrack)
        }
    }
}
