/*
 * On each change of video input format, sets the shared flag when the format is wider than 1920
 * pixels or its sample MIME type is "video/hevc". Once set, the flag stays set, because the new
 * status is ORed with the previous value.
 */
package app.playlist

import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener

class VideoFormatListener(private val hevcState: androidx.compose.runtime.MutableState<Boolean>) : AnalyticsListener {
    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        val prev = hevcState.value
        val newStatus = format.width > 1920 || format.sampleMimeType == "video/hevc"
        hevcState.value = prev || newStatus
    }
}
