/*
 * Builds a Leanback home screen that reads the saved login and playlist type, gathers channels,
 * VOD, series and categories on the IO dispatcher, and then fills the browse rows on the main
 * thread. For "m3u" playlists everything comes from the local database. Otherwise the Xtream
 * repository supplies VOD and series, and it seeds the channel table when that table is empty.
 * Clicks are dispatched by item type to the player, details, category or section screens.
 * NavAction cards are matched by their title strings, so the titles set in buildRows must equal
 * those compared in handleClick.
 */
package com.brivetor.app.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.lifecycle.lifecycleScope

import com.brivetor.app.R
import com.brivetor.app.api.models.Category
import com.brivetor.app.api.models.SeriesItem
import com.brivetor.app.api.models.VodItem
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.player.PlayerActivity
import com.brivetor.app.sync.PlaylistRefreshScheduler
import com.brivetor.app.ui.about.AboutActivity
import com.brivetor.app.ui.channels.ChannelsActivity
import com.brivetor.app.ui.epg.EpgActivity
import com.brivetor.app.ui.epg.EpgTimelineActivity
import com.brivetor.app.ui.series.SeriesActivity
import com.brivetor.app.ui.series.SeriesDetailsActivity
import com.brivetor.app.ui.settings.SettingsActivity
import com.brivetor.app.ui.vod.VodActivity
import com.brivetor.app.ui.vod.VodDetailsActivity
import com.brivetor.app.utils.Prefs
import com.brivetor.app.utils.XtreamUrlBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TvBrowseFragment : BrowseSupportFragment() {
    /**
     * Bundles all six lists into one value, so the IO block returns a single result that
     * runCatching can wrap and buildRows can read as one snapshot.
     */
    private data class HomePayload(
        val live: List<ChannelEntity>,
        val vod: List<VodItem>,
        val series: List<SeriesItem>,
        val liveCategories: List<Category>,
        val vodCategories: List<Category>,
        val seriesCategories: List<Category>
    )

    /**
     * Root adapter of ListRows, attached once in onCreate; buildRows clears and refills it, so
     * each reload replaces the rows instead of appending to them.
     */
    private val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = getString(R.string.app_name)
        headersState = HEADERS_ENABLED
        isHeadersTransitionOnBackEnabled = true
        brandColor = resources.getColor(R.color.surface_main, null)

        adapter = rowsAdapter
        /**
         * Every card click in every row ends up in handleClick, which decides what to do from the
         * clicked item's runtime type.
         */
        onItemViewClickedListener =
            OnItemViewClickedListener { _, item, _, _ ->
                handleClick(item)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is created, because viewLifecycleOwner, which loadRows launches
        // on, only exists from this point.
        loadRows()
    }

    private fun loadRows() {
        // Without a saved login the method returns silently and the screen keeps whatever rows it
        // already had, with no toast.
        val login = Prefs.loadLogin(requireContext()) ?: return
        val (user, pass, baseUrl) = login
        val playlistType = Prefs.loadPlaylistType(requireContext())

        // The coroutine is tied to the view lifecycle, so it is cancelled when the view is
        // destroyed and buildRows never runs against a dead view.
        viewLifecycleOwner.lifecycleScope.launch {
            val appContainer = AppContainer.get(requireContext())
            val db = appContainer.db

            // Database or network exceptions are caught into a Result here instead of propagating,
            // and the handling below branches on that Result.
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    if (playlistType == "m3u") {
                        // The home rows show at most the first 20 channels and the first 20 VOD
                        // entries.
                        val channels = db.channelDao().getAll().take(20)
                        val vodEntities = db.vodDao().getAll().take(20)
                        val categories = db.categoryDao().getAll()
                        // The category id sets come from fresh full reads, not from the 20-item
                        // slices. For example, 50 channels spread over 5 categories give a live
                        // row of 20 cards but all 5 live categories.
                        val vodCategoryIds = db.vodDao().getAll().map { it.categoryId }.toSet()
                        val liveCategoryIds = db.channelDao().getAll().map { it.categoryId }.toSet()
                        // Converts database entities to the VodItem model that handleClick
                        // recognises, passing the constructor arguments positionally.
                        val vod = vodEntities.map { entity ->
                            VodItem(entity.id, entity.name, entity.categoryId, entity.streamExtension, entity.poster)
                        }

                        // Only categories that actually contain channels or VOD entries are shown
                        HomePayload(
                            live = channels,
                            vod = vod,
                            series = emptyList(),
                            liveCategories = categories.filter { it.id in liveCategoryIds }.map { Category(it.id, it.name) },
                            vodCategories = categories.filter { it.id in vodCategoryIds }.map { Category(it.id, it.name) },
                            seriesCategories = emptyList()
                        )
                    } else {
                        val repository = appContainer.xtreamRepository(baseUrl)

                        // Channels are fetched from the server only when the local table is empty.
                        // Otherwise the stored rows are used as they are.
                        if (db.channelDao().getAll().isEmpty()) {
                            val channels = repository.loadChannels(user, pass)
                            // The list index becomes sortOrder to keep the server's order, so the
                            // third channel gets 2. A tvArchive of 1 sets hasArchive, and a null
                            // archiveDuration becomes 0 hours.
                            val entities = channels.mapIndexed { index, c ->
                                ChannelEntity(
                                    id = c.id,
                                    name = c.name,
                                    iconUrl = c.icon,
                                    streamUrl = XtreamUrlBuilder.live(baseUrl, user, pass, c.id),
                                    sortOrder = index,
                                    categoryId = c.categoryId,
                                    epgChannelId = c.epgChannelId,
                                    hasArchive = c.tvArchive == 1,
                                    archiveDurationHours = c.archiveDuration ?: 0
                                )
                            }
                            // The insert must finish before the payload below reads the channel
                            // table, or the live row would come out empty on first run.
                            db.channelDao().insertAll(entities)
                        }

                        // VOD and series are fetched from the network on every load and are not
                        // stored, while categories are read from the database by type.
                        HomePayload(
                            live = db.channelDao().getAll().take(20),
                            vod = repository.loadVod(user, pass).take(20),
                            series = repository.loadSeries(user, pass).take(20),
                            liveCategories = db.categoryDao().getByType("live").map { Category(it.id, it.name) },
                            vodCategories = db.categoryDao().getByType("vod").map { Category(it.id, it.name) },
                            seriesCategories = db.categoryDao().getByType("series").map { Category(it.id, it.name) }
                        )
                    }
                }
            }

            // On failure this branch is skipped, so any rows from an earlier load stay visible.
            if (result.isSuccess) {
                buildRows(result.getOrThrow())
            }

            // Shows the exception message, or a fixed fallback text when the message is null.
            result.exceptionOrNull()?.let { err ->
                Toast.makeText(requireContext(), err.message ?: "Nelze nacist data", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun buildRows(payload: HomePayload) {
        rowsAdapter.clear()

        val cardPresenter = SimpleCardPresenter()
        val about = ArrayObjectAdapter(cardPresenter)
        about.add(NavAction(getString(R.string.cat_about), getString(R.string.about_info_text)))
        // The About row takes header id 1, and every later row gets the next number from rowId.
        rowsAdapter.add(ListRow(HeaderItem(1L, getString(R.string.cat_about)), about))

        // The post-increment numbers the rows in order: Live 2, VOD 3, Series 4, Sections 5, Live
        // Categories 6, VOD Categories 7, Series Categories 8.
        var rowId = 2L
        val live = ArrayObjectAdapter(cardPresenter)
        payload.live.forEach { live.add(it) }
        rowsAdapter.add(ListRow(HeaderItem(rowId++, "Live TV"), live))

        val vod = ArrayObjectAdapter(cardPresenter)
        payload.vod.forEach { vod.add(it) }
        rowsAdapter.add(ListRow(HeaderItem(rowId++, "VOD"), vod))

        val series = ArrayObjectAdapter(cardPresenter)
        payload.series.forEach { series.add(it) }
        // The row is added even when it has no items, as in m3u mode where series is always an
        // empty list.
        rowsAdapter.add(ListRow(HeaderItem(rowId++, "Series"), series))

        val sections = ArrayObjectAdapter(cardPresenter)
        // Each title must equal a string compared in handleClick for the card to do anything. The
        // subtitles are only shown on the card.
        sections.add(NavAction(getString(R.string.epg_timeline_title), "Grid guide + catchup"))
        sections.add(NavAction(getString(R.string.epg_title), "Simple list view"))
        sections.add(NavAction(getString(R.string.channels_title), "Classic channels"))
        sections.add(NavAction(getString(R.string.vod_title), "Movies catalog"))
        sections.add(NavAction(getString(R.string.series_title), "Series and episodes"))
        sections.add(NavAction(getString(R.string.settings_title), "Refresh interval and cache"))
        sections.add(NavAction(getString(R.string.refresh_now_title), "Immediate playlist sync"))
        sections.add(NavAction(getString(R.string.cat_exit), "Close application"))
        rowsAdapter.add(ListRow(HeaderItem(rowId++, "Sections"), sections))

        val liveCategories = ArrayObjectAdapter(cardPresenter)
        // A null category id becomes "0" and a null name falls back to a fixed label. Live ids are
        // passed without a prefix.
        payload.liveCategories.forEach { liveCategories.add(CategoryNavAction("live", it.id ?: "0", it.name ?: "Nezn\u00e1m\u00fd")) }
        rowsAdapter.add(ListRow(HeaderItem(rowId++, "Live Categories"), liveCategories))

        val vodCategories = ArrayObjectAdapter(cardPresenter)
        // VOD ids get a "vod:" prefix unless they already have one, so "12" becomes "vod:12" and
        // "vod:12" stays the same.
        payload.vodCategories.forEach { vodCategories.add(CategoryNavAction("vod", (it.id ?: "0").let { id -> if (id.startsWith("vod:")) id else "vod:$id" }, it.name ?: "Nezn\u00e1m\u00fd")) }
        rowsAdapter.add(ListRow(HeaderItem(rowId++, "VOD Categories"), vodCategories))

        val seriesCategories = ArrayObjectAdapter(cardPresenter)
        // Series ids follow the same rule with a "series:" prefix, so "7" becomes "series:7".
        payload.seriesCategories.forEach { seriesCategories.add(CategoryNavAction("series", (it.id ?: "0").let { id -> if (id.startsWith("series:")) id else "series:$id" }, it.name ?: "Nezn\u00e1m\u00fd")) }
        rowsAdapter.add(ListRow(HeaderItem(rowId++, "Series Categories"), seriesCategories))
    }

    private fun handleClick(item: Any) {
        when (item) {
            is ChannelEntity -> {
                // A "#.ext" suffix marks an M3U VOD file; the marker is stripped before playback
                val normalizedUrl = Regex("""#\.[a-zA-Z0-9]{2,5}$""").find(item.streamUrl)?.let {
                    // substringBefore cuts at the first '#', so a URL ending in movie.mp4#.mkv
                    // becomes one ending in movie.mp4. An earlier '#' in the URL would cut there
                    // instead.
                    item.streamUrl.substringBefore('#')
                } ?: item.streamUrl
                val intent = Intent(requireContext(), PlayerActivity::class.java)
                    .putExtra("url", normalizedUrl)
                    .putExtra("channel_id", item.id)
                    .putExtra("channel_name", item.name)
                    .putExtra("channel_icon", item.iconUrl)
                // The flag is set only when stripping actually changed the URL, which marks the
                // stream as an M3U VOD file for the player.
                if (normalizedUrl != item.streamUrl) {
                    intent.putExtra("is_m3u_vod_file", true)
                }
                startActivity(intent)
            }
            is VodItem -> startActivity(
                Intent(requireContext(), VodDetailsActivity::class.java)
                    .putExtra("extra_vod_id", item.id)
                    .putExtra("extra_vod_ext", item.extension)
            )
            is SeriesItem -> startActivity(
                Intent(requireContext(), SeriesDetailsActivity::class.java)
                    .putExtra("extra_series_id", item.id)
            )
            is CategoryNavAction -> {
                // A section other than these three is ignored silently.
                when (item.section) {
                    "live" -> startActivity(
                        Intent(requireContext(), ChannelsActivity::class.java)
                            .putExtra("extra_category_id", item.categoryId)
                    )
                    "vod" -> startActivity(
                        Intent(requireContext(), VodActivity::class.java)
                            .putExtra("extra_category_id", item.categoryId)
                    )
                    "series" -> startActivity(
                        Intent(requireContext(), SeriesActivity::class.java)
                            .putExtra("extra_category_id", item.categoryId)
                    )
                }
            }
            is NavAction -> {
                // Exit is checked first and ends every activity in the task, so none of the
                // matching below runs.
                if (item.title == getString(R.string.cat_exit)) {
                    requireActivity().finishAffinity()
                    return
                }

                // The refresh card's title falls through to null here, and the branch below
                // handles it instead of starting an activity.
                val targetActivity = when (item.title) {
                    getString(R.string.epg_timeline_title) -> EpgTimelineActivity::class.java
                    getString(R.string.epg_title) -> EpgActivity::class.java
                    getString(R.string.channels_title) -> ChannelsActivity::class.java
                    getString(R.string.vod_title) -> VodActivity::class.java
                    getString(R.string.series_title) -> SeriesActivity::class.java
                    getString(R.string.settings_title) -> SettingsActivity::class.java
                    // The About card in the first row is matched here as well, because it uses the
                    // same title string.
                    getString(R.string.cat_about) -> AboutActivity::class.java
                    else -> null
                }

                // The refresh is queued through the scheduler with true as its second argument,
                // and a short toast confirms it. No screen is opened.
                if (item.title == getString(R.string.refresh_now_title)) {
                    PlaylistRefreshScheduler.enqueueNow(requireContext(), true)
                    Toast.makeText(requireContext(), "Refresh zarazen", Toast.LENGTH_SHORT).show()
                } else if (targetActivity != null) {
                    startActivity(Intent(requireContext(), targetActivity))
                }
            }
        }
    }
}
