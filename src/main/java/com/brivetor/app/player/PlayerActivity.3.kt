package com.brivetor.app.player

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.ChannelEntity
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerActivity : AppCompatActivity() {

    private lateinit var guideChannelAdapter: PlaybackGuideChannelAdapter

    private lateinit var guideEventAdapter: PlaybackGuideEventAdapter

    private lateinit var guideCategoryAdapter: PlaybackGuideCategoryAdapter

    private lateinit var guideChannelsRecycler: RecyclerView
    private lateinit var guideEventsRecycler: RecyclerView
    private lateinit var guideCategoriesRecycler: RecyclerView

    private enum class GuidePane {
        CATEGORIES,
        CHANNELS,
        EVENTS,
    }

    private var currentChannelId: Int = 0
    private var isArchivePlayback: Boolean = false

    private var currentChannelNumber: Int? = null

    private var currentChannelEpgId: String? = null

    private val guideCategories = mutableListOf<GuideCategoryRowUi>()
    private var selectedGuideCategoryId: String? = null
    private var selectedGuideCategoryIndex: Int = 0

    private var selectedGuideChannel: ChannelEntity? = null
    private var activeGuidePane: GuidePane = GuidePane.CHANNELS

    private var focusedEventStartMs: Long? = null
    private var focusedEventChannelId: Int? = null

    private fun setupGuide() {
        guideCategoryAdapter = PlaybackGuideCategoryAdapter(
            onHover = {
                guideCategoryAdapter.setSelectedCategory(it.id)
                selectedGuideCategoryId = it.id
                selectedGuideCategoryIndex =
                    guideCategories.indexOfFirst { row -> row.id == it.id }
                        .let { idx -> if (idx >= 0) idx else 0 }
            },
            onClick = {
                if (!openShortcutCategory(it.id)) {
                    guideCategoryAdapter.setSelectedCategory(it.id)
                    selectedGuideCategoryId = it.id
                    selectedGuideCategoryIndex =
                        guideCategories.indexOfFirst { row -> row.id == it.id }
                            .let { idx -> if (idx >= 0) idx else 0 }
                    applySelectedGuideCategoryAndRebuild()
                }
            },
        )
        guideCategoryAdapter.setPaneActive(false)
        guideChannelAdapter = PlaybackGuideChannelAdapter(
            onHover = { ch ->
                guideChannelAdapter.setSelectedChannel(ch.id)
                requestGuideEvents(ch, false)
            },
            onSelect = { ch ->
                // OK => đổi kênh.
                playLiveChannel(ch)
            },
        )
        // Matches the initial activeGuidePane, which is CHANNELS.
        guideChannelAdapter.setPaneActive(true)
        guideEventAdapter = PlaybackGuideEventAdapter(
            getTimeFormat(),
            onHover = { e ->
                if (activeGuidePane == GuidePane.EVENTS) {
                    focusedEventStartMs = e.start
                    focusedEventChannelId = selectedGuideChannel?.id
                    guideEventAdapter.setSelectedEvent(e.start)
                    updateGuideDetails(e)
                }
            },
            onSelect = { e ->
                // OK => phát luôn.
                playGuideEvent(e)
            },
        )
        guideEventAdapter.setPaneActive(false)

        guideChannelsRecycler.layoutManager = LinearLayoutManager(this)
        guideChannelsRecycler.adapter = guideChannelAdapter
        guideChannelsRecycler.setHasFixedSize(true)
        guideChannelsRecycler.setItemViewCacheSize(24)
        guideChannelsRecycler.itemAnimator = null
        guideChannelsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // EPG refresh runs once when scrolling settles, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshCurrentEpgsAsync()
                }
            }
        })
        guideCategoriesRecycler.layoutManager = LinearLayoutManager(this)
        guideCategoriesRecycler.adapter = guideCategoryAdapter
        guideEventsRecycler.layoutManager = LinearLayoutManager(this)
        guideEventsRecycler.adapter = guideEventAdapter

        applyGuideChannelRowHeight()
        applyGuideEventRowHeight()
    }

    private fun applyGuideChannelRowHeight() {
        // Mục tiêu: 8 kênh phải vừa đúng chiều cao RecyclerView.
        // Ta chia (height - totalMargins) / 8.
        guideChannelsRecycler.post {
            val h = guideChannelsRecycler.height
            // The height is 0 until layout has run, which is why this is posted. If the view was
            // still not measured, the current row height is kept.
            if (h <= 0) return@post

            val visibleRows = 8
            val rowMargin = resources.getDimensionPixelSize(R.dimen.live_guide_channel_margin_bottom)
            // Only the gaps between rows are subtracted, so 7 margins for 8 rows, because the last
            // row's bottom margin is not counted. For example, h=800 and margin=4 gives (800-28)/8
            // = 96 px.
            val available = h - (rowMargin * (visibleRows - 1))
            // Clamped to 1 so that very large margins can never give a zero or negative row
            // height.
            val height = (available / visibleRows).coerceAtLeast(1)

            guideChannelAdapter.setRowHeightPx(height)
        }
    }
    private fun applyGuideEventRowHeight() {
        // Mục tiêu: 7 dòng PHẢI đủ chiều cao RecyclerView để không bị scrollable.
        // Trừ bớt marginBottom (khoảng cách) của mỗi dòng trước khi chia đều.
        guideEventsRecycler.post {
            val h = guideEventsRecycler.height
            if (h <= 0) return@post

            val visibleRows = 7
            val rowMargin = resources.getDimensionPixelSize(R.dimen.live_guide_event_margin_bottom)
            // Unlike the channel list, every one of the 7 rows has its margin subtracted, so the
            // last margin is counted too. For example, h=700 and margin=4 gives (700-28)/7 = 96
            // px.
            val available = h - (rowMargin * visibleRows)
            val height = (available / visibleRows).coerceAtLeast(1)

            guideEventAdapter.setRowHeightPx(height)
        }
    }

    private fun resolveCurrentChannelMeta() {
        // Ids <= 0 mean there is no channel, so the metadata is cleared without a database lookup.
        if (currentChannelId <= 0) {
            currentChannelNumber = null
            currentChannelEpgId = null
            return
        }
        lifecycleScope.launch {
            val db = AppContainer.get(this@PlayerActivity).db
            val ch = withContext(Dispatchers.IO) { db.channelDao().getById(currentChannelId) }
            // sortOrder is zero-based, while the shown channel number starts at 1. An unknown
            // channel clears both values.
            currentChannelNumber = ch?.let { it.sortOrder + 1 }
            currentChannelEpgId = ch?.epgChannelId
            // Archive bounds missing while archive playback is on are rebuilt from the URL and the
            // EPG id.
            if (isArchivePlayback && (archiveStartMs <= 0L || archiveEndMs <= 0L)) {
                recoverArchiveSession(currentPlaybackUrl, currentChannelEpgId)
            }
            refreshBottomInfo()
        }
    }

    private var refreshInfoJob: Job? = null

    private var currentPlaybackUrl: String = ""

    private var archiveStartMs: Long = 0L

    private var archiveEndMs: Long = 0L

    private fun refreshBottomInfo() {
        // Only the last call within 50 ms performs the refresh, because each earlier pending job
        // is cancelled.
        refreshInfoJob?.cancel()
        refreshInfoJob = lifecycleScope.launch {
            // gom nhiều lần gọi liên tiếp
            delay(50)
            performRefreshBottomInfo()
        }
    }

    companion object {

        /**
         * Each access builds a new formatter, so no SimpleDateFormat instance, which isn't
         * thread-safe, is shared.
         */
        private val guideWeekdayFormat: SimpleDateFormat
            get() = SimpleDateFormat("EEEE", Locale.getDefault())

        private val guideDayMonthFormat: SimpleDateFormat
            get() = SimpleDateFormat("d.M", Locale.getDefault())

        private val playlistSyncFormat: SimpleDateFormat
            get() = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
    }
}
