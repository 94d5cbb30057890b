package app.player2

import android.content.Context
import androidx.media3.exoplayer.DefaultRenderersFactory
import io.github.anilbeesetti.nextlib.media3ext.ffdecoder.FfmpegLibrary

/**
 * Picks the renderers factory: FFmpeg's audio renderer is added only when its native library
 * loads, and passthrough keeps compressed surround audio for the receiver.
 */
object RenderersFactoryProvider {

    /**
     * Computed once on first use and reused by every later call.
     */
    val renderersFlag = lazy { useExtensionRenderers() }

    // True when the FFmpeg native library of the extension loads on this device.
    private fun useExtensionRenderers(): Boolean = runCatching { FfmpegLibrary.isAvailable() }.getOrDefault(false)

    fun createRenderersFactory(context: Context, stereoDownmix: String?, passthrough: Boolean): DefaultRenderersFactory {
        if (!renderersFlag.value) {
            if (passthrough) {
                return CustomRenderersFactory(context)
            }
            return DefaultRenderersFactory(context)
        }

        // Only the FFmpeg factory without passthrough receives the downmix setting.
        if (passthrough) {
            return FfmpegPassthroughRenderersFactory(context)
        }
        return FfmpegRenderersFactory(context, stereoDownmix.orEmpty())
    }
}
