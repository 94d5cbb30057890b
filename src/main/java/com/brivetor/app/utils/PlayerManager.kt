/*
 * Wraps a single ExoPlayer with its DefaultTrackSelector, audio focus handling and StateFlows that
 * expose the tracks on offer. createPlayer releases any previous player, builds a selector that
 * caps automatic video at standard definition and prefers English audio, attaches a listener that
 * refreshes the quality and audio-track lists on every track change, and then requests focus.
 * Focus changes from the system drive playWhenReady and volume ducking, and abandonAudioFocus
 * undoes the ducking and marks focus as Lost. Every selection method rebuilds the selector
 * parameters and does nothing until createPlayer has run.
 */
package com.brivetor.app.utils

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Gestor del reproductor de video con soporte para:
 * - Audio focus
 * - Selección de calidad de video
 * - Selección de pistas de audio
 * - Subtítulos
 */
class PlayerManager(private val context: Context) {

    /**
     * Created together in createPlayer and cleared together in releasePlayer; the selection and
     * update methods return early while these are null.
     */
    private var exoPlayer: ExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    
    /**
     * Starts as Granted before any request is made; abandonAudioFocus sets Lost, and only the
     * focus-change callback sets it back to Granted, because requestAudioFocus reports its result
     * only through its return value.
     */
    private val _audioFocusState = MutableStateFlow<AudioFocusState>(AudioFocusState.Granted)
    val audioFocusState: StateFlow<AudioFocusState> = _audioFocusState.asStateFlow()
    
    private val _availableQualities = MutableStateFlow<List<VideoQuality>>(emptyList())
    val availableQualities: StateFlow<List<VideoQuality>> = _availableQualities.asStateFlow()
    
    private val _availableAudioTracks = MutableStateFlow<List<AudioTrack>>(emptyList())
    val availableAudioTracks: StateFlow<List<AudioTrack>> = _availableAudioTracks.asStateFlow()
    
    /**
     * Null when the service is missing, in which case requestAudioFocus returns false and play()
     * never starts playback.
     */
    private var audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * isDucked and originalVolume work as a pair: duckVolume saves the volume only once, so
     * repeated duck events do not overwrite the saved level, and restoreVolume writes it back only
     * while both are set.
     */
    private var isDucked = false
    private var originalVolume = -1

    /**
     * Obtiene el reproductor ExoPlayer actual
     */
    fun getPlayer(): ExoPlayer? = exoPlayer

    /**
     * Crea un nuevo reproductor con configuración optimizada
     */
    fun createPlayer(): ExoPlayer {
        // Release existing player if any
        releasePlayer()
        
        // Create track selector for quality management
        trackSelector = DefaultTrackSelector(context).apply {
            // Starting from the current parameters keeps the selector defaults; the SD cap limits
            // automatic choice, so larger tracks still appear in availableQualities and are used
            // only through an override.
            parameters = parameters.buildUpon()
                .setPreferredAudioLanguage("en")
                .setMaxVideoSizeSd()
                .build()
        }
        
        // Build ExoPlayer with optimized settings
        exoPlayer = ExoPlayer.Builder(context)
            .setTrackSelector(trackSelector!!)
            .setAudioAttributes(getAudioAttributes(), false)
            .setHandleAudioBecomingNoisy(true)
            .build()
            .apply {
                // This listener is what keeps availableQualities and availableAudioTracks in step
                // with the loaded media.
                addListener(createPlayerListener())
            }
        
        // Request audio focus
        requestAudioFocus()
        
        return exoPlayer!!
    }

    /**
     * Libera el reproductor actual
     */
    fun releasePlayer() {
        // Focus is given up before the player is released, which also restores a ducked volume and
        // sets the state to Lost.
        abandonAudioFocus()
        exoPlayer?.removeListener(createPlayerListener())
        exoPlayer?.release()
        exoPlayer = null
        trackSelector = null
    }

    /**
     * Obtiene atributos de audio optimizados
     */
    fun getAudioAttributes(): AudioAttributes {
        return AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
    }

    /**
     * Solicita el foco de audio
     */
    fun requestAudioFocus(): Boolean {
        val audioManager = this.audioManager ?: return false
        
        // From API 26 the request is an AudioFocusRequest object, stored in audioFocusRequest so
        // that the same object can be abandoned later.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestAudioFocusApi26(audioManager)
        } else {
            requestAudioFocusLegacy(audioManager)
        }
    }

    /**
     * Libera el foco de audio
     */
    fun abandonAudioFocus() {
        val audioManager = this.audioManager ?: return
        
        // On API 26+ a request is abandoned only if requestAudioFocusApi26 built one; otherwise
        // nothing is sent to the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let {
                audioManager.abandonAudioFocusRequest(it)
            }
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(audioFocusChangeListener)
        }
        
        audioFocusRequest = null
        restoreVolume()
        _audioFocusState.value = AudioFocusState.Lost
    }

    /**
     * Solicita foco de audio (API 26+)
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestAudioFocusApi26(audioManager: AudioManager): Boolean {
        // These are framework attributes, separate from the Media3 ones in getAudioAttributes, but
        // they use the same usage and content type.
        val playbackAttributes = android.media.AudioAttributes.Builder()
            .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
            .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MOVIE)
            .build()
        
        audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(playbackAttributes)
            .setOnAudioFocusChangeListener(audioFocusChangeListener)
            .build()
        
        val result = audioManager.requestAudioFocus(audioFocusRequest!!)
        // A delayed or failed result both return false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Solicita foco de audio (legacy)
     */
    @Suppress("DEPRECATION")
    private fun requestAudioFocusLegacy(audioManager: AudioManager): Boolean {
        val result = audioManager.requestAudioFocus(
            audioFocusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Listener para cambios de foco de audio
     */
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            // Regaining focus resumes playback and undoes any ducking.
            AudioManager.AUDIOFOCUS_GAIN -> {
                _audioFocusState.value = AudioFocusState.Granted
                exoPlayer?.playWhenReady = true
                restoreVolume()
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                _audioFocusState.value = AudioFocusState.Lost
                restoreVolume()
                exoPlayer?.playWhenReady = false
            }
            // A transient loss pauses without restoring the volume, so an earlier duck stays in
            // place until GAIN or LOSS arrives.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                _audioFocusState.value = AudioFocusState.LostTransient
                exoPlayer?.playWhenReady = false
            }
            // Playback continues here at the lowered volume.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                _audioFocusState.value = AudioFocusState.LostTransientCanDuck
                duckVolume()
            }
        }
    }

    /**
     * Reduce el volumen temporalmente
     */
    private fun duckVolume() {
        if (!isDucked) {
            // With a null audioManager this becomes -1, and restoreVolume then refuses to write it
            // back.
            originalVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: -1
            // Example: a volume of 15 gives 15 * 0.2 = 3.0, so 3; a volume of 4 gives 0.8, which
            // truncates to 0 and mutes the stream.
            val duckedVolume = (originalVolume * 0.2f).toInt().coerceAtLeast(0)
            // Flag 0 changes the volume without showing the system volume UI.
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, duckedVolume, 0)
            isDucked = true
        }
    }

    /**
     * Restaura el volumen original
     */
    private fun restoreVolume() {
        if (isDucked && originalVolume >= 0) {
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0)
            isDucked = false
        }
    }

    /**
     * Cambia la calidad de video
     */
    fun setVideoQuality(quality: VideoQuality?) {
        val selector = trackSelector ?: return
        val paramsBuilder = selector.parameters.buildUpon()
        
        // Null means automatic: removing the video overrides lets the selector's own constraints
        // pick the track.
        if (quality == null) {
            // Auto quality
            paramsBuilder.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
        } else {
            // Specific quality
            val player = exoPlayer ?: return
            val mappedTracks = player.currentTracks
            
            // Tracks are matched on exact width and height; break stops at the first match within
            // a group, but later video groups are still scanned, and setOverrideForType replaces
            // the earlier video override, so the last matching group wins. If nothing matches, the
            // parameters are rebuilt unchanged and any earlier override stays.
            for (groupIndex in 0 until mappedTracks.groups.size) {
                val group = mappedTracks.groups[groupIndex]
                if (group.type == C.TRACK_TYPE_VIDEO) {
                    for (trackIndex in 0 until group.length) {
                        val format = group.getTrackFormat(trackIndex)
                        if (format.width == quality.width && format.height == quality.height) {
                            val override = TrackSelectionOverride(
                                group.mediaTrackGroup,
                                trackIndex
                            )
                            paramsBuilder.setOverrideForType(override)
                            break
                        }
                    }
                }
            }
        }
        
        // Assigning the new parameters is what makes the selector choose tracks again.
        selector.parameters = paramsBuilder.build()
    }

    /**
     * Cambia la pista de audio
     */
    fun setAudioTrack(languageCode: String?) {
        val selector = trackSelector ?: return
        
        // This is only a preference, so the selector may still pick another language when none
        // matches; null removes the preference.
        selector.parameters = selector.parameters.buildUpon()
            .setPreferredAudioLanguage(languageCode)
            .build()
    }

    /**
     * Actualiza la lista de calidades disponibles
     */
    fun updateAvailableQualities() {
        val player = exoPlayer ?: return
        val qualities = mutableListOf<VideoQuality>()
        
        val mappedTracks = player.currentTracks
        for (groupIndex in 0 until mappedTracks.groups.size) {
            val group = mappedTracks.groups[groupIndex]
            if (group.type == C.TRACK_TYPE_VIDEO) {
                for (trackIndex in 0 until group.length) {
                    val format = group.getTrackFormat(trackIndex)
                    val quality = VideoQuality(
                        label = "${format.height}p",
                        width = format.width,
                        height = format.height,
                        bitrate = format.bitrate.toLong()
                    )
                    // Tracks are deduplicated by height, and the first width and bitrate seen are
                    // kept; 1920x1080, 1280x720 and a second 1280x720 at another bitrate give
                    // 1080p and 720p.
                    if (qualities.none { it.height == quality.height }) {
                        qualities.add(quality)
                    }
                }
            }
        }
        
        // Sorted highest first, so the list reads 1080p, 720p, and so on down.
        _availableQualities.value = qualities.sortedByDescending { it.height }
    }

    /**
     * Actualiza la lista de pistas de audio disponibles
     */
    fun updateAvailableAudioTracks() {
        val player = exoPlayer ?: return
        val tracks = mutableListOf<AudioTrack>()
        
        val mappedTracks = player.currentTracks
        for (groupIndex in 0 until mappedTracks.groups.size) {
            val group = mappedTracks.groups[groupIndex]
            if (group.type == C.TRACK_TYPE_AUDIO) {
                for (trackIndex in 0 until group.length) {
                    val format = group.getTrackFormat(trackIndex)
                    // The id falls back to the track index, which restarts at 0 in each group, so
                    // two groups without ids can produce the same id.
                    tracks.add(
                        AudioTrack(
                            id = format.id ?: trackIndex.toString(),
                            language = format.language,
                            label = format.label,
                            isSelected = group.isTrackSelected(trackIndex)
                        )
                    )
                }
            }
        }
        
        // Each call replaces the whole list, including the isSelected flags read from the current
        // selection.
        _availableAudioTracks.value = tracks
    }

    /**
     * Crea el listener para eventos del reproductor
     */
    private fun createPlayerListener(): Player.Listener {
        return object : Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                // Both lists are rebuilt from scratch on every track change.
                updateAvailableQualities()
                updateAvailableAudioTracks()
            }
        }
    }

    /**
     * Activa/desactiva subtítulos
     */
    fun setSubtitlesEnabled(enabled: Boolean, language: String? = null) {
        // Returns early until createPlayer has built a selector.
        val selector = trackSelector ?: return
        
        // Enabling turns the text track type on, clears ignored selection flags and sets the
        // preferred text language, and null clears that preference. Disabling turns the text
        // track type off, clears the preferred language and ignores the default-selection flag.
        selector.parameters = if (enabled) {
            selector.parameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setIgnoredTextSelectionFlags(0)
                .setPreferredTextLanguage(language)
                .build()
        } else {
            selector.parameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .setPreferredTextLanguage(null)
                .setIgnoredTextSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .build()
        }
    }

    /**
     * Verifica si el reproductor está reproduciendo
     */
    fun isPlaying(): Boolean = exoPlayer?.isPlaying == true

    /**
     * Pausa la reproducción
     */
    fun pause() {
        // Pausing keeps audio focus; only releasePlayer or abandonAudioFocus gives it up.
        exoPlayer?.playWhenReady = false
    }

    /**
     * Reanuda la reproducción
     */
    fun play() {
        // Focus is requested on every call, so a denied or delayed request leaves playback paused.
        if (requestAudioFocus()) {
            exoPlayer?.playWhenReady = true
        }
    }

    /**
     * Width, height and bitrate of 0 match no real track format, which sets this option apart from
     * the entries built by updateAvailableQualities.
     */
    companion object {
        /**
         * Crea la opción de calidad automática
         */
        fun createAutoQuality(): VideoQuality = VideoQuality(
            label = "Auto",
            width = 0,
            height = 0,
            bitrate = 0
        )
    }
}
