package app.player2

import android.util.Log
import android.view.Surface

/**
 * Runs when mpv changes its video decoder. The "mediacodec_embed" output shows only pictures that
 * a hardware decoder renders, so a software decoder moves the picture to the "gpu" output and a
 * hardware decoder back; the output is applied by attaching the same surface again.
 */
class HwdecSwitchAction(
    val engine: MpvEngine,
    val surface: Surface,
    val isHardware: Boolean,
    val decoder: String,
    val listener: MpvEventListener,
) : () -> Unit {
    override fun invoke() {
        val gpu = !isHardware
        // Nothing to do when the output already fits, or the surface was replaced meanwhile.
        if (engine.gpuOutput == gpu || engine.surface !== surface) return
        Log.i("MpvEngine", "decoder now '$decoder'; video output ${if (gpu) "gpu" else "mediacodec_embed"}")
        engine.gpuOutput = gpu
        engine.releaseSurface()
        engine.attachSurface(surface)
    }
}
