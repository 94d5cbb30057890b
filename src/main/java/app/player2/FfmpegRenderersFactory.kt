/*
 * Sets up the player's renderers so that an FFmpeg audio renderer using the same sink is appended
 * after the default audio renderers. It also builds that sink with an optional stereo downmix
 * stage. Whether to downmix depends on the setting string, the detected output, the platform's
 * channel count and a scan of the device's decoders. The decision is made when the sink is built,
 * logged under the PlayerEngine tag, and reflects the output at that moment.
 */
package app.player2

import android.content.Context
import android.media.MediaCodecList
import android.os.Handler
import android.util.Log
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import app.audio.getMaxAudioChannels
import io.github.anilbeesetti.nextlib.media3ext.ffdecoder.FfmpegAudioRenderer

/**
 * Adds FFmpeg's audio renderer and, depending on the setting, the output and
 * the available decoders, folds multichannel audio down to stereo in the sink.
 */
internal class FfmpegRenderersFactory(context: Context, private val audioOutputSetting: String) :
    DefaultRenderersFactory(context) {
    override fun buildAudioRenderers(
        context: Context,
        extensionRenderMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        audioSink: AudioSink,
        eventHandler: Handler,
        eventListener: AudioRendererEventListener,
        out: ArrayList<Renderer>,
    ) {
        super.buildAudioRenderers(
            context, extensionRenderMode, mediaCodecSelector, enableDecoderFallback,
            audioSink, eventHandler, eventListener, out,
        )
        // Added after the default renderers, so the player chooses it for a format only when no
        // earlier renderer supports that format. Because it shares audioSink, its output also
        // passes through any downmix stage.
        out.add(FfmpegAudioRenderer(eventHandler, eventListener, audioSink))
    }

    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean,
    ): AudioSink {
        val deviceChannels = context.getMaxAudioChannels()
        val output = AudioOutputDetector.currentOutput(context)
        // Any setting other than always or never falls into the detection branch. Example: an
        // output that supports multichannel, reports 6 channels and sits on a device with a
        // maximum of 8 is folded only if no AC-3, E-AC-3, DTS or TrueHD decoder is found. An
        // output reporting 2 channels is always folded.
        val transcode = when (audioOutputSetting) {
            "always" -> true
            "never" -> false
            else -> if (output.supportsMultichannel && output.channelCount !in 1..2 && deviceChannels > 2) {
                // No fold when a decoder for one of these formats exists, or when the lookup fails.
                val hasDecoder = runCatching {
                    val mimeTypes = listOf("audio/ac3", "audio/eac3", "audio/vnd.dts", "audio/true-hd")
                    MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
                        !info.isEncoder && info.supportedTypes.any { type ->
                            mimeTypes.any { it.equals(type, ignoreCase = true) }
                        }
                    }
                }.getOrDefault(true)
                // hasDecoder being true, including when the codec lookup throws, means no fold.
                !hasDecoder
            } else {
                true
            }
        }
        Log.i(
            "PlayerEngine",
            "audio output: $output, platform says $deviceChannels channels, " +
                "setting=$audioOutputSetting, ${if (transcode) "folding 5.1 down to stereo" else "no fold"}",
        )
        val processors = if (transcode) arrayOf<AudioProcessor>(StereoDownmixProcessor()) else emptyArray()
        // Float output is requested only when the processor chain is empty, so the sink never runs
        // in float mode while the downmix stage is active.
        return DefaultAudioSink.Builder(context)
            .setAudioProcessors(processors)
            .setEnableFloatOutput(enableFloatOutput && processors.isEmpty())
            .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
            .build()
    }
}
