package com.brivetor.app.player

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.brivetor.app.R
import com.brivetor.app.utils.L
import com.brivetor.app.utils.Prefs

class PlayerActivity : AppCompatActivity() {

    private enum class GuidePane {
        CATEGORIES,
        CHANNELS,
        EVENTS,
    }

    private lateinit var playerView: PlayerView
    private lateinit var infoOverlay: android.widget.LinearLayout
    private lateinit var eventTitleView: TextView
    private lateinit var eventDescView: TextView
    private lateinit var eventProgressView: ProgressBar
    private lateinit var eventTimeView: TextView
    private lateinit var eventRemainingView: TextView
    private lateinit var nextEventView: TextView
    private lateinit var channelIconView: ImageView
    private lateinit var channelLineView: TextView
    private lateinit var playbackModeView: TextView
    private lateinit var videoResolutionView: TextView
    private lateinit var archiveProgressTopView: ProgressBar

    private lateinit var guideOverlay: android.widget.LinearLayout
    private lateinit var guideCategoriesPane: android.widget.LinearLayout
    private lateinit var guideCategoriesRecycler: RecyclerView
    private lateinit var guideChannelsRecycler: RecyclerView
    private lateinit var guideEventsRecycler: RecyclerView
    private lateinit var guideCategoryAdapter: PlaybackGuideCategoryAdapter
    private lateinit var guideChannelAdapter: PlaybackGuideChannelAdapter
    private lateinit var guideEventAdapter: PlaybackGuideEventAdapter

    private lateinit var manager: ExoPlayerManager
    private val overlayHandler = Handler(Looper.getMainLooper())

    internal var currentChannelId: Int = 0
    private var currentChannelName: String = ""
    private var currentChannelIcon: String? = null

    private var isArchivePlayback: Boolean = false
    private var isVodPlayback: Boolean = false

    private var selectedGuideCategoryId: String? = null
    private var appliedGuideCategoryId: String? = null
    private var selectedGuideCategoryIndex: Int = 0
    private var focusedEventStartMs: Long? = null
    private var focusedEventChannelId: Int? = null
    private var activeEpgRestoration: EpgRestoration? = null

    private var pendingGuideReturnCategoryId: String? = null
    private var pendingGuideReturnChannelId: Int? = null
    private var pendingGuideReturnEventStartMs: Long? = null
    private var pendingGuideReturnToEventsPane: Boolean = false

    private var guideHoldDirection: Int = 0
    private var guideHoldStartMs: Long = 0L

    private var activeGuidePane = GuidePane.CHANNELS

    private val overlayVisibleMs = 7000L

    private val hideOverlayRunnable = Runnable {
        infoOverlay.isVisible = false
    }

    private val clockRefreshRunnable = object : Runnable {
        override fun run() {
            updateClockInInfoOverlay()
            overlayHandler.postDelayed(this, 1000L)
        }
    }

    private val archiveOverlayRefreshRunnable = object : Runnable {
        override fun run() {
            refreshArchiveInfoOverlay()
            overlayHandler.postDelayed(this, 1000L)
        }
    }

    private val vodOverlayRefreshRunnable = object : Runnable {
        override fun run() {
            refreshVodInfoOverlay()
            overlayHandler.postDelayed(this, 1000L)
        }
    }

    // Set while seeking via long-press; the pending seek offset from the current position
    private var isLongPressSeeking: Boolean = false
    private var seekingAccumulatedDeltaMs: Long = 0

    /**
     * Each refresh runnable reposts itself every second, so it is removed before being started
     * again. Otherwise repeated calls would stack several loops on the handler.
     */
    internal fun showInfoOverlayTemporarily() {
        if (isVodPlayback) {
            showVodInfoOverlayTemporarily()
            return
        }
        // VOD returns early, so this branch covers live and archive playback.
        refreshBottomInfo()
        infoOverlay.isVisible = true
        overlayHandler.removeCallbacks(archiveOverlayRefreshRunnable)
        if (isArchivePlayback) {
            overlayHandler.postDelayed(archiveOverlayRefreshRunnable, 1000L)
        }
        overlayHandler.removeCallbacks(clockRefreshRunnable)
        // Runs once now so the clock is current as soon as the overlay appears; the runnable then
        // keeps reposting itself.
        clockRefreshRunnable.run()
        // Each call restarts the 7 s hide timer, so the overlay stays up while the user keeps
        // interacting.
        overlayHandler.removeCallbacks(hideOverlayRunnable)
        overlayHandler.postDelayed(hideOverlayRunnable, overlayVisibleMs)
    }

    private fun showVodInfoOverlayTemporarily() {
        refreshVodInfoOverlay()
        infoOverlay.isVisible = true
        // The archive loop is stopped here so only the VOD loop updates the overlay.
        overlayHandler.removeCallbacks(archiveOverlayRefreshRunnable)
        overlayHandler.removeCallbacks(vodOverlayRefreshRunnable)
        overlayHandler.postDelayed(vodOverlayRefreshRunnable, 1000L)
        overlayHandler.removeCallbacks(clockRefreshRunnable)
        clockRefreshRunnable.run()
        overlayHandler.removeCallbacks(hideOverlayRunnable)
        overlayHandler.postDelayed(hideOverlayRunnable, overlayVisibleMs)
    }

    private fun refreshVodInfoOverlay() {
        val player = manager.player
        // A zero or negative duration from the player, as for an unknown length, is treated as 0,
        // which switches the overlay to position-only text and 0% progress.
        val duration = player?.duration?.takeIf { it > 0L } ?: 0L
        val position = (player?.currentPosition ?: 0L).coerceAtLeast(0L)
        // Clamping keeps the shown time from passing the end when the reported position briefly
        // exceeds the duration.
        val shownMs = if (duration > 0L) position.coerceAtMost(duration) else position

        eventTitleView.text = currentChannelName.takeIf { it.isNotBlank() } ?: "VOD"
        eventTimeView.text = if (duration > 0L) {
            "${formatClock(shownMs)} / ${formatClock(duration)}"
        } else {
            formatClock(shownMs)
        }
        archiveProgressTopView.isVisible = true
        eventProgressView.isVisible = false

        val progressPercent = if (duration > 0L) {
            // During a long-press seek the bar tracks the target, not the playing position. With a
            // 3_600_000 ms duration, a 90_000 ms position and a +900_000 ms delta, it shows 27%.
            val p = if (isLongPressSeeking) {
                (seekingAccumulatedDeltaMs + position).coerceIn(0L, duration)
            } else {
                shownMs
            }
            ((p.toDouble() / duration.toDouble()) * 100.0).toInt().coerceIn(0, 100)
        } else {
            0
        }

        // During long-press seeking, show the seek target position
        if (isLongPressSeeking && duration > 0L) {
            val p = (seekingAccumulatedDeltaMs + position).coerceIn(0L, duration)
            eventTimeView.text = "${formatClock(p)} / ${formatClock(duration)}"
        }

        archiveProgressTopView.progress = progressPercent
        eventProgressView.progress = progressPercent
        // Integer division floors, so anything under a full minute left, such as 59 s, gives 0 and
        // the remaining text stays empty.
        val remainingMin = ((duration - position).coerceAtLeast(0L) / 60000L)
        eventRemainingView.text = if (duration > 0L) {
            if (remainingMin > 0L) "+$remainingMin min" else ""
        } else {
            ""
        }
        channelLineView.text = "VOD"
        playbackModeView.text = if (player?.playWhenReady == true) "PLAY" else "PAUSE"
        val resolution = resolveResolutionText()
        videoResolutionView.text = resolution
        videoResolutionView.isVisible = resolution.isNotEmpty()
        eventDescView.text = getString(R.string.vod_controls_hint)
        nextEventView.text = ""
        // The icon view stays visible in both branches; without an icon URL the placeholder is
        // shown instead of hiding it.
        if (!currentChannelIcon.isNullOrBlank()) {
            channelIconView.isVisible = true
            val loader = Coil.imageLoader(channelIconView.context)
            val req = ImageRequest.Builder(channelIconView.context)
                .data(currentChannelIcon)
                .target(channelIconView)
                .placeholder(R.drawable.ic_channel_placeholder)
                .error(R.drawable.ic_channel_placeholder)
                .crossfade(true)
                .build()
            loader.enqueue(req)
        } else {
            channelIconView.isVisible = true
            channelIconView.setImageResource(R.drawable.ic_channel_placeholder)
        }
    }

    /**
     * Negative input is clamped to 0. For example, 3_725_000 ms gives "1:02:05" and 65_000 ms
     * gives "01:05". The US locale keeps the digits ASCII whatever the device language.
     */
    private fun formatClock(ms: Long): String {
        val total = (ms / 1000L).coerceAtLeast(0L)
        val h = total / 3600L
        val m = (total % 3600L) / 60L
        val s = total % 60L
        return if (h > 0) {
            String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, s)
        } else {
            String.format(java.util.Locale.US, "%02d:%02d", m, s)
        }
    }


    private fun openGuideOverlay(
        restoreFromBookmark: Boolean = false,
        startInCategories: Boolean = false,
        initialCategoryId: String? = null,
    ) {
        // A bookmark is only honoured when one was actually saved. Restore also takes precedence
        // over startInCategories.
        val restore = restoreFromBookmark && hasGuideReturnBookmark()
        activeEpgRestoration = if (restore) {
            EpgRestoration(
                channelId = pendingGuideReturnChannelId ?: -1,
                targetStartMs = pendingGuideReturnEventStartMs ?: -1L
            )
        } else null

        L.d("PlayerActivity", "Guide Open: restore=$restore, target=${activeEpgRestoration?.channelId} at ${activeEpgRestoration?.targetStartMs}")

        guideOverlay.isVisible = true
        overlayHandler.removeCallbacks(hideOverlayRunnable)
        infoOverlay.isVisible = false
        selectedGuideCategoryId = if (restore) {
            // If the bookmark has no category, the caller's initial category is used.
            pendingGuideReturnCategoryId ?: initialCategoryId
        } else {
            initialCategoryId
        }
        appliedGuideCategoryId = selectedGuideCategoryId
        selectedGuideCategoryIndex = 0
        // Exactly one adapter is made active, matching activeGuidePane.
        if (restore) {
            activeGuidePane = GuidePane.EVENTS
            setCategoriesPaneVisible(false)
            guideCategoryAdapter.setPaneActive(false)
            guideChannelAdapter.setPaneActive(false)
            guideEventAdapter.setPaneActive(true)
        } else if (startInCategories) {
            activeGuidePane = GuidePane.CATEGORIES
            setCategoriesPaneVisible(true)
            guideCategoryAdapter.setPaneActive(true)
            guideChannelAdapter.setPaneActive(false)
            guideEventAdapter.setPaneActive(false)
        } else {
            activeGuidePane = GuidePane.CHANNELS
            setCategoriesPaneVisible(false)
            guideCategoryAdapter.setPaneActive(false)
            guideChannelAdapter.setPaneActive(true)
            guideEventAdapter.setPaneActive(false)
        }
        // Row heights are set before the channel load so the loaded rows use them.
        applyGuideChannelRowHeight()
        applyGuideEventRowHeight()
        loadGuideChannels()
    }

    private fun hideGuideOverlay() {
        guideOverlay.isVisible = false
        setCategoriesPaneVisible(false)
        activeEpgRestoration = null
        focusedEventStartMs = null
        focusedEventChannelId = null
        // Clearing the channel id consumes the return bookmark, because hasGuideReturnBookmark
        // needs it.
        pendingGuideReturnChannelId = null
        guideHoldDirection = 0
        guideHoldStartMs = 0L
        guideCategoriesRecycler.clearFocus()
        guideChannelsRecycler.clearFocus()
        guideEventsRecycler.clearFocus()
        // Focus is moved off the guide lists so key events reach the player view again.
        playerView.requestFocus()
    }

    private fun hasGuideReturnBookmark(): Boolean {
        return pendingGuideReturnToEventsPane && pendingGuideReturnChannelId != null
    }

    private fun getGuideScrollStep(event: KeyEvent?, direction: Int): Int {
        val now = SystemClock.uptimeMillis()
        // A repeat in a new direction, or a null event, restarts the hold timer with step 1.
        val continuing = event?.repeatCount?.let { it > 0 } == true && guideHoldDirection == direction
        if (!continuing) {
            guideHoldDirection = direction
            guideHoldStartMs = now
            return 1
        }
        val heldForMs = now - guideHoldStartMs
        // After holding one direction for 2000 ms or more, the step becomes 3 rows. For example, a
        // 2500 ms hold gives 3.
        return if (heldForMs >= 2000L) 3 else 1
    }

    private fun setCategoriesPaneVisible(visible: Boolean) {
        guideCategoriesPane.isVisible = visible
    }

    private fun resolveDefaultGuideCategoryId(): String? {
        // Channel ids of 0 or less mean no current channel, so no default category is chosen.
        if (currentChannelId <= 0) return null
        return if (currentChannelId in Prefs.loadFavoriteChannelIds(this)) {
            "shortcut_favorites"
        } else {
            null
        }
    }

}
