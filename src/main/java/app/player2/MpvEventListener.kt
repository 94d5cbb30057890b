package app.player2

import android.util.Log
import dev.jdtech.mpv.MPVLib
import mpv.MpvObserver

/**
 * Maps mpv event ids and observed property changes onto MpvEngine fields, then reports through
 * MpvEngine.postState (paused is not ready, buffering is idle) or the engine's callback queue.
 */
class MpvEventListener(val engine: MpvEngine) : MpvObserver {

    override fun onEvent(event: Int) {
        when (event) {
            // MPV_EVENT_FILE_LOADED
            8 -> {
                engine.fileLoaded = true
                // Apply a seek that was held back until the file was loaded.
                engine.pendingSeekMs?.let { ms ->
                    engine.pendingSeekMs = null
                    // Integer division drops the sub-second part, so 90500 ms seeks to 90 s.
                    val sec = ms / 1000
                    Log.i("MpvEngine", "seek held until the file loaded: ${sec}s")
                    // A failing seek command is swallowed, and the pending value is already
                    // cleared, so it is not retried.
                    runCatching { MPVLib.command(arrayOf("seek", sec.toString(), "absolute")) }
                }
            }
            // MPV_EVENT_END_FILE
            7 -> {
                engine.ready = false
                // Idle is reported as false here whatever engine.idle holds.
                engine.postState(paused = true, buffering = false)
            }
            // MPV_EVENT_PLAYBACK_RESTART
            21 -> {
                engine.idle = false
                engine.ready = true
                engine.postState(paused = !engine.ready, buffering = engine.idle)
                // The first restart after a load is the file's first frame.
                if (!engine.firstFrameShown) {
                    engine.firstFrameShown = true
                    engine.callbackQueue.post { engine.onFirstFrame?.invoke() }
                }
            }
        }
    }

    override fun onDoubleProperty(property: String, value: Double) {
        when (property) {
            "time-pos" -> engine.positionMs = (value * 1000).toLong()
            "duration" -> engine.durationMs = (value * 1000).toLong()
            "speed" -> if (value > 0.0) engine.playbackSpeed = value.toFloat()
        }
    }

    override fun onLongProperty(property: String, value: Long) {
        when (property) {
            "width" -> engine.videoWidth = value.toInt()
            "height" -> engine.videoHeight = value.toInt()
            else -> return
        }
        // Posts only when both values are positive, so a zero or unset side never reaches
        // VideoSizeTask.
        if (engine.videoWidth > 0 && engine.videoHeight > 0) {
            engine.callbackQueue.post(VideoSizeTask(engine, engine.videoWidth, engine.videoHeight))
        }
    }

    override fun onStringProperty(property: String, value: String) {
        when (property) {
            "sub-text" -> {
                // Apply the tag pattern, turn escaped `\N` / `\n` into real newlines and trim.
                val clean = MpvEngine.ASS_TAG_REGEX.replace(value, "")
                    .replace("\\N", "\n")
                    .replace("\\n", "\n")
                    .trim()
                engine.callbackQueue.post(StringAction(engine, clean, 1))
            }

            "hwdec-current" -> {
                // Any decoder name containing "mediacodec", in any letter case, counts as
                // hardware.
                val isHardware = value.contains("mediacodec", ignoreCase = true)
                // Without a surface the decoder change is dropped.
                val surface = engine.surface ?: return
                // The surface switch runs on the engine's callback queue.
                engine.callbackQueue.post(HwdecSwitchAction(engine, surface, isHardware, value, this))
            }
        }
    }

    override fun onFlagProperty(property: String, value: Boolean) {
        when (property) {
            "paused-for-cache" -> {
                engine.idle = value
                engine.postState(paused = !engine.ready, buffering = engine.idle)
            }

            "pause" -> {
                engine.ready = !value
                engine.postState(paused = !engine.ready, buffering = engine.idle)
            }
        }
    }
}
