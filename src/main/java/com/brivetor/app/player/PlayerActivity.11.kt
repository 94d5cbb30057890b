package com.brivetor.app.player

import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import coil.Coil
import coil.load
import coil.request.CachePolicy
import com.brivetor.app.R
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.utils.Prefs
import com.brivetor.app.utils.XtreamUrlBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// This file shows one section of the PlayerActivity class: the code that starts live,
// guide and archive playback, keeps the archive state, and updates the channel icon and
// guide details. Members declared elsewhere in the class that this section uses:
//   private val timeFormat: SimpleDateFormat
//   private fun refreshBottomInfo()
//   fun showInfoOverlayTemporarily()
//   private fun hideGuideOverlay()
//   private fun startExoPlayback(url: String, offsetMs: Long)  (offsetMs has a default value)
//   private fun updateGuideChannelsColumnTitle()
class PlayerActivity : AppCompatActivity() {

    private lateinit var channelIconView: ImageView

    private lateinit var guideEventTitleView: TextView
    private lateinit var guideEventTimeView: TextView
    private lateinit var guideEventDayView: TextView
    private lateinit var guideEventDescView: TextView
    private var isM3uVodFile: Boolean = false

    private val overlayHandler = Handler(Looper.getMainLooper())
    var currentChannelId: Int = 0
    private var currentChannelName: String? = null
    private var currentChannelIcon: String? = null
    private var currentChannelNumber: Int? = null
    private var currentChannelStreamUrl: String? = null
    private var currentChannelEpgId: String? = null
    private var isArchivePlayback: Boolean = false
    private var archiveStartMs: Long = 0L
    private var archiveEndMs: Long = 0L
    private var archiveEventTitle: String? = null
    private var archiveEventDescription: String? = null
    private var archiveSeekOffsetMs: Long = 0L
    private var archiveRetryCount: Int = 0
    private var lastDisplayedArchiveEvent: EpgEntity? = null

    private var pendingGuideReturnCategoryId: String? = null

    private var pendingGuideReturnChannelId: Int? = null

    private var pendingGuideReturnEventStartMs: Long? = null

    private var pendingGuideReturnToEventsPane: Boolean = false

    private var selectedGuideCategoryId: String? = null

    private var isVodPlayback: Boolean = false

    private var selectedGuideChannel: ChannelEntity? = null


    private var currentPlaybackUrl: String = ""

    private val allGuideChannels = mutableListOf<ChannelEntity>()

    private lateinit var vodFragmentRegex: Regex

    private lateinit var archiveOverlayRefreshRunnable: Runnable

    private lateinit var vodOverlayRefreshRunnable: Runnable

    companion object {

        /**
         * A new instance is created on every access, so no formatter state is shared and the
         * current default locale applies.
         */
        private val guideWeekdayFormat: SimpleDateFormat
            get() = SimpleDateFormat("EEEE", Locale.getDefault())

        private val guideDayMonthFormat: SimpleDateFormat
            get() = SimpleDateFormat("d.M", Locale.getDefault())

        private val playlistSyncFormat: SimpleDateFormat
            get() = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    }

    private fun updateGuideDetails(event: EpgEntity) {

        guideEventTitleView.text = event.title

        guideEventTimeView.text = buildGuideTimeRangeLabel(event.start, event.end)

        guideEventDayView.text = buildGuideDayRangeLabel(event.start, event.end)

        guideEventDescView.text = event.description

    }

    private fun buildGuideTimeRangeLabel(startMs: Long, endMs: Long): String {

        val startTime = timeFormat.format(Date(startMs))

        val endTime = timeFormat.format(Date(endMs))

        return "$startTime - $endTime"

    }

    private fun buildGuideDayRangeLabel(startMs: Long, endMs: Long): String {

        val startDay = buildDayLabel(startMs)

        // Subtracting 1 ms keeps an event that ends exactly at midnight labelled with its start
        // day only. The coerceAtLeast keeps a zero-length event on its start day.
        val endDay = buildDayLabel((endMs - 1).coerceAtLeast(startMs))

        return if (startDay == endDay) startDay else "$startDay - $endDay"

    }

    private fun buildDayLabel(timestampMs: Long): String {

        val d = Date(timestampMs)

        val weekday = guideWeekdayFormat.format(d)

        val dayMonth = guideDayMonthFormat.format(d)

        return "$weekday $dayMonth"

    }

    fun isVodFragmentUrl(url: String): Boolean {

        return vodFragmentRegex.containsMatchIn(url)

    }

    private fun playLiveChannel(
        channel: ChannelEntity,
        preserveM3uContext: Boolean = false
    ) {
        if (isVodFragmentUrl(channel.streamUrl)) {
            applyChannelPlayback(
                entity = channel,
                playbackUrl = channel.streamUrl.substringBefore('#'),
                archiveEvent = null,
                forceM3uVod = true,
                preserveM3uContext = preserveM3uContext
            )
            return
        }

        var url = channel.streamUrl
        if (url.isBlank()) {
            // With a blank stream URL the live URL is built from the saved login. Without a login
            // nothing plays.
            val login = Prefs.loadLogin(this) ?: return
            val (username, password, serverUrl) = login
            url = XtreamUrlBuilder.live(serverUrl, username, password, channel.id)
        }
        // Each newly chosen channel starts with a fresh archive retry count.
        archiveRetryCount = 0
        applyChannelPlayback(
            entity = channel,
            playbackUrl = url,
            preserveM3uContext = preserveM3uContext
        )
    }

    private fun playGuideEvent(
        eventList: EpgEntity,
        channelOverride: ChannelEntity? = null,
        initialSeekMs: Long = 0L
    ) {

        val context = this

        // Channel lookup order: explicit override, then the selected guide channel, then the first
        // channel whose EPG id matches the event. If none is found, nothing happens.
        val selected = channelOverride ?: selectedGuideChannel ?: allGuideChannels.firstOrNull { it.epgChannelId == eventList.channelId } ?: return

        val login = Prefs.loadLogin(context) ?: return

        val (username, password, serverUrl) = login

        // The guide return context is recorded before the availability check, so it stays set even
        // when the toast below ends playback.
        pendingGuideReturnCategoryId = selectedGuideCategoryId ?: selected.categoryId

        pendingGuideReturnChannelId = selected.id

        pendingGuideReturnEventStartMs = eventList.start

        pendingGuideReturnToEventsPane = true

        val nowMs = System.currentTimeMillis()

        val isFinished = eventList.end <= nowMs

        val isWithinArchive = isEventWithinArchiveWindow(
            selected,
            eventList.end,
            nowMs
        )

        if (isFinished && !isWithinArchive) {

            // A channel with archive support gets the "outside window" hint. A channel without it
            // gets "no catchup".
            val hint = if (selected.hasArchive || selected.archiveDurationHours > 0) {

                "Porad je mimo archivni okno kanalu"

            } else {

                "Tento kanal nema catchup"

            }

            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show()

            return

        }

        // Events that are still running also count as within the window. They play from the
        // archive only when a seek offset is given, and otherwise play live.
        val shouldPlayArchive = isWithinArchive && (eventList.end <= nowMs || initialSeekMs != 0L)

        val playlistType = Prefs.loadPlaylistType(context)
        val isM3u = playlistType == "m3u"

        val playbackUrl = if (shouldPlayArchive) {

            // A seek offset moves the catchup start into the event.
            val startUtcMs = eventList.start + initialSeekMs

            val startSec = startUtcMs / 1000L
            val nowSec = nowMs / 1000L

            // The query is dropped and replaced with utc (start, in seconds) and lutc (now, in
            // seconds). Integer division truncates, so startUtcMs 90,500 gives utc=90.
            if (isM3u && selected.streamUrl.isNotBlank()) {

                val uriWithoutParams = selected.streamUrl.substringBefore('?')

                "$uriWithoutParams?utc=$startSec&lutc=$nowSec"

            } else {

                // If no catchup URL can be built from the live URL (null), it is built from the
                // stored login instead.
                XtreamUrlBuilder.catchupFromLiveUrl(
                    source = selected.streamUrl,
                    startUtcMs = startUtcMs,
                    duration = 1440L
                )
                ?: XtreamUrlBuilder.catchup(
                    serverUrl = serverUrl,
                    username = username,
                    password = password,
                    streamId = selected.id,
                    startUtcMs = startUtcMs,
                    duration = 1440,
                    format = "ts"
                )
            }

        } else {

            if (selected.streamUrl.isNotBlank()) {
                selected.streamUrl
            } else {
                XtreamUrlBuilder.live(
                    serverUrl,
                    username,
                    password,
                    selected.id
                )
            }

        }

        playLiveChannel(
            channel = selected,
            playbackUrl = playbackUrl,
            archiveEvent = if (shouldPlayArchive) eventList else null,
            initialSeekMs = initialSeekMs
        )

    }

    private fun playLiveChannel(
        channel: ChannelEntity,
        playbackUrl: String,
        archiveEvent: EpgEntity? = null,
        initialSeekMs: Long = 0L
    ) {
        archiveRetryCount = 0
        applyChannelPlayback(
            entity = channel,
            playbackUrl = playbackUrl,
            archiveEvent = archiveEvent,
            forceM3uVod = false,
            initialSeekMs = initialSeekMs,
            preserveM3uContext = false
        )
    }

    private fun applyChannelPlayback(
        entity: ChannelEntity,
        playbackUrl: String,
        archiveEvent: EpgEntity? = null,
        forceM3uVod: Boolean = false,
        initialSeekMs: Long = 0L,
        preserveM3uContext: Boolean = false
    ) {

        currentChannelId = entity.id

        currentChannelName = entity.name

        currentChannelIcon = entity.iconUrl

        // sortOrder counts from 0, and the displayed channel number counts from 1.
        currentChannelNumber = entity.sortOrder + 1

        currentChannelEpgId = entity.epgChannelId

        // During archive playback this keeps the channel's live URL rather than the catchup
        // playbackUrl. It is empty when the stream URL is blank and no login is stored.
        currentChannelStreamUrl = if (entity.streamUrl.isNotBlank()) {
            entity.streamUrl
        } else {
            Prefs.loadLogin(this)?.let { (username, password, serverUrl) ->
                XtreamUrlBuilder.live(
                    serverUrl,
                    username,
                    password,
                    entity.id
                )
            } ?: ""
        }

        isM3uVodFile = forceM3uVod

        updateGuideChannelsColumnTitle()

        // Archive state is settled before playback starts, so refreshBottomInfo and the background
        // sync see the new event.
        if (archiveEvent != null) {

            setArchivePlaybackState(archiveEvent, initialSeekMs)

        } else {

            clearArchivePlaybackState(preserveM3uContext)

        }

        currentPlaybackUrl = playbackUrl

        startExoPlayback(
            url = playbackUrl
        )

        loadInfoPanelChannelIcon(entity.iconUrl)

        Prefs.saveLastChannel(
            context = this,
            id = entity.id,
            url = playbackUrl,
            name = entity.name,
            iconUrl = entity.iconUrl
        )

        hideGuideOverlay()

        showInfoOverlayTemporarily()

        // Refreshes the info again 500 ms after playback starts.
        overlayHandler.postDelayed(
            {
                refreshBottomInfo()
            },
            500L
        )

    }

    private fun isEventWithinArchiveWindow(
        channel: ChannelEntity,
        eventEndMs: Long,
        nowMs: Long = System.currentTimeMillis()
    ): Boolean {

        // Either the flag or a positive duration enables the archive. With the flag alone,
        // finished events still fail below, because the window is 0.
        if (!channel.hasArchive && channel.archiveDurationHours <= 0) return false

        // A channel with archive support treats any event that has not ended as playable, so a
        // running event can start from its beginning.
        if (eventEndMs > nowMs) return true

        val archiveWindowMs = resolveArchiveWindowMs(channel)

        if (archiveWindowMs <= 0L) return false

        val age = (nowMs - eventEndMs).coerceAtLeast(0L)

        return age <= archiveWindowMs

    }

    private fun resolveArchiveWindowMs(channel: ChannelEntity): Long {

        val rawValue = channel.archiveDurationHours

        if (rawValue <= 0) return 0L

        // Values from 1 to 14 are taken as days, larger ones as hours.
        val effectiveHours = if (rawValue in 1..14) {

            rawValue * 24

        } else {

            rawValue

        }

        // The Long literals widen the product before it can overflow Int.
        return effectiveHours * 60L * 60L * 1000L

    }

    private fun loadInfoPanelChannelIcon(iconUrl: String?) {

        // The current icon is captured before loading, so the previous channel's icon stays shown
        // while the new one loads and if it fails.
        val currentDrawable = channelIconView.drawable

        if (iconUrl.isNullOrBlank()) {

            channelIconView.setImageResource(R.drawable.ic_channel_placeholder)

            return

        }

        channelIconView.load(iconUrl, Coil.imageLoader(channelIconView.context)) {

            crossfade(false)

            memoryCachePolicy(CachePolicy.ENABLED)

            diskCachePolicy(CachePolicy.ENABLED)

            networkCachePolicy(CachePolicy.ENABLED)

            if (currentDrawable != null) {

                placeholder(currentDrawable)

                error(currentDrawable)

                fallback(currentDrawable)

            } else {

                placeholder(R.drawable.ic_channel_placeholder)

                error(R.drawable.ic_channel_placeholder)

                fallback(R.drawable.ic_channel_placeholder)

            }

        }

    }

    private fun setArchivePlaybackState(eventList: EpgEntity, initialSeekMs: Long = 0L) {

        isArchivePlayback = true

        archiveStartMs = eventList.start

        archiveEndMs = eventList.end

        archiveSeekOffsetMs = initialSeekMs

        archiveEventTitle = eventList.title

        archiveEventDescription = eventList.description

        // Cleared so the next refresh treats the event as not yet shown.
        lastDisplayedArchiveEvent = null

        refreshBottomInfo()
        startArchiveBackgroundSync()

    }

    private fun startArchiveBackgroundSync() {
        if (!isArchivePlayback) return
        // Removing before posting keeps a single queued instance, so restarting never runs two
        // refresh loops at once.
        overlayHandler.removeCallbacks(archiveOverlayRefreshRunnable)
        overlayHandler.post(archiveOverlayRefreshRunnable)
    }

    private fun startVodBackgroundSync() {
        if (!isVodPlayback) return
        // Removing before posting keeps a single queued instance of the VOD refresh.
        overlayHandler.removeCallbacks(vodOverlayRefreshRunnable)
        overlayHandler.post(vodOverlayRefreshRunnable)
    }

    private fun clearArchivePlaybackState(preserveArchiveReturnContext: Boolean = false) {

        isArchivePlayback = false

        archiveStartMs = 0L

        archiveEndMs = 0L

        archiveEventTitle = ""

        archiveEventDescription = ""

        archiveSeekOffsetMs = 0L

        currentChannelStreamUrl = null

        lastDisplayedArchiveEvent = null

        // Passing true keeps the guide return context, so leaving playback can reopen the same
        // guide position.
        if (!preserveArchiveReturnContext) {

            pendingGuideReturnCategoryId = null

            pendingGuideReturnChannelId = null

            pendingGuideReturnEventStartMs = null

            pendingGuideReturnToEventsPane = false

        }

    }

    private fun isTimeshiftUrl(url: String): Boolean {

        // Matches either the timeshift path segment or the utc= query form built for M3U catchup.
        return url.contains("/timeshift/", ignoreCase = true) || url.contains("utc=", ignoreCase = true)

    }

}
