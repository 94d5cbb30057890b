/*
 * Shows a 12-hour TV guide grid that starts at the current half hour, with a horizontal time bar
 * on top and one horizontally scrolling row per channel. onCreate wires up both adapters and then
 * calls loadTimeline. On the IO dispatcher, loadTimeline seeds channels if the table is empty,
 * refreshes EPG data once its TTL has passed, loads the events in the window and turns them into
 * rows with buildTimelineRows. The adapter hands each row recycler back through a callback, and
 * one shared scroll listener keeps those rows level with the time bar. Clicking a block starts
 * PlayerActivity with either a catchup URL or the live stream.
 */
package com.brivetor.app.ui.epg

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.epg.EpgRepository
import com.brivetor.app.player.PlayerActivity
import com.brivetor.app.ui.components.EpgTimelineAdapter
import com.brivetor.app.ui.components.EpgTimelineRowUi
import com.brivetor.app.ui.components.ProgramBlockUi
import com.brivetor.app.ui.components.TimelineTimeSlotAdapter
import com.brivetor.app.utils.Prefs
import com.brivetor.app.utils.TimeFormatHelper
import com.brivetor.app.utils.XtreamUrlBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TV programový rozvrh (timeline).
 *
 * Horizontální synchronizace:
 *  - Header skrolluje přes timeBarRecycler + registrované řádkové RecyclerViews
 */
class EpgTimelineActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before loadTimeline runs, because the success callback submits rows to
     * it.
     */
    private lateinit var adapter: EpgTimelineAdapter
    private lateinit var timeSlotAdapter: TimelineTimeSlotAdapter

    // Top time-bar recycler — ref kvůli scroll-sync
    private var timeBarRecycler: RecyclerView? = null
    // Všechny řádkové recyclers — přidávají se registerRowRecycler() z adapteru
    private val rowRecyclers = LinkedHashSet<RecyclerView>()

    // Anti-recursion handling pro scroll sync
    private var isSyncingScroll = false

    // Časové okno
    var timelineStart: Long = 0L
    /**
     * Both bounds are set by loadTimeline, and buildTimelineRows uses timelineStart as its first
     * cursor, so rows built before loading would measure gaps from 0.
     */
    var timelineEnd: Long = 0L

    // Formát času z TimeFormatHelper
    private val timeFormat: SimpleDateFormat by lazy { TimeFormatHelper.getTimeFormat(this) }

    // ── Sync scroll listener ───────────────────────────────────────────
    // Všechny registrované RecyclerViews — skrolluj stejně
    private val syncListener = object : RecyclerView.OnScrollListener() {
        // Vertical-only scrolls (dx == 0) are ignored. The scrollBy calls below dispatch
        // onScrolled on the other recyclers, and the flag makes those nested calls return at once,
        // so only the scroll the user started is passed on.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dx == 0 || isSyncingScroll) return
            isSyncingScroll = true
            try {
                timeBarRecycler?.let { timeBar ->
                    if (timeBar !== recyclerView) timeBar.scrollBy(dx, 0)
                }
                for (row in rowRecyclers) {
                    if (row !== recyclerView) row.scrollBy(dx, 0)
                }
            } finally {
                // Reset in finally so that an exception from scrollBy cannot leave syncing
                // switched off for good.
                isSyncingScroll = false
            }
        }
    }

    /**
     * Zaregistrovat řádkový recycler pro sync scroll při každém přidání
     * nové řádky kanálu z adapteru.
     */
    private fun registerRowRecycler(recyclerView: RecyclerView) {
        // add returns false for a recycler that is already registered, such as a rebound row, so
        // the listener is never attached twice.
        if (rowRecyclers.add(recyclerView)) {
            recyclerView.addOnScrollListener(syncListener)
            // Posted so alignment runs after the row has been laid out, letting a newly shown row
            // open at the time bar's current horizontal position.
            recyclerView.post { alignToTimeBar(recyclerView) }
        }
    }

    private fun alignToTimeBar(recyclerView: RecyclerView) {
        // No alignment happens until the time bar exists. For example, with the bar at offset 600
        // and a fresh row at 0, the row is scrolled by dx = 600.
        val target = timeBarRecycler?.computeHorizontalScrollOffset() ?: return
        val dx = target - recyclerView.computeHorizontalScrollOffset()
        // Skipped while a sync pass is running so its own scrollBy does not spread through
        // syncListener.
        if (dx == 0 || isSyncingScroll) return
        isSyncingScroll = true
        try {
            recyclerView.scrollBy(dx, 0)
        } finally {
            isSyncingScroll = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epg_timeline)

        // Placeholder texts stay until a block gets focus, is clicked or is auto-selected after
        // loading.
        findViewById<TextView>(R.id.selectedProgramTitle).text = "Vyber porad"
        findViewById<TextView>(R.id.selectedProgramTime).text = ""
        findViewById<TextView>(R.id.selectedProgramDesc).text = ""

        // Focus only updates the detail panel, while a click also starts playback.
        adapter = EpgTimelineAdapter(
            onBlockClick = { item -> openFromProgram(item) },
            onBlockFocused = { item ->
                showSelectedBlock(item)
            },
            onRowRecyclerReady = { timelineRowRecycler ->
                registerRowRecycler(timelineRowRecycler)
            },
        )

        timeSlotAdapter = TimelineTimeSlotAdapter()
        val timeBar = findViewById<RecyclerView>(R.id.timeBarRecycler)
        timeBar.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        timeBar.adapter = timeSlotAdapter
        // Zaregistrovat časový bar pro sync scroll
        timeBarRecycler = timeBar
        // The header shares the same listener as the rows, so dragging it moves every registered
        // row.
        timeBar.addOnScrollListener(syncListener)

        // Vertical list of channel rows; each row holds its own horizontal recycler.
        findViewById<RecyclerView>(R.id.timelineRecycler).apply {
            layoutManager = LinearLayoutManager(this@EpgTimelineActivity)
            adapter = this@EpgTimelineActivity.adapter
        }

        loadTimeline()
    }

    private fun loadTimeline() {
        // Without a stored login nothing loads, and even the time bar stays empty.
        val login = Prefs.loadLogin(this) ?: return
        val (user, pass, host) = login
        // 12h timeline — od aktuálního 30-min okraje (floor) dopředu
        timelineStart = floorToHalfHour(System.currentTimeMillis())
        // 43,200,000 ms is 12 hours, so the window runs from the floored half hour to 12 hours
        // later.
        timelineEnd = timelineStart + 43_200_000L
        // Labels are submitted before any IO so the header shows at once.
        timeSlotAdapter.submit(buildTimeSlots(timelineStart, timelineEnd))

        lifecycleScope.launch {
            val container = AppContainer.get(this@EpgTimelineActivity)
            val db = container.db
            val channelRepository = container.xtreamRepository(host)
            val epgRepository = EpgRepository(channelRepository, db.epgDao())

            // Database and network work runs on IO. The Result it returns is handled back in
            // lifecycleScope, where onSuccess and onFailure touch views.
            withContext(Dispatchers.IO) {
                runCatching {
                    val channelDao = db.channelDao()
                    // Channels are fetched only when the table is empty, and each list index
                    // becomes sortOrder, which later gives the 1-based channel number.
                    if (channelDao.getAll().isEmpty()) {
                        val loadedChannels = channelRepository.loadChannels(user, pass)
                        channelDao.insertAll(
                            loadedChannels.mapIndexed { index, channel ->
                                ChannelEntity(
                                    id = channel.id,
                                    name = channel.name,
                                    iconUrl = channel.icon,
                                    streamUrl = XtreamUrlBuilder.live(host, user, pass, channel.id),
                                    sortOrder = index,
                                    categoryId = channel.categoryId,
                                    epgChannelId = channel.epgChannelId,
                                    hasArchive = channel.tvArchive == 1,
                                    archiveDurationHours = channel.archiveDuration ?: 0,
                                )
                            },
                        )
                    }

                    val now = System.currentTimeMillis()
                    val lastSync = Prefs.loadLastEpgSync(this@EpgTimelineActivity)
                    val ttlMs = Prefs.loadEpgTtlMinutes(this@EpgTimelineActivity) * 60_000L
                    // With a 60-minute TTL, ttlMs is 3,600,000, so a refresh happens once an hour
                    // or more has passed. The sync time is saved only after refresh returns,
                    // because an exception skips saveLastEpgSync.
                    if (now - lastSync >= ttlMs) {
                        val retentionDays = Prefs.loadEpgRetentionDays(this@EpgTimelineActivity)
                        epgRepository.refresh(user, pass, retentionDays)
                        Prefs.saveLastEpgSync(this@EpgTimelineActivity, now)
                    }

                    // Read again so the label shows the new time after a refresh, or the old one
                    // if none was needed.
                    val lastSyncAfter = Prefs.loadLastEpgSync(this@EpgTimelineActivity)
                    val syncLabel = "EPG sync: ${timeFormat.format(Date(lastSyncAfter))}"

                    // Channels without an EPG id are dropped, and only the first 80 in getAll
                    // order are kept.
                    val channels = channelDao.getAll()
                        .filter { !it.epgChannelId.isNullOrBlank() }
                        .take(80)

                    val epgChannelIds = channels.mapNotNull { it.epgChannelId }
                    val windowRows = epgRepository.loadWindow(epgChannelIds, timelineStart, timelineEnd)
                    // Grouped by channelId, which buildTimelineRows looks up with each channel's
                    // epgChannelId.
                    val epgByChannel = windowRows.groupBy { it.channelId }

                    syncLabel to buildTimelineRows(channels, epgByChannel)
                }
            }.onSuccess { (syncLabel, rows) ->
                findViewById<TextView>(R.id.epgSyncStatus).text = syncLabel
                // After the rows are shown, the first block of the first row fills the detail
                // panel, if there is one.
                adapter.submitRows(rows)
                // Auto-select prvního bloku pokud existuje
                rows.firstOrNull()?.blocks?.firstOrNull()?.let { showSelectedBlock(it) }
            }.onFailure { error ->
                Toast.makeText(
                    this@EpgTimelineActivity,
                    error.message ?: "Nelze nacist EPG timeline",
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    /**
     * Sestavit timeline řádky z kanálů a EPG bloků v timelineStart–timelineEnd okně.
     */
    fun buildTimelineRows(
        channels: List<ChannelEntity>,
        epgByChannel: Map<String, List<EpgEntity>>,
    ): List<EpgTimelineRowUi> {
        // For each channel, programs are sorted by start time. cursor tracks the furthest end seen
        // so far, and each block's leading gap is the whole minutes from cursor to its start,
        // clamped at 0. Example with start 20:00: a program 20:15–21:00 gets a 15-minute gap and
        // moves cursor to 21:00, and 21:00–22:00 then gets 0. A program 19:30–20:30 also gets 0,
        // since the negative value is clamped.
        return channels.map { channel ->
            val programs = epgByChannel[channel.epgChannelId].orEmpty().sortedBy { it.start }
            var cursor = timelineStart
            val blocks = programs.map { epg ->
                val offset =
                    ((epg.start - cursor) / 60_000L).coerceAtLeast(0L)
                        .toInt()
                // maxOf stops the cursor moving backwards when an overlapping program ends before
                // the previous one.
                cursor = maxOf(cursor, epg.end)
                ProgramBlockUi(
                    channelName = channel.name,
                    channelIconUrl = channel.iconUrl,
                    channelId = channel.id,
                    streamUrl = channel.streamUrl,
                    hasArchive = channel.hasArchive,
                    leadingGapMinutes = offset,
                    event = epg,
                )
            }
            EpgTimelineRowUi(
                channelNumber = channel.sortOrder + 1,
                channelName = channel.name,
                channelIconUrl = channel.iconUrl,
                blocks = blocks,
            )
        }
    }

    /** Sestavit timebar štítky — 30-min kroky od start do end. */
    private fun buildTimeSlots(start: Long, end: Long): List<String> {
        val labels = mutableListOf<String>()
        var slot = start
        // The end is inclusive, so a 12-hour window yields 25 labels, one every 1,800,000 ms (30
        // minutes).
        while (slot <= end) {
            labels.add(timeFormat.format(Date(slot)))
            slot += 1_800_000L
        }
        return labels
    }

    private fun floorToHalfHour(value: Long): Long {
        val half = 1_800_000L
        // Integer division floors to a multiple of 30 minutes since the epoch, for example
        // 10:47:12 becomes 10:30:00.
        return (value / half) * half
    }

    private fun openFromProgram(item: ProgramBlockUi) {
        showSelectedBlock(item)

        // Without a login the block is still shown in the panel, but nothing plays.
        val (user, pass, host) = Prefs.loadLogin(this) ?: return
        val nowSeconds = System.currentTimeMillis() / 1000
        val eventEndSeconds = item.event.end / 1000
        // Skončený pořad s archivem → catchup, jinak živý stream
        val url = if (item.hasArchive && eventEndSeconds < nowSeconds) {
            XtreamUrlBuilder.catchup(host, user, pass, item.channelId, item.event.start, 1440, "ts")
        } else {
            item.streamUrl
        }
        startActivity(
            Intent(this, PlayerActivity::class.java)
                .putExtra("url", url)
                .putExtra("channel_id", item.channelId)
                .putExtra("channel_name", item.channelName)
                .putExtra("channel_icon", item.channelIconUrl),
        )
        // A caller can ask, through this extra, for the guide to close once playback has started.
        if (intent.getBooleanExtra(EXTRA_CLOSE_ON_PLAY, false)) {
            finish()
        }
    }

    /**
     * Shared by focus, click and auto-select, so the panel always shows the last block touched.
     */
    private fun showSelectedBlock(item: ProgramBlockUi) {
        findViewById<TextView>(R.id.selectedProgramTitle).text = item.event.title
        val start = timeFormat.format(Date(item.event.start))
        val end = timeFormat.format(Date(item.event.end))
        findViewById<TextView>(R.id.selectedProgramTime).text = "$start - $end"
        findViewById<TextView>(R.id.selectedProgramDesc).text = item.event.description
    }

    companion object {
        /**
         * Intent extra key read in openFromProgram; when it is absent, the default is false.
         */
        const val EXTRA_CLOSE_ON_PLAY = "close_on_play"
    }
}
