/*
 * Writes audio decoder setup, input format, playback start, sink errors and underruns to the log
 * under the PlayerEngine tag. The video decoder callback alone goes beyond logging: it saves the
 * full decoder name on the view model and puts a shortened form into its UI state.
 */
package app.player2

import android.util.Log
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime

/** Logs the audio pipeline's events and records the name of the video decoder. */
internal class PlayerAnalyticsLogger(private val engine: PlayerViewModel) : AnalyticsListener {
    override fun onAudioDecoderInitialized(time: EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        Log.i("PlayerEngine", "audio decoder: $decoderName")
    }

    override fun onAudioInputFormatChanged(time: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        Log.i(
            "PlayerEngine",
            "audio in: ${format.sampleMimeType} ch=${format.channelCount} rate=${format.sampleRate} bitrate=${format.bitrate}",
        )
    }

    /**
     * Fires when the audio position starts to advance, so it marks actual output rather than
     * decoder readiness.
     */
    override fun onAudioPositionAdvancing(time: EventTime, positionUs: Long) {
        Log.i("PlayerEngine", "audio is now being heard")
    }

    /** The sink gave up on the data it was fed. */
    override fun onAudioSinkError(time: EventTime, audioSinkError: Exception) {
        Log.w("PlayerEngine", "audio sink refused it", audioSinkError)
    }

    /**
     * The buffer size in bytes is not logged. Only its length in milliseconds and the time since
     * the sink was last fed are logged.
     */
    override fun onAudioUnderrun(time: EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
        Log.w("PlayerEngine", "audio underrun: buffer ${bufferSizeMs}ms, ${elapsedSinceLastFeedMs}ms since last feed")
    }

    override fun onVideoDecoderInitialized(time: EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        Log.i("PlayerEngine", "video decoder: $decoderName")
        engine.decoderName = decoderName
        val state = engine.uiState.value
        // Shown without the "OMX."/"c2." prefix and the ".decoder" suffix; replaced on each new decoder.
        engine.uiState.value = state.copy(
            decoderName = run {
                // For example, c2.vendor.hevc.decoder becomes vendor.hevc and
                // OMX.vendor.avc.decoder becomes vendor.avc. ifBlank falls back to the full name
                // when stripping leaves nothing, as with a bare ".decoder".
                decoderName.removePrefix("OMX.").removePrefix("c2.").removeSuffix(".decoder").ifBlank { decoderName }
            },
        )
    }
}
