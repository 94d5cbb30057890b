package app.player2

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes

/** The text badges of the playing video and audio formats: resolution, HDR kind, codec, audio kind. */
object MediaBadges {
    fun fromFormats(video: Format?, audio: Format?): List<String> {
        val badges = ArrayList<String>()
        if (video != null) {
            val height = video.height
            when {
                height >= 2160 -> badges.add("4K")
                height >= 1080 -> badges.add("1080p")
                height >= 720 -> badges.add("720p")
                height > 0 -> badges.add("SD")
            }
            val mime = video.sampleMimeType
            when {
                mime == MimeTypes.VIDEO_DOLBY_VISION -> badges.add("DV")
                video.colorInfo?.colorTransfer == C.COLOR_TRANSFER_ST2084 -> badges.add("HDR10")
                video.colorInfo?.colorTransfer == C.COLOR_TRANSFER_HLG -> badges.add("HLG")
            }
            when (mime) {
                MimeTypes.VIDEO_H265 -> badges.add("HEVC")
                MimeTypes.VIDEO_AV1 -> badges.add("AV1")
                MimeTypes.VIDEO_H264 -> badges.add("AVC")
                MimeTypes.VIDEO_VP9 -> badges.add("VP9")
            }
        }
        if (audio != null) {
            when (audio.sampleMimeType) {
                MimeTypes.AUDIO_E_AC3_JOC, MimeTypes.AUDIO_TRUEHD -> badges.add("Atmos")
                MimeTypes.AUDIO_DTS, MimeTypes.AUDIO_DTS_HD -> badges.add("DTS")
                MimeTypes.AUDIO_AC3, MimeTypes.AUDIO_E_AC3 -> badges.add("Dolby")
            }
            when (audio.channelCount) {
                8 -> badges.add("7.1")
                6 -> badges.add("5.1")
                2 -> badges.add("Stereo")
            }
        }
        return badges
    }
}

/** What the display can show of HDR. */
data class DisplayCapabilities(val supportsDolbyVision: Boolean, val supportsHdr10: Boolean)

fun queryDisplayCapabilities(context: Context): DisplayCapabilities {
    val display = (context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager)?.getDisplay(Display.DEFAULT_DISPLAY)
    val types = runCatching { display?.hdrCapabilities?.supportedHdrTypes }.getOrNull() ?: IntArray(0)
    return DisplayCapabilities(
        supportsDolbyVision = Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION in types,
        supportsHdr10 = Display.HdrCapabilities.HDR_TYPE_HDR10 in types,
    )
}

/**
 * Tells streams ExoPlayer cannot open itself (RTMP, RTSP, UDP multicast, MMS); the player shows a
 * notice for them. [lastDetection] keeps the last kind found, until a channel switch clears it.
 */
object StreamFormatDetector {
    @Volatile
    var lastDetection: String? = null

    fun detect(url: String): String? {
        val scheme = url.substringBefore("://", "").lowercase()
        val kind = when (scheme) {
            "rtmp", "rtmps" -> "RTMP"
            "rtsp" -> "RTSP"
            "udp", "rtp" -> "UDP"
            "mms", "mmsh" -> "MMS"
            else -> null
        }
        lastDetection = kind
        return kind
    }
}
