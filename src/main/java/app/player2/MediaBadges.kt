package app.player2

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import androidx.media3.common.Format

/** The labels of the playing formats' badges (quality, codec, HDR, bit depth, audio codec, channels). */
object MediaBadges {
    fun fromFormats(video: Format?, audio: Format?): List<String> = buildTrackLabels(video, audio).map { it.label }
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
