/*
 * Logs video playback health for a LivePlayer. Each logStats call reports rendered and dropped
 * frames since the previous call by comparing the decoder counters with the values it stored last
 * time. The decoder callbacks keep owner.sessionId set to the active decoder's name and reset the
 * stored values when a new decoder starts. This way the first report after a decoder change counts
 * from zero.
 */
package app.player2

import android.util.Log
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener

/** AnalyticsListener hooked into the player for logging */
class PlaybackStatsListener(private val owner: LivePlayer) : AnalyticsListener {
        /**
         * Counter values seen at the previous logStats call, used as the baseline for the next
         * delta.
         */
        private var lastRendered = 0
        private var lastDropped = 0
        /**
         * Running total from onDroppedVideoFrames. It is never reset here, so it spans decoder
         * changes.
         */
        private var droppedFrames = 0L

        /** Logs frame stats while playing, or the receiver's buffering state for enigma2 streams while waiting */
        fun logStats() {
            val player = owner.player ?: return
            // While paused or waiting, frame deltas are skipped and the baselines are left as they
            // were. Only enigma2 channels get a diagnostic line.
            if (!player.isPlaying) {
                if (owner.currentChannelId?.startsWith("enigma2:") == true) {
                    val state = player.playbackState
                    val position = player.currentPosition
                    val buffered = player.bufferedPosition
                    val whenReady = player.playWhenReady
                    val video = player.videoDecoderCounters?.let {
                        "input=${it.queuedInputBufferCount} output=${it.renderedOutputBufferCount} " +
                            "skipped=${it.skippedOutputBufferCount}"
                    }
                    val audio = player.audioDecoderCounters?.let {
                        "input=${it.queuedInputBufferCount} output=${it.renderedOutputBufferCount} " +
                            "skipped=${it.skippedOutputBufferCount}"
                    }
                    Log.i("LivePlayer", "receiver waiting: state=$state position=$position buffered=$buffered ready=$whenReady video=$video audio=$audio")
                }
                return
            }
            // When there are no video decoder counters, nothing is logged and the baselines stay
            // the same.
            val counters = player.videoDecoderCounters ?: return
            // Brings the counter values up to date before they are read.
            counters.ensureUpdated()
            val rendered = counters.renderedOutputBufferCount
            val dropped = counters.droppedBufferCount
            val format = player.videoFormat

            // For example, a baseline of 600 and 900 rendered now gives 300.
            val recentRendered = rendered - lastRendered
            val recentDropped = dropped - lastDropped

            Log.i("LivePlayer", "frames last 10s: rendered=$recentRendered dropped=$recentDropped " +
                "(total ${droppedFrames} reported) skipped=${counters.skippedOutputBufferCount} " +
                "stream=${format?.frameRate}fps ${format?.width}x${format?.height} " +
                "codec=${owner.sessionId} mime=${player.videoFormat?.sampleMimeType} " +
                "buffered=${player.totalBufferedDuration}ms")

            lastRendered = rendered
            lastDropped = dropped
        }

        override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, count: Int, elapsedMs: Long) {
            droppedFrames += count
        }

        override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, elapsedMs: Long, initializedTimestampMs: Long) {
            owner.sessionId = decoderName
            // A new decoder's counters start from zero, so stale baselines would produce negative
            // deltas.
            lastRendered = 0
            lastDropped = 0
        }

        override fun onVideoDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {
                // The field is cleared only when the released decoder is the recorded one, so
                // releasing an old decoder late does not erase a newer decoder's name.
                if (owner.sessionId == decoderName) owner.sessionId = null
        }
}
