/*
 * Supplies ExoPlayer renderers whose audio sink is given a fixed capability set instead of a
 * detected one. The set lists compressed surround encodings, so the sink treats them as supported
 * output.
 */
package app.player2

import android.content.Context
import android.media.AudioFormat
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioCapabilities
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink

@UnstableApi
open class CustomRenderersFactory(context: Context) : DefaultRenderersFactory(context) {
    /**
     * Float output stays off whatever enableFloatOutput says, while the playback-params flag
     * passes through. The method is final, so subclasses keep this sink.
     */
    final override fun buildAudioSink(context: Context, enableFloatOutput: Boolean, enableAudioTrackPlaybackParams: Boolean): AudioSink {
        return DefaultAudioSink.Builder(context)
            .setAudioCapabilities(SURROUND_CAPABILITIES)
            .setEnableFloatOutput(false)
            .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
            .build()
    }

    companion object {
        /**
         * Covers 16-bit PCM plus AC3, E-AC3, E-AC3 JOC, DTS, DTS-HD and TrueHD, with at most 8
         * channels.
         */
        val SURROUND_CAPABILITIES = AudioCapabilities(
            intArrayOf(
                AudioFormat.ENCODING_PCM_16BIT,
                AudioFormat.ENCODING_AC3,
                AudioFormat.ENCODING_E_AC3,
                AudioFormat.ENCODING_E_AC3_JOC,
                AudioFormat.ENCODING_DTS,
                AudioFormat.ENCODING_DTS_HD,
                AudioFormat.ENCODING_DOLBY_TRUEHD
            ),
            8
        )
    }
}
