/*
 * Overwrites the shared flag on every video input format change, so it also returns to false. For
 * example, 3840-wide H.264 gives true, and 1920-wide non-HEVC gives false.
 */
package app.channels.ui

import androidx.compose.runtime.MutableState
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener

/**
 * Flags video input formats wider than 1920 pixels or encoded as HEVC.
 */
public class HevcFormatListener(private val hevcState: MutableState<Boolean>) : AnalyticsListener {

  public override fun onVideoInputFormatChanged(
      eventTime: AnalyticsListener.EventTime,
      format: Format,
      decoderReuseEvaluation: DecoderReuseEvaluation?,
  ) {
    val demanding = format.width > 1920 || format.sampleMimeType == "video/hevc"
    hevcState.value = demanding
  }
}
