/*
 * Tallies playback health from ExoPlayer analytics callbacks and, on each report call, writes the
 * tallies, decoder names, formats and the audio track list to the diagnostics reporter as one map.
 * The callbacks only add to the counters or overwrite the last seen names and formats, and nothing
 * in this class resets them, so every report covers the whole time since construction. report
 * reads the player field only to fill in formats and tracks that the callbacks have not supplied.
 * detach clears that field.
 */
package app.player2

import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import app.sync2.DiagnosticsReporter
import java.util.Locale

/**
 * Collects playback health counters from [AnalyticsListener] events and
 * writes them as one diagnostics entry per trigger.
 */
class PlaybackHealth(
    private val diagnosticsReporter: DiagnosticsReporter,
    private val engine: String,
    private val contentType: String,
    private val nowPlayingSource: () -> String,
) : AnalyticsListener {
    /**
     * Left null, report still runs but sends empty formats unless the callbacks supplied them, and
     * an empty track list.
     */
    var player: ExoPlayer? = null

    /**
     * Summed across all onDroppedVideoFrames events and held as a Long so long sessions do not
     * overflow an Int.
     */
    private var droppedFrames = 0L
    private var audioUnderruns = 0
    private var audioSinkErrors = 0
    /**
     * report divides this by framesMeasured to get the mean per-frame offset, for example 5_000 us
     * over 50 frames gives 100.
     */
    private var frameOffsetSumUs = 0L
    private var framesMeasured = 0
    /**
     * These stay empty until their callback fires; report sends empty decoder names as they are,
     * while empty formats are replaced from the player.
     */
    private var videoDecoder = ""
    private var audioDecoder = ""
    private var videoFormat = ""
    private var audioFormat = ""

    /**
     * Only steadyMs and clockMs are read in this class, and only by report. Their difference is
     * sent as drift, and their ratio is sent once steadyMs reaches 30 seconds.
     */
    var steadyMs = 0L
    var clockMs = 0L
    var lastPositionMs = 0L
    var lastRealtimeMs = 0L
    /**
     * Set once at construction, so the one-minute gate in report counts from when this listener
     * was created.
     */
    var startedAtMs = SystemClock.elapsedRealtime()
    var clockSynced = false
    var callback: ((Any?) -> Any?)? = null
    var lastSampleMs = 0L

    /** Stops watching [p] and drops the reference. */
    fun detach(p: ExoPlayer) {
        // The reference is cleared before removal, so report stops reading p even if
        // removeAnalyticsListener throws. runCatching swallows that exception.
        runCatching {
            player = null
            p.removeAnalyticsListener(this)
        }
    }

    fun report(trigger: String) {
        val p = player
        val nowMs = SystemClock.elapsedRealtime()
        // elapsedRealtime keeps counting while paused or asleep, so this is time since
        // construction, not time spent playing.
        val playedMs = nowMs - startedAtMs
        // Less than a minute played: nothing worth reporting.
        if (playedMs < 60_000L) return
        val nowPlaying = runCatching { nowPlayingSource() }.getOrDefault("")
        // A positive value means clockMs ran ahead of steadyMs.
        val driftMs = clockMs - steadyMs
        // For example, clockMs 60_030 and steadyMs 60_000 give "1.00050". Below 30 seconds of
        // steadyMs the ratio is sent as "n/a".
        val ratio = if (steadyMs >= 30_000L) {
            "%.5f".format(Locale.US, clockMs.toDouble() / steadyMs)
        } else {
            "n/a"
        }
        // Integer division drops the remainder, so 250 us over 3 frames gives 83.
        val meanOffsetUs = if (framesMeasured > 0) (frameOffsetSumUs / framesMeasured).toString() else "n/a"
        // ifBlank lets the callback-supplied string win. The player's current format is asked only
        // when no input-format event arrived, and a null player gives an empty string.
        val videoFmt = videoFormat.ifBlank { formatFormat(p?.videoFormat) }
        val audioFmt = audioFormat.ifBlank { formatFormat(p?.audioFormat) }
        // Every track of every audio group is listed, with a leading * on the selected ones. The
        // entries are joined with " | " and cut to 1_500 characters to bound the log entry.
        val tracks = p?.currentTracks?.let { t ->
            buildList {
                for (group in t.groups) {
                    if (group.type != C.TRACK_TYPE_AUDIO) continue
                    for (i in 0 until group.length) {
                        val selected = if (group.isTrackSelected(i)) "*" else ""
                        add("$selected" + formatFormat(group.getTrackFormat(i)))
                    }
                }
            }.joinToString(" | ").take(1_500)
        }.orEmpty()
        // The minute fields are truncated, so 119_999 ms is sent as "1".
        diagnosticsReporter.writeAppLog(
            mapOf(
                "trigger" to trigger,
                "engine" to engine,
                "contentType" to contentType,
                "nowPlaying" to nowPlaying,
                "playedMinutes" to (playedMs / 60_000L).toString(),
                "droppedFrames" to droppedFrames.toString(),
                "audioUnderruns" to audioUnderruns.toString(),
                "audioSinkErrors" to audioSinkErrors.toString(),
                "clockDriftMs" to driftMs.toString(),
                "steadyMinutes" to (steadyMs / 60_000L).toString(),
                "clockRatio" to ratio,
                "meanFrameOffsetUs" to meanOffsetUs,
                "framesMeasured" to framesMeasured.toString(),
                "videoDecoder" to videoDecoder,
                "audioDecoder" to audioDecoder,
                "videoFormat" to videoFmt,
                "audioFormat" to audioFmt,
                "audioTracks" to tracks,
            ),
        )
    }

    override fun onDroppedVideoFrames(
        eventTime: AnalyticsListener.EventTime,
        droppedFrames: Int,
        elapsedMs: Long,
    ) {
        // this. is needed because the parameter shadows the counter of the same name.
        this.droppedFrames += droppedFrames.toLong()
    }

    override fun onAudioUnderrun(
        eventTime: AnalyticsListener.EventTime,
        bufferSize: Int,
        bufferSizeMs: Long,
        elapsedSinceLastFeedMs: Long,
    ) {
        audioUnderruns += 1
    }

    override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {
        audioSinkErrors += 1
    }

    override fun onVideoDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {
        videoDecoder = decoderName
    }

    override fun onAudioDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {
        audioDecoder = decoderName
    }

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?,
    ) {
        // Unlike formatFormat, this prints width, height and frame rate without checking for
        // Format.NO_VALUE.
        videoFormat =
            "${format.sampleMimeType} ${format.width}x${format.height} @${format.frameRate}fps"
    }

    override fun onAudioInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?,
    ) {
        audioFormat = "${format.sampleMimeType} ${format.sampleRate}Hz ${format.channelCount}ch"
    }

    override fun onVideoFrameProcessingOffset(
        eventTime: AnalyticsListener.EventTime,
        totalProcessingOffsetUs: Long,
        frameCount: Int,
    ) {
        // The offset and the frame count are summed separately so that report can form a mean
        // weighted by frames.
        frameOffsetSumUs += totalProcessingOffsetUs
        framesMeasured += frameCount
    }

    companion object {
        /**
         * One stream format: mime type, sample rate, channels, size, bitrate,
         * language and the audio-description flag, where known.
         */
        @JvmStatic
        fun formatFormat(format: Format?): String = buildString {
            // Because buildString is inline, this returns from formatFormat itself. A null format
            // gives an empty string rather than "?".
            if (format == null) return ""
            append(format.sampleMimeType ?: "?")
            if (format.sampleRate != Format.NO_VALUE) append(" ${format.sampleRate}Hz")
            if (format.channelCount != Format.NO_VALUE) append(" ${format.channelCount}ch")
            // Height is appended without its own check; only width is tested against NO_VALUE.
            if (format.width != Format.NO_VALUE) append(" ${format.width}x${format.height}")
            // Integer division truncates, so 128_500 bps becomes 128kbps.
            if (format.bitrate != Format.NO_VALUE) append(" ${format.bitrate / 1000}kbps")
            format.language?.let { append(" [$it]") }
            // C.ROLE_FLAG_DESCRIBES_VIDEO marks an audio track that narrates the video.
            if (format.roleFlags and C.ROLE_FLAG_DESCRIBES_VIDEO != 0) append(" AUDIO-DESCRIPTION")
        }
    }
}
