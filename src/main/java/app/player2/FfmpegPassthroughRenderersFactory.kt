/*
 * Renderers factory that keeps every audio renderer the parent class adds. It then adds an FFmpeg
 * audio renderer that shares the same audio sink, event handler and listener.
 */
package app.player2

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import io.github.anilbeesetti.nextlib.media3ext.ffdecoder.FfmpegAudioRenderer

class FfmpegPassthroughRenderersFactory(context: Context) : CustomRenderersFactory(context) {
    override fun buildAudioRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        audioSink: AudioSink,
        eventHandler: Handler,
        eventListener: AudioRendererEventListener,
        out: ArrayList<Renderer>,
    ) {
        // Calling super first fills out with the default audio renderers. Because earlier entries
        // take precedence for formats they support, FFmpeg decoding is only a fallback for formats
        // those renderers cannot handle.
        super.buildAudioRenderers(
            context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, audioSink, eventHandler, eventListener, out,
        )
        // Appended after the default renderers, so the FFmpeg decoder comes last in the list.
        out += FfmpegAudioRenderer(eventHandler, eventListener, audioSink)
    }
}
