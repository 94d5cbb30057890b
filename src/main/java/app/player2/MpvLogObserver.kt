package app.player2

import android.util.Log
import dev.jdtech.mpv.MPVLib

/**
 * Copies mpv's log lines to the Android log under the tag "mpv"; lines more detailed than
 * mpv's info level (40) are dropped.
 */
class MpvLogObserver(val engine: MpvEngine) : MPVLib.LogObserver {
    override fun logMessage(prefix: String, level: Int, text: String) {
        // mpv levels: 10 fatal, 20 error, 30 warn, 40 info, 50 and up verbose.
        val priority = when {
            level <= 20 -> Log.ERROR
            level <= 30 -> Log.WARN
            level <= 40 -> Log.INFO
            else -> return
        }
        Log.println(priority, "mpv", "[$prefix] ${text.trimEnd()}")
    }
}
