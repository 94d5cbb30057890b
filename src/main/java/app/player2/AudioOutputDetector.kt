package app.player2

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager

/**
 * Tells which output the sound goes to: an HDMI or other digital link when one is connected,
 * else the first output the system lists.
 */
object AudioOutputDetector {

    /**
     * channelCount is 0 when the output does not say; supportsMultichannel is true when it
     * reports more than two channels or takes a compressed surround format.
     */
    data class Output(val name: String, val channelCount: Int, val supportsMultichannel: Boolean) {
        override fun toString() = "$name, ${if (channelCount > 0) "$channelCount channels" else "channels unknown"}" +
            if (supportsMultichannel) ", multichannel" else ""
    }

    private val digitalTypes = setOf(
        AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_HDMI_ARC, AudioDeviceInfo.TYPE_HDMI_EARC,
        AudioDeviceInfo.TYPE_LINE_DIGITAL, AudioDeviceInfo.TYPE_USB_DEVICE, AudioDeviceInfo.TYPE_USB_HEADSET,
    )

    private val surroundEncodings = setOf(
        AudioFormat.ENCODING_AC3, AudioFormat.ENCODING_E_AC3, AudioFormat.ENCODING_E_AC3_JOC,
        AudioFormat.ENCODING_DTS, AudioFormat.ENCODING_DTS_HD, AudioFormat.ENCODING_DOLBY_TRUEHD,
    )

    fun currentOutput(context: Context): Output {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val outputs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        val device = outputs.firstOrNull { it.type in digitalTypes } ?: outputs.firstOrNull()
            ?: return Output("none", 0, false)
        val channels = device.channelCounts.maxOrNull() ?: 0
        val multichannel = channels > 2 || device.encodings.any { it in surroundEncodings }
        return Output(device.productName?.toString()?.ifBlank { null } ?: "type ${device.type}", channels, multichannel)
    }
}
