package com.brivetor.app.player

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import android.widget.ProgressBar
import android.widget.TextView
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.EpgEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@UnstableApi
class PlayerActivity : AppCompatActivity() {

    companion object {
        /**
         * A new SimpleDateFormat is built on every access, so no instance is shared between
         * threads and each one uses the current default locale.
         */
        private val guideWeekdayFormat: SimpleDateFormat
            get() = SimpleDateFormat("EEEE", Locale.getDefault())

        private val guideDayMonthFormat: SimpleDateFormat
            get() = SimpleDateFormat("d.M", Locale.getDefault())

        private val playlistSyncFormat: SimpleDateFormat
            get() = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
    }
    private lateinit var manager: ExoPlayerManager
    private var isArchivePlayback: Boolean = false
    private lateinit var archiveProgressTopView: ProgressBar
    private var archiveStartMs: Long = 0L
    private var archiveEndMs: Long = 0L
    private var isVodPlayback: Boolean = false
    private var isM3uVodFile: Boolean = false

    private var currentChannelName: String = ""
    private var currentChannelNumber: Int? = null
    private var currentChannelEpgId: String? = null
    private var archiveEventTitle: String = ""

    // Archive tracking
    private var archiveSeekOffsetMs: Long = 0L
    private var isLongPressSeeking: Boolean = false
    private var seekingAccumulatedDeltaMs: Long = 0L
    private var lastDisplayedArchiveEvent: EpgEntity? = null

    // Info overlay views
    private lateinit var playbackModeView: TextView
    private lateinit var videoResolutionView: TextView
    private lateinit var channelLineView: TextView
    private lateinit var eventTitleView: TextView
    private lateinit var eventTimeView: TextView
    private lateinit var eventDescView: TextView
    private lateinit var nextEventView: TextView
    private lateinit var eventRemainingView: TextView
    private lateinit var eventProgressView: ProgressBar

    private var infoRefreshRequestId: Long = 0L

    private fun performRefreshBottomInfo() {
        if (isVodPlayback || isM3uVodFile) {
            refreshVodInfoOverlay()
            return
        }

        // Incremented before any async work, so every coroutine launched below can compare its
        // captured id and drop results once a newer refresh has started.
        val requestId = ++infoRefreshRequestId
        // Captured once so the query, the progress and the remaining time all refer to the same
        // moment, not to when the query finishes.
        val nowMs = System.currentTimeMillis()

        val resolutionText = resolveResolutionText()

        playbackModeView.text = if (isArchivePlayback) {
            "ARCHIVE"
        } else if (isM3uVodFile) {
            "VOD"
        } else {
            "LIVE"
        }
        videoResolutionView.text = resolutionText
        videoResolutionView.visibility = if (resolutionText.isEmpty()) TextView.GONE else TextView.VISIBLE

        val numberPart = currentChannelNumber?.toString().orEmpty()
        val namePart = currentChannelName
        // Blank parts are dropped so a missing number leaves no leading separator, e.g. 5 and
        // "CT1" give "5  CT1", no number gives "CT1".
        channelLineView.text = listOf(numberPart, namePart)
            .filter { !it.isBlank() }
            .joinToString("  ")

        if (isArchivePlayback) {
            val player = manager.getPlayer()
            // Uses the player duration only when positive, otherwise the archive window, e.g.
            // 10:00 to 11:00 gives 3,600,000 ms.
            val durationMs = player?.duration.takeIf { (it ?: 0L) > 0L } ?: (archiveEndMs - archiveStartMs).coerceAtLeast(0L)
            // While a long-press seek is running, the pending delta is shown instead of the player
            // position and kept inside the window. Otherwise the offset is not clamped, so the
            // broadcast time can pass the window end.
            val offsetMs = if (isLongPressSeeking) {
                (archiveSeekOffsetMs + seekingAccumulatedDeltaMs).coerceIn(0L, durationMs)
            } else {
                (archiveSeekOffsetMs + (player?.currentPosition ?: 0L))
            }
            // Broadcast time being watched, e.g. start 10:00 plus a 90,000 ms offset is 10:01:30.
            val currentTimeMs = archiveStartMs + offsetMs
            // Clamped copy used only for the fallback progress.
            val proportionalPositionMs = offsetMs.coerceIn(0L, durationMs)

            val channelId = currentChannelEpgId
            if (channelId.isNullOrBlank()) {
                lastDisplayedArchiveEvent = null
                updateArchiveInfoUiFallback(
                    snapshotTitle = archiveEventTitle.takeIf { it.isNotBlank() }
                        ?: currentChannelName.takeIf { it.isNotBlank() }
                        ?: "Archiv",
                    safePositionMs = proportionalPositionMs,
                    durationMs = durationMs,
                )
            } else {
                val cached = lastDisplayedArchiveEvent
                // The cached event is reused only for the same channel and while the time lies in
                // its half-open range, so reaching its end triggers a new lookup.
                val cacheHit = cached != null &&
                    currentTimeMs >= cached.start &&
                    currentTimeMs < cached.end &&
                    cached.channelId == channelId

                if (cacheHit) {
                    updateArchiveInfoUi(
                        entity = cached,
                        currentPlaybackTimeMs = currentTimeMs,
                        playerPos = player?.currentPosition ?: 0L,
                    )
                } else {
                    // The player position passed below is read when the query returns, not when it
                    // was launched.
                    lifecycleScope.launch {
                        val db = AppContainer.get(this@PlayerActivity).db
                        val currentEvent = withContext(Dispatchers.IO) {
                            loadCurrentEvent(db, channelId, currentTimeMs)
                        }
                        // Drop results of a refresh that has since been superseded
                        if (requestId != infoRefreshRequestId || !isArchivePlayback) return@launch

                        if (currentEvent != null) {
                            lastDisplayedArchiveEvent = currentEvent
                            updateArchiveInfoUi(
                                entity = currentEvent,
                                currentPlaybackTimeMs = currentTimeMs,
                                playerPos = player?.currentPosition ?: 0L,
                            )
                        } else {
                            lastDisplayedArchiveEvent = null
                            updateArchiveInfoUiFallback(
                                snapshotTitle = archiveEventTitle.takeIf { it.isNotBlank() }
                                    ?: currentChannelName.takeIf { it.isNotBlank() }
                                    ?: "Archiv",
                                safePositionMs = proportionalPositionMs,
                                durationMs = durationMs,
                            )
                        }
                    }
                }
            }

            if (archiveProgressTopView.visibility != ProgressBar.VISIBLE) {
                archiveProgressTopView.visibility = ProgressBar.VISIBLE
            }
            if (eventProgressView.visibility != ProgressBar.GONE) {
                eventProgressView.visibility = ProgressBar.GONE
            }
        } else {
            archiveProgressTopView.visibility = ProgressBar.GONE
            eventProgressView.visibility = ProgressBar.VISIBLE
            val channelId = currentChannelEpgId
            if (channelId.isNullOrBlank()) {
                eventTitleView.text = currentChannelName.takeIf { it.isNotBlank() } ?: "Live TV"
                eventTimeView.text = ""
                eventDescView.text = ""
                nextEventView.text = ""
                eventRemainingView.text = ""
                eventProgressView.progress = 0
                // Returns from the whole function, as this branch is the last step.
                return
            }
            lifecycleScope.launch {
                val db = AppContainer.get(this@PlayerActivity).db
                val (current, next) = withContext(Dispatchers.IO) {
                    loadCurrentAndNext(db, channelId, nowMs)
                }
                // Drop results of a refresh that has since been superseded
                if (requestId != infoRefreshRequestId || isArchivePlayback || isVodPlayback) return@launch

                // A blank title falls back to the channel name even if that is blank; "Live TV" is
                // used only when there is no event.
                eventTitleView.text = current?.title?.ifBlank { currentChannelName }
                    ?: currentChannelName.ifBlank { "Live TV" }

                if (current != null) {
                    val timeFrom = timeFormat.format(Date(current.start))
                    val timeTo = timeFormat.format(Date(current.end))
                    eventTimeView.text = "$timeFrom - $timeTo"

                    val totalDuration = current.end - current.start
                    val elapsed = nowMs - current.start
                    // For 20:00 to 21:00 at 20:15 this is 25. A zero-length event divides to NaN
                    // or infinity, which toInt and the clamp turn into 0 or 100.
                    val progressPercent = ((elapsed.toDouble() / totalDuration.toDouble()) * 100.0).toInt().coerceIn(0, 100)
                    eventProgressView.progress = progressPercent

                    // Integer division rounds down, so 89 seconds left shows "+1 min"; after the
                    // end it stays at 0.
                    val remainingMinutes = ((current.end - nowMs) / 60_000L).coerceAtLeast(0L)
                    eventRemainingView.text = "+${remainingMinutes} min"

                    eventDescView.text = current.description?.takeIf { it.isNotBlank() } ?: "Bez popisu programu"
                } else {
                    eventTimeView.text = ""
                    eventProgressView.progress = 0
                    eventRemainingView.text = ""
                    eventDescView.text = "Bez EPG popisu"
                }

                nextEventView.text = if (next != null) {
                    val nextFrom = timeFormat.format(Date(next.start))
                    val nextTo = timeFormat.format(Date(next.end))
                    "$nextFrom - $nextTo  ${next.title}"
                } else {
                    ""
                }
            }
        }
    }
}
