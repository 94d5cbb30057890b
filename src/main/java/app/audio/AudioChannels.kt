package app.audio

import android.content.Context
import android.media.AudioManager

/**
 * The largest channel count that any audio output of the device reports, or 2 when none reports
 * a count.
 */
fun Context.getMaxAudioChannels(): Int {
    val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return 2
    val counts = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).flatMap { it.channelCounts.asIterable() }
    return counts.maxOrNull() ?: 2
}
