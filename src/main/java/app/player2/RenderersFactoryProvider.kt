package app.player2

import android.content.Context
import androidx.media3.exoplayer.DefaultRenderersFactory

/**
 * Computed once on first use and reused by every later call.
 */
private val renderersFlag = lazy { useExtensionRenderers() }

fun createRenderersFactory(context: Context, audioCapabilities: String?, useAlternativeScaling: Boolean): DefaultRenderersFactory {
    if (!renderersFlag.value) {
        if (useAlternativeScaling) {
            return CustomRenderersFactory(context)
        }
        return DefaultRenderersFactory(context)
    }

    // Only the FFmpeg factory without alternative scaling receives audioCapabilities.
    if (useAlternativeScaling) {
        return FfmpegRenderersFactory2(context)
    }
    return FfmpegRenderersFactory(context, audioCapabilities)
}
