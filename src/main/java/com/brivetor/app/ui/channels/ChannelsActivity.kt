/*
 * Shows the live channel list, filled either from the local database (m3u playlists) or by
 * downloading categories and channels over the Xtream repository and storing them first. The
 * loaded rows are kept in cachedCategories and cachedChannels, filtered by filterCategoryId, and
 * pushed to the adapter together with currentEventsMap, the upcoming EPG events per epgChannelId.
 * loadData must fill the caches before refreshCurrentEvents can do anything, because that method
 * returns early on an empty list. The EPG events are then refreshed on resume and once a minute,
 * and the channel up and channel down keys cycle through the categories.
 */
package com.brivetor.app.ui.channels

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.CategoryEntity
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.player.PlayerActivity
import com.brivetor.app.ui.about.AboutActivity
import com.brivetor.app.ui.components.ChannelListAdapter
import com.brivetor.app.ui.epg.EpgActivity
import com.brivetor.app.ui.epg.EpgTimelineActivity
import com.brivetor.app.ui.series.SeriesActivity
import com.brivetor.app.ui.vod.VodActivity
import com.brivetor.app.utils.Prefs
import com.brivetor.app.utils.XtreamUrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChannelsActivity : AppCompatActivity() {

    private lateinit var adapter: ChannelListAdapter
    private lateinit var channelList: RecyclerView
    private var filterCategoryId: String? = null
    /**
     * Written only by loadData and read by the filter, the EPG refresh and category switching.
     */
    private var cachedChannels: List<ChannelEntity> = emptyList()
    private var cachedCategories: List<CategoryEntity> = emptyList()
    /**
     * Replaced as a whole on every EPG refresh; it starts empty, so the first list is submitted
     * without events.
     */
    private var currentEventsMap: Map<String, List<EpgEntity>> = emptyMap()
    private val refreshHandler = Handler(Looper.getMainLooper())
    private val refreshRunnable = object : Runnable {
        override fun run() {
            refreshCurrentEvents()
            // Reposts itself, so the refresh repeats every 60 seconds until onDestroy removes it,
            // including while the activity is paused.
            refreshHandler.postDelayed(this, 60_000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)

        // Clicking a channel opens the player with the stream URL and the channel's details.
        adapter = ChannelListAdapter { channel ->
            var url = channel.streamUrl
            // M3U entries with a file extension after '#' are played as VOD files
            val m3uVodExtRegex = Regex("#\\.[a-zA-Z0-9]{2,5}$")
            // For example "movie#.mp4" matches and is played as "movie"; a '#' followed by six or
            // more characters, or by non-alphanumeric ones, does not match and the URL is passed
            // unchanged.
            val isVodFile = m3uVodExtRegex.containsMatchIn(url)
            if (isVodFile) {
                url = url.substringBefore('#')
            }
            val intent = Intent(this, PlayerActivity::class.java)
                .putExtra("url", url)
                .putExtra("channel_id", channel.id)
                .putExtra("channel_name", channel.name)
                .putExtra("channel_icon", channel.iconUrl)
            if (isVodFile) {
                // The extra is set only for such files, so the player sees no value for ordinary
                // live streams.
                intent.putExtra("is_m3u_vod_file", true)
            }
            startActivity(intent)
        }

        channelList = findViewById(R.id.channelList)
        channelList.layoutManager = LinearLayoutManager(this)
        channelList.adapter = adapter
        // Both flags let the list take focus from a remote's D-pad as well as from touch.
        channelList.isFocusable = true
        channelList.isFocusableInTouchMode = true

        findViewById<android.widget.Button>(R.id.openEpg).setOnClickListener {
            startActivity(Intent(this, EpgActivity::class.java))
        }
        findViewById<android.widget.Button>(R.id.openVod).setOnClickListener {
            startActivity(Intent(this, VodActivity::class.java))
        }
        findViewById<android.widget.Button>(R.id.openSeries).setOnClickListener {
            startActivity(Intent(this, SeriesActivity::class.java))
        }
        findViewById<android.widget.Button>(R.id.openEpgTimeline).setOnClickListener {
            startActivity(Intent(this, EpgTimelineActivity::class.java))
        }
        findViewById<android.widget.Button>(R.id.openAbout).setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }

        // A missing or blank id means no filter, so every cached channel is shown.
        filterCategoryId = intent.getStringExtra(EXTRA_CATEGORY_ID)
        loadData()
        // The first timed refresh comes after a minute; onResume and loadData cover the immediate
        // one.
        refreshHandler.postDelayed(refreshRunnable, 60_000L)
    }

    override fun onResume() {
        super.onResume()
        // Before loadData has finished the caches are empty, so this call returns without doing
        // anything.
        refreshCurrentEvents()
    }

    private fun loadData() {
        // Without a saved login the method returns silently and the list stays empty.
        val (user, pass, baseUrl) = Prefs.loadLogin(this) ?: return
        val playlistType = Prefs.loadPlaylistType(this)

        lifecycleScope.launch {
            val container = AppContainer.get(this@ChannelsActivity)
            val db = container.db

            // For m3u playlists nothing is downloaded; the rows already stored in the database are
            // shown as they are.
            if (playlistType == "m3u") {
                val categories = withContext(Dispatchers.IO) { db.categoryDao().getAll() }
                val channels = withContext(Dispatchers.IO) { db.channelDao().getAll() }
                cachedCategories = categories
                cachedChannels = channels
                applyFilter()
                // Posting defers the focus request to a later pass of the main loop, after the new
                // list has been submitted.
                channelList.post { channelList.requestFocus() }
                refreshCurrentEvents()
                return@launch
            }

            val repository = container.xtreamRepository(baseUrl)

            // runCatching turns any exception from the downloads or the database into a failed
            // result, which is shown as a toast further down.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    val liveCategories = repository.loadCategories(user, pass)
                    val vodCategories = repository.loadVodCategories(user, pass)
                    val channels = repository.loadChannels(user, pass)
                    // The series groups, which this screen does not fetch, are kept.
                    val seriesCategories = db.categoryDao().getByType("series")

                    // All three downloads and the series read finish before these clears, so a
                    // failed download leaves the stored rows untouched.
                    db.categoryDao().clearAll()
                    db.channelDao().clearAll()
                    db.categoryDao().insertAll(
                        liveCategories.map {
                            // A missing id becomes "0" and a missing name becomes the fixed
                            // fallback name.
                            CategoryEntity(it.id ?: "0", it.name ?: "Neznámý", "live")
                        } + vodCategories.map {
                            // The "vod:" prefix means a VOD group with id 7 is stored as "vod:7"
                            // and cannot equal the live group id "7".
                            CategoryEntity("vod:${it.id ?: "0"}", it.name ?: "Neznámý", "vod")
                        } + seriesCategories
                    )
                    // sortOrder keeps the server order, e.g. the third channel gets 2.
                    db.channelDao().insertAll(
                        channels.mapIndexed { index, channel ->
                            ChannelEntity(
                                id = channel.id,
                                name = channel.name,
                                iconUrl = channel.icon,
                                streamUrl = XtreamUrlBuilder.live(baseUrl, user, pass, channel.id),
                                sortOrder = index,
                                categoryId = channel.categoryId,
                                epgChannelId = channel.epgChannelId,
                                hasArchive = channel.tvArchive == 1,
                                archiveDurationHours = channel.archiveDuration ?: 0
                            )
                        }
                    )
                    // Reading back from the database makes the screen show exactly the stored
                    // rows, including the series groups that were kept.
                    db.categoryDao().getAll() to db.channelDao().getAll()
                }
            }

            result.onSuccess { (categories, channels) ->
                cachedCategories = categories
                cachedChannels = channels
                applyFilter()
                channelList.post { channelList.requestFocus() }
                refreshCurrentEvents()
            }.onFailure {
                // On failure the caches and the list keep their previous contents.
                Toast.makeText(this@ChannelsActivity, it.message ?: "Nepodarilo se nacist kanaly", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun refreshCurrentEvents() {
        // This is the same filter as in applyFilter, so events are loaded only for the channels
        // that are visible.
        val visible = if (!filterCategoryId.isNullOrBlank()) {
            cachedChannels.filter { it.categoryId == filterCategoryId }
        } else cachedChannels

        if (visible.isEmpty()) return

        lifecycleScope.launch {
            val dao = AppContainer.get(this@ChannelsActivity).db.epgDao()
            val now = System.currentTimeMillis()
            // Channels without an epgChannelId are dropped, and if none are left no query is run.
            val channelIds = visible.mapNotNull { it.epgChannelId }
            if (channelIds.isEmpty()) return@launch

            val currentEvents = withContext(Dispatchers.IO) {
                dao.getCurrentForChannels(channelIds, now)
            }

            val eventMap = mutableMapOf<String, List<EpgEntity>>()
            // Each EPG channel id gets one entry; channels that share an id share the same event
            // list.
            for (ch in channelIds) {
                val events = dao.getCurrentAndFuture(ch, now)
                eventMap[ch] = events
            }

            currentEventsMap = eventMap
            // The list is resubmitted so the adapter receives the new events map.
            applyFilter()
        }
    }

    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        when (keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_UP, android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Up and down are taken over only to move focus back to the list; once the list
                // has focus they go to super.
                if (!channelList.hasFocus()) {
                    channelList.requestFocus()
                    return true
                }
            }
            android.view.KeyEvent.KEYCODE_CHANNEL_UP -> {
                // Channel up moves forward through cachedCategories and channel down moves back,
                // both wrapping at the ends.
                switchCategory(1)
                return true
            }
            android.view.KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                switchCategory(-1)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun applyFilter() {
        val filtered = if (!filterCategoryId.isNullOrBlank()) {
            cachedChannels.filter { it.categoryId == filterCategoryId }
        } else cachedChannels
        adapter.submitList(filtered, currentEventsMap)
    }

    private fun switchCategory(delta: Int) {
        if (cachedCategories.isEmpty()) return
        // If the current filter is not in the list, for example when it is null, the index counts
        // as 0, so the first channel up selects the second category.
        val idx = cachedCategories.indexOfFirst { it.id == filterCategoryId }.let { if (it == -1) 0 else it }
        // Adding the size keeps the sum non-negative for delta -1, for example (0 - 1 + 5) % 5 = 4
        // selects the last of five categories.
        val newIdx = (idx + delta + cachedCategories.size) % cachedCategories.size
        val selected = cachedCategories[newIdx]
        // The new category stays selected for later EPG refreshes, which filter by the same id.
        filterCategoryId = selected.id
        applyFilter()
        Toast.makeText(this, "${getString(R.string.category_header)}: ${selected.name}", Toast.LENGTH_SHORT).show()
        channelList.post { channelList.requestFocus() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the runnable would keep reposting itself after the activity is gone.
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    companion object {
        /**
         * Read once in onCreate, and it must match a ChannelEntity.categoryId for any channel to
         * be shown.
         */
        const val EXTRA_CATEGORY_ID = "extra_category_id"
    }
}
