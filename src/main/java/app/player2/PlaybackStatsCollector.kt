package app.player2

import android.os.SystemClock
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData

/**
 * Counts what one player session loaded (bytes, load time), the frames it dropped and how often it
 * went back to buffering, and hands a one-line summary to [onUpdate] after each change. The player
 * view model resets the counters when a new player starts.
 */
class PlaybackStatsCollector : AnalyticsListener {
    var onUpdate: ((String) -> Unit)? = null
    var startTimeMs = 0L
    var loadedBytes = 0L
    var loadTimeMs = 0L
    var droppedFrames = 0L
    var rebufferCount = 0L
    var player: ExoPlayer? = null
    private var wasReady = false

    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        loadedBytes += loadEventInfo.bytesLoaded
        loadTimeMs += loadEventInfo.loadDurationMs
        publish()
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        this.droppedFrames += droppedFrames
        publish()
    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
        if (state == Player.STATE_BUFFERING && wasReady) rebufferCount++
        wasReady = state == Player.STATE_READY
        publish()
    }

    /** The summary: average rate of what was loaded, dropped frames and rebuffers. */
    fun summary(): String {
        val kbps = if (loadTimeMs > 0) loadedBytes * 8 / loadTimeMs else 0L
        val seconds = if (startTimeMs > 0) (SystemClock.elapsedRealtime() - startTimeMs) / 1000 else 0L
        return "${kbps} kbps · ${loadedBytes / 1024} KB in ${seconds}s · dropped $droppedFrames · rebuffers $rebufferCount"
    }

    private fun publish() {
        onUpdate?.invoke(summary())
    }

    /** Stops counting for [player]. */
    fun detach(player: ExoPlayer) {
        player.removeAnalyticsListener(this)
        if (this.player === player) this.player = null
    }
}
