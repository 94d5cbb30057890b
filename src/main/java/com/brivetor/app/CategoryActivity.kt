/*
 * Shows one content category (live channels, movies or series) as a two-pane screen: a side list
 * of groups (favorites, recently watched for live, then playlist groups) and a paged list or
 * poster grid of the selected group's items. Data comes either from a stored M3U playlist, loaded
 * in one go and applied through PreparedChannels, or from an Xtream session, where category names
 * load first and each category's contents are fetched lazily when it is selected. Loaders and
 * clicks update shared state (groupMap, displayOrderCache, selectedGroup, visibleLimit) and then
 * call renderFiltered, the only method that submits items to channelAdapter. For live channels an
 * inline ExoPlayer previews the selected channel; it is released in onStop, rebuilt in onResume,
 * and a second click on the same channel opens PlayerActivity fullscreen.
 */
package com.brivetor.app

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brivetor.app.data.LibraryStore
import com.brivetor.app.data.PlaylistStore
import com.brivetor.app.databinding.ActivityCategoryBinding
import com.brivetor.app.model.Category
import com.brivetor.app.model.Channel
import com.brivetor.app.parser.XtreamClient
import com.brivetor.app.ui.ChannelListAdapter
import java.io.Serializable
import java.text.Normalizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCategoryBinding
    /**
     * Set once from the intent extra in onCreate; it drives the title, click routing, sort rules,
     * groupPriority tables and empty-state texts.
     */
    internal lateinit var category: Category

    /**
     * Group name to its channels, in insertion order. In M3U mode every group is present after
     * loading; in Xtream mode a category appears only once its contents are fetched, so
     * containsKey serves as the "already loaded" test in selectGroup.
     */
    private val groupMap = linkedMapOf<String, MutableList<Channel>>()
    /**
     * Groups marked expanded; loaders add each loaded group and toggleGroup flips entries outside
     * live mode.
     */
    private val expandedGroups = mutableSetOf<String>()
    /**
     * M3U series only: base series name (from seriesBaseName) to all its episodes across every
     * group, filled by prepareChannels.
     */
    internal val seriesMap = linkedMapOf<String, MutableList<Channel>>()
    /**
     * Series base names in first-seen order, which is the order series posters appear in.
     */
    private val seriesNames = mutableListOf<String>()
    /**
     * Per-group sorted lists so orderForDisplay runs once per group. Whenever a group's list in
     * groupMap is replaced, its entry here must be removed, as the Xtream loaders do.
     */
    private val displayOrderCache = mutableMapOf<String, List<Channel>>()

    private lateinit var channelAdapter: ChannelListAdapter
    private lateinit var groupAdapter: GroupSideAdapter

    /**
     * Null until a loader or the user picks a group; while null, renderFiltered shows an empty
     * list.
     */
    private var selectedGroup: String? = null
    /**
     * True while a playlist or category list is being fetched; scroll paging is suspended and
     * group clicks only record the selection.
     */
    internal var isLoading = false
    private var totalLoaded = 0
    /**
     * How many items renderFiltered may show; starts at INITIAL_LIMIT, grows by PAGE_STEP near the
     * end of the list, and is reset on every group change or reload.
     */
    internal var visibleLimit = INITIAL_LIMIT
    /**
     * Pending debounced search render; replaced on every text change.
     */
    private var searchJob: Job? = null
    /**
     * Number of items matching the current group and query before the visibleLimit cut; paging
     * stops once visibleLimit reaches it.
     */
    private var fullFilteredCount = 0
    /**
     * True only while a scroll listener is rendering a new page.
     */
    private var isPaging = false
    /**
     * Set after one correct PIN and kept for the life of this activity, so later protected groups
     * open without asking again.
     */
    private var adultContentUnlocked = false
    /**
     * Series name and the group of its first episode, recorded when a series poster is tapped
     * while the M3U playlist is still loading.
     */
    internal var pendingSeriesOpen: Pair<String, String?>? = null

    /**
     * Live channel currently in the preview; null means the panel is empty, and renderFiltered
     * then auto-plays the first visible channel.
     */
    private var selectedChannel: Channel? = null
    /**
     * Created on demand by getOrCreateInlinePlayer and set back to null by releaseInlinePlayer.
     */
    private var inlinePlayer: ExoPlayer? = null
    /**
     * Left display-cutout inset in pixels, added to the side column width, the header padding and
     * every group row's left padding.
     */
    private var categorySafeInset = 0

    // ── Estado Xtream (lazy por categoria) ──
    private val xtreamCategoryMap = mutableMapOf<String, String>() // categoryId -> categoryName
    /**
     * Keys of category loads in flight, used to drop duplicate requests. Stream loads use "live_"
     * or "movie_" plus the id; series loads use the bare id.
     */
    private val loadingCategories = mutableSetOf<String>() // categorias em carregamento
    /**
     * Every Xtream series from the categories loaded so far; allChannelsSnapshot uses it for the
     * favorites group in series mode.
     */
    private val allXtreamSeries = mutableListOf<Channel>() // séries de todas as categorias

    /**
     * Read from PlaylistStore on each call, so the mode follows whatever session is stored at that
     * moment.
     */
    private fun isXtream(): Boolean = PlaylistStore.getXtreamSession(this) != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = ActivityCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only the left cutout is absorbed, by widening the side column and padding the header;
        // the right cutout becomes root padding and top/bottom padding are kept. Example: a 30 px
        // left cutout at density 2 makes the column 520 + 30 = 550 px wide.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            categorySafeInset = cutout.left
            view.setPadding(0, view.paddingTop, cutout.right, view.paddingBottom)
            binding.columnCategories.layoutParams = (binding.columnCategories.layoutParams as LinearLayout.LayoutParams).apply {
                width = dp(260) + categorySafeInset
            }
            binding.categoryHeader.setPadding(
                dp(4) + categorySafeInset,
                binding.categoryHeader.paddingTop,
                binding.categoryHeader.paddingRight,
                binding.categoryHeader.paddingBottom
            )
            // The listener can run before groupAdapter is assigned further down; once it exists
            // every row is rebound because onBindViewHolder pads rows by categorySafeInset.
            if (::groupAdapter.isInitialized) {
                groupAdapter.notifyDataSetChanged()
            }
            // Insets are returned unconsumed so child views still receive them.
            insets
        }
        // Requests a fresh insets dispatch so the listener above runs for the edge-to-edge layout.
        ViewCompat.requestApplyInsets(binding.root)

        category = Category.fromKey(intent.getStringExtra(EXTRA_CATEGORY))

        binding.tvSectionTitle.text = getString(category.titleRes)
        binding.searchInput.hint = when (category) {
            Category.MOVIES -> "Buscar filmes…"
            Category.SERIES -> "Buscar séries…"
            else -> "Buscar canais…"
        }
        binding.btnBack.setOnClickListener { finish() }

        // Movies and series get a poster grid without the preview column; live channels get a list
        // plus the inline player and EPG panel.
        val isPosterMode = category == Category.MOVIES || category == Category.SERIES

        channelAdapter = ChannelListAdapter(
            onGroupClick = { group -> toggleGroup(group) },
            onChannelClick = { channel ->
                if (isXtream() && category == Category.SERIES) {
                    onXtreamSeriesClick(channel)
                } else if (category == Category.MOVIES) {
                    openMovieDetail(channel)
                } else if (isPosterMode) {
                    openPlayer(channel)
                } else if (selectedChannel?.url == channel.url) {
                    openSelectedLiveFullscreen()
                } else {
                    playChannelNow(channel)
                }
            },
            onSeriesClick = { seriesName, episodes ->
                // Enquanto a playlist M3U ainda carrega, guarda a série pedida.
                if (category == Category.SERIES && !isXtream() && isLoading) {
                    pendingSeriesOpen = seriesName to episodes.firstOrNull()?.group
                    Toast.makeText(
                        this,
                        "Preparando todas as temporadas…",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Outside that loading window the detail screen opens at once with the
                    // episodes this poster carries.
                    showEpisodePicker(seriesName, episodes)
                }
            }
        )
        channelAdapter.posterMode = isPosterMode

        if (isPosterMode) {
            // Column count also sets the paging margin below (six rows of columns).
            val columns = computePosterColumns()
            val gridLayoutManager = GridLayoutManager(this, columns)
            binding.recyclerView.layoutManager = gridLayoutManager
            // Esconder painel EPG/preview em modo pôster
            binding.columnPreview.visibility = View.GONE
            binding.dividerPreview.visibility = View.GONE
            // Lista ocupa toda a largura
            binding.columnChannels.layoutParams = (binding.columnChannels.layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1f
            }
            // Scroll infinito para o grid
            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // No paging while data loads, while a page is being rendered, or once every
                    // matching item is already shown.
                    if (isLoading || isPaging || visibleLimit >= fullFilteredCount) return
                    val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                    val last = layoutManager.findLastVisibleItemPosition()
                    val total = channelAdapter.itemCount
                    // A page is added when the last visible item is within six rows of the end;
                    // with 5 columns that is the last 30 items, and visibleLimit goes 180, 300,
                    // 420.
                    if (total > 0 && last >= total - columns * 6) {
                        // isPaging brackets the synchronous render so scroll callbacks fired while
                        // the list is rebuilt do not add a second page.
                        isPaging = true
                        visibleLimit += PAGE_STEP
                        renderFiltered()
                        isPaging = false
                    }
                }
            })
        } else {
            binding.recyclerView.layoutManager = LinearLayoutManager(this)
            setupLiveEpgPanel()
            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (isLoading || isPaging || visibleLimit >= fullFilteredCount) return
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val last = layoutManager.findLastVisibleItemPosition()
                    val total = channelAdapter.itemCount
                    // List mode uses a fixed margin of 8 rows from the end instead of a row
                    // multiple.
                    if (total > 0 && last >= total - 8) {
                        isPaging = true
                        visibleLimit += PAGE_STEP
                        renderFiltered()
                        isPaging = false
                    }
                }
            })
        }
        binding.recyclerView.adapter = channelAdapter
        binding.recyclerView.setHasFixedSize(true)
        // Rows are rebound often (selection highlight, new pages, count refreshes), so item
        // animations are turned off.
        binding.recyclerView.itemAnimator = null

        // Every group click, including the replay from the PIN dialog through performClick, goes
        // through selectGroup.
        groupAdapter = GroupSideAdapter(::selectGroup)
        binding.recyclerCategories.layoutManager = LinearLayoutManager(this)
        binding.recyclerCategories.adapter = groupAdapter
        binding.recyclerCategories.setHasFixedSize(true)
        binding.recyclerCategories.itemAnimator = null
        // Before any data arrives only the virtual groups are listed.
        groupAdapter.setGroups(virtualGroups())

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each change cancels the pending render, so the list is rebuilt once the text has
                // been still for SEARCH_DEBOUNCE_MS; typing "globo" quickly gives one render, not
                // five.
                searchJob?.cancel()
                searchJob = lifecycleScope.launch {
                    kotlinx.coroutines.delay(SEARCH_DEBOUNCE_MS)
                    renderFiltered()
                }
            }
        })
        // Opens the previewed channel in the player; does nothing with no channel selected.
        binding.btnPlayPreview.setOnClickListener { selectedChannel?.let { openPlayer(it) } }
        binding.btnFavoriteLive.setOnClickListener {
            selectedChannel?.let {
                LibraryStore.toggleFavorite(this, it)
                updateLiveFavoriteButton(it)
                // The whole side list is rebound so the favorites count in its row reflects the
                // toggle.
                groupAdapter.notifyDataSetChanged()
            }
        }

        // The preview starts empty; loadPlaylistStreaming then branches to Xtream or M3U loading.
        showPreviewEmpty()
        loadPlaylistStreaming()
    }

    override fun onResume() {
        super.onResume()
        // Bars are hidden again on every resume, since other screens or a swipe may have shown
        // them.
        enableImmersiveMode()
        if (::groupAdapter.isInitialized) {
            // Favorites and recently watched may have changed on other screens, so only their
            // count rows are rebound.
            groupAdapter.notifyGroupChanged(GROUP_FAVORITES)
            if (category == Category.LIVE) groupAdapter.notifyGroupChanged(GROUP_RECENT)
        }
        // onStop released the inline player, so a returning live screen rebuilds it and restarts
        // the previewed channel; otherwise an existing player just resumes.
        if (category == Category.LIVE && inlinePlayer == null) {
            selectedChannel?.let { playChannelNow(it) }
        } else {
            inlinePlayer?.play()
        }
    }

    override fun onPause() {
        super.onPause()
        inlinePlayer?.pause()
    }

    override fun onStop() {
        // The player is released, not paused, once the screen is hidden; onResume recreates it for
        // live mode.
        releaseInlinePlayer()
        super.onStop()
    }

    override fun onDestroy() {
        // releaseInlinePlayer runs again here; with inlinePlayer already null it only detaches the
        // view and hides the indicator.
        releaseInlinePlayer()
        super.onDestroy()
    }

    /**
     * Hides status and navigation bars; a swipe shows them temporarily.
     */
    private fun enableImmersiveMode() {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(
            WindowInsetsCompat.Type.statusBars() or
                WindowInsetsCompat.Type.navigationBars()
        )
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * Result is truncated: dp(14) at density 2.625 is 36.75, giving 36 px.
     */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()

    // ── EPG / Preview ──

    private fun setupLiveEpgPanel() {
        // Only called in live mode; poster mode hides this column in onCreate.
        binding.columnPreview.visibility = View.VISIBLE
        binding.dividerPreview.visibility = View.VISIBLE
        clearEpgPanel()
        binding.playerViewLive.setOnClickListener { openSelectedLiveFullscreen() }
        // Key handling acts on key-up of D-pad center or Enter only, mirroring a tap on the
        // preview.
        binding.playerViewLive.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                openSelectedLiveFullscreen()
                true
            } else false
        }
    }

    /**
     * Each inline play is recorded as watched and the recent group's count row is refreshed. The
     * player view stays hidden behind the buffering indicator until the listener in
     * getOrCreateInlinePlayer sees STATE_READY. The same ExoPlayer is reused, and setMediaItem
     * replaces whatever it was playing.
     */
    private fun playChannelNow(channel: Channel) {
        LibraryStore.recordLiveWatched(this, channel)
        groupAdapter.notifyGroupChanged(GROUP_RECENT)
        selectedChannel = channel
        channelAdapter.setSelectedChannel(channel)

        binding.panelChannelInfo.visibility = View.VISIBLE
        binding.tvChannelName.text = channel.name
        binding.tvChannelGroup.text = channel.group
        updateLiveFavoriteButton(channel)
        binding.previewHint.visibility = View.GONE
        binding.btnPlayPreview.visibility = View.GONE
        binding.previewLogo.visibility = View.GONE

        populateEpg(channel)

        val player = getOrCreateInlinePlayer()
        binding.playerBuffering.visibility = View.VISIBLE
        binding.playerViewLive.visibility = View.GONE
        player.setMediaItem(MediaItem.fromUri(channel.url))
        player.prepare()
        player.playWhenReady = true
    }

    private fun openSelectedLiveFullscreen() {
        val channel = selectedChannel ?: return
        // The inline player is released first so only the fullscreen player plays the stream;
        // onResume rebuilds the preview on return.
        releaseInlinePlayer()
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("stream_url", channel.url)
        intent.putExtra("title", channel.name)
        intent.putExtra("is_live", true)
        startActivity(intent)
    }

    private fun releaseInlinePlayer() {
        // The view is detached before release so it does not keep a released player.
        binding.playerViewLive.player = null
        inlinePlayer?.release()
        inlinePlayer = null
        binding.playerBuffering.visibility = View.GONE
    }

    /**
     * Returns the existing player or builds one and attaches it to the preview view. Its listener
     * shows the indicator while buffering, hides it and reveals the video when ready, and hides it
     * on idle or end.
     */
    private fun getOrCreateInlinePlayer(): ExoPlayer {
        inlinePlayer?.let { return it }
        val player = ExoPlayer.Builder(this).build()
        inlinePlayer = player
        binding.playerViewLive.player = player
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> binding.playerBuffering.visibility = View.VISIBLE
                    Player.STATE_READY -> {
                        binding.playerBuffering.visibility = View.GONE
                        binding.playerViewLive.visibility = View.VISIBLE
                    }
                    Player.STATE_IDLE, Player.STATE_ENDED ->
                        binding.playerBuffering.visibility = View.GONE
                }
            }
        })
        return player
    }

    /**
     * One EPG row: a time label and a title, either of which may be empty.
     */
    data class EpgEntry(val horario: String, val titulo: String)

    /**
     * Fixed-list adapter; a new instance is set each time the panel content changes.
     */
    private class EpgEntryAdapter(private val items: List<EpgEntry>) :
        RecyclerView.Adapter<EpgEntryAdapter.VH>() {
        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val horario: TextView = view.findViewById(R.id.text_epg_time)
            val titulo: TextView = view.findViewById(R.id.text_epg_title)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_epg_row, parent, false)
            return VH(view)
        }
        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.horario.text = items[position].horario
            holder.titulo.text = items[position].titulo
        }
        override fun getItemCount() = items.size
    }

    /**
     * No guide data is fetched: the panel shows a "now" row with the channel name and a hint row
     * about connecting a tvg-url source.
     */
    private fun populateEpg(channel: Channel) {
        val recycler = binding.recyclerEpg
        binding.tvEpgStatus.visibility = View.VISIBLE
        binding.tvEpgStatus.text = "● AO VIVO"
        recycler.visibility = View.VISIBLE

        val entries = listOf(
            EpgEntry("Agora", channel.name),
            EpgEntry("", "EPG: conecte sua fonte tvg-url para ver a programação")
        )
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = EpgEntryAdapter(entries)
    }

    /**
     * Stops the inline player but keeps the instance for the next playChannelNow, then resets the
     * panel to its placeholder row and hint.
     */
    private fun clearEpgPanel() {
        inlinePlayer?.stop()
        inlinePlayer?.playWhenReady = false
        binding.playerViewLive.visibility = View.GONE
        binding.playerBuffering.visibility = View.GONE
        binding.panelChannelInfo.visibility = View.GONE
        binding.tvEpgStatus.visibility = View.GONE
        binding.recyclerEpg.visibility = View.VISIBLE
        val placeholder = listOf(EpgEntry("", "Selecione um canal para ver a programação"))
        binding.recyclerEpg.layoutManager = LinearLayoutManager(this)
        binding.recyclerEpg.adapter = EpgEntryAdapter(placeholder)
        binding.previewHint.visibility = View.VISIBLE
        binding.btnPlayPreview.visibility = View.GONE
        binding.previewLogo.visibility = View.GONE
    }

    /**
     * Fills the preview with name, group and logo without starting playback. Glide shows ic_tv
     * while loading and on error; a blank logo shows ic_tv directly.
     */
    private fun selectChannel(channel: Channel) {
        selectedChannel = channel
        binding.previewHint.visibility = View.GONE
        binding.btnPlayPreview.visibility = View.VISIBLE
        binding.tvChannelName.text = channel.name
        binding.tvChannelGroup.text = channel.group
        if (!channel.logo.isNullOrBlank()) {
            Glide.with(this)
                .load(channel.logo)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.ic_tv)
                .error(R.drawable.ic_tv)
                .into(binding.previewLogo)
            binding.previewLogo.visibility = View.VISIBLE
        } else {
            binding.previewLogo.setImageResource(R.drawable.ic_tv)
            binding.previewLogo.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the selection so the next renderFiltered in live mode auto-plays a channel.
     */
    private fun showPreviewEmpty() {
        selectedChannel = null
        binding.panelChannelInfo.visibility = View.GONE
        binding.previewHint.visibility = View.VISIBLE
        binding.btnPlayPreview.visibility = View.GONE
        binding.previewLogo.visibility = View.GONE
    }

    /**
     * is_live is true only in the live category.
     */
    private fun openPlayer(channel: Channel) {
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("stream_url", channel.url)
        intent.putExtra("title", channel.name)
        intent.putExtra("is_live", category == Category.LIVE)
        startActivity(intent)
    }

    private fun openMovieDetail(channel: Channel) {
        val intent = Intent(this, MovieDetailActivity::class.java)
        // The cast to Serializable throws at runtime unless Channel implements it.
        intent.putExtra("movie", channel as Serializable)
        startActivity(intent)
    }

    /**
     * Label reflects the stored favorite state; called after every toggle and each new preview.
     */
    private fun updateLiveFavoriteButton(channel: Channel) {
        binding.btnFavoriteLive.text = if (LibraryStore.isFavorite(this, channel)) {
            "★ Favoritado"
        } else {
            "☆ Favoritar canal"
        }
    }

    // ── Dados ──

    private fun loadPlaylistStreaming() {
        // A stored Xtream session takes precedence over any M3U file.
        if (isXtream()) {
            loadXtream()
            return
        }
        if (!PlaylistStore.rawFile(this).exists()) {
            showEmpty(R.string.empty_home)
            return
        }
        // All playlist state is reset before loading so nothing from an earlier load is mixed in.
        isLoading = true
        groupMap.clear()
        displayOrderCache.clear()
        expandedGroups.clear()
        seriesMap.clear()
        seriesNames.clear()
        totalLoaded = 0
        visibleLimit = INITIAL_LIMIT
        binding.emptyView.visibility = View.GONE

        lifecycleScope.launch {
            try {
                // Fallback group name for channels without one, read on the main thread before
                // switching to IO.
                val semGrupo = getString(R.string.sem_grupo)
                val cached = withContext(Dispatchers.IO) {
                    cachedPlaylist(semGrupo)
                }
                if (cached != null) {
                    // Loading is marked done before applying so the render and paging that follow
                    // behave normally.
                    isLoading = false
                    applyPreparedChannels(cached.first, cached.second)
                    return@launch
                }

                withContext(Dispatchers.IO) {
                    // No cached result: the raw playlist file is parsed on the IO dispatcher.
                    streamPlaylist(semGrupo)
                }
            } catch (e: Exception) {
                // Any failure in either path shows the empty view and a toast with the exception
                // message.
                isLoading = false
                showEmpty(R.string.empty_home)
                Toast.makeText(this@CategoryActivity, getString(R.string.error_load, e.message ?: ""), Toast.LENGTH_LONG).show()
            }
        }
    }

    // ── Modo Xtream: lazy por categoria ──

    private fun loadXtream() {
        // Returns quietly if the session was removed since isXtream was checked.
        val session = PlaylistStore.getXtreamSession(this) ?: return
        if (category == Category.SERIES) {
            loadXtreamSeriesCategories(session)
        } else {
            loadXtreamStreamCategories(session)
        }
    }

    /**
     * Two-stage load: the category list is shown in the side list at once, then only the first
     * selectable category's streams are fetched.
     */
    private fun loadXtreamStreamCategories(session: XtreamClient.XtreamSession) {
        isLoading = true
        binding.emptyView.visibility = View.GONE
        groupMap.clear()
        displayOrderCache.clear()

        lifecycleScope.launch {
            try {
                val categories = withContext(Dispatchers.IO) {
                    loadXtreamCategories(session)
                }
                if (categories.isEmpty()) {
                    isLoading = false
                    showEmpty(if (category == Category.MOVIES) R.string.empty_movies else R.string.empty_live)
                    return@launch
                }
                // Categories are ordered by comparators keyed on the category name before being
                // listed.
                val ordered = categories.sortedWith(CategoryNameThenComparator(GroupPriorityComparator<XtreamClient.XtreamCategory>(this@CategoryActivity) { it.name }))
                // Mapear id -> nome para o carregamento lazy
                xtreamCategoryMap.clear()
                // selectGroup looks ids up by name through this map.
                ordered.forEach { xtreamCategoryMap[it.id] = it.name }

                // Mostrar categorias imediatamente
                groupAdapter.setGroups(virtualGroups() + ordered.map { it.name })
                isLoading = false

                // Selecionar primeira categoria e carregar seus conteúdos
                val first = ordered.firstOrNull { !requiresAdultPin(it.name) } ?: return@launch
                selectedGroup = first.name
                groupAdapter.setSelected(first.name)
                // Focar no primeiro item do painel da esquerda
                binding.recyclerCategories.post {
                    val position = groupAdapter.positionOf(first.name)
                    binding.recyclerCategories.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
                }
                loadXtreamStreamByCategory(session, first.id, first.name)
            } catch (e: Exception) {
                isLoading = false
                showEmpty(R.string.empty_home)
                Toast.makeText(
                    this@CategoryActivity,
                    getString(R.string.error_load, e.message ?: ""),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun loadXtreamStreamByCategory(
        session: XtreamClient.XtreamSession,
        categoryId: String,
        categoryName: String
    ) {
        // The prefix keeps live and movie loads of the same id apart; add returns false when that
        // load is already running, so repeated taps start one request.
        val cacheKey = (if (category == Category.LIVE) "live_" else "movie_") + categoryId
        if (!loadingCategories.add(cacheKey)) return

        lifecycleScope.launch {
            try {
                val channels = withContext(Dispatchers.IO) {
                    loadXtreamChannels(cacheKey, session, categoryId, categoryName)
                }
                // Replacing the group's list means its cached display order must be dropped.
                groupMap[categoryName] = channels.toMutableList()
                displayOrderCache.remove(categoryName)
                expandedGroups.add(categoryName)
                // The favorites count depends on which channels are loaded, so that row is
                // rebound.
                groupAdapter.notifyGroupChanged(GROUP_FAVORITES)
                // Running total of channels fetched across categories in this session.
                totalLoaded += channels.size

                // Rendered only if the user is still on this category; a result arriving for
                // another category is just stored.
                if (selectedGroup == categoryName) {
                    visibleLimit = INITIAL_LIMIT
                    renderFiltered()
                }
                // Mostrar aviso de vazio se a categoria selecionada não tem conteúdo
                if (channels.isEmpty() && selectedGroup == categoryName) {
                    showEmpty(if (category == Category.MOVIES) R.string.empty_movies else R.string.empty_live)
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@CategoryActivity,
                    getString(R.string.error_load, e.message ?: ""),
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                // Cleared on success and failure alike, so a failed category can be retried by
                // selecting it again.
                loadingCategories.remove(cacheKey)
            }
        }
    }

    // ── Modo Xtream: séries por categoria ──

    private fun loadXtreamSeriesCategories(session: XtreamClient.XtreamSession) {
        isLoading = true
        binding.emptyView.visibility = View.GONE
        groupMap.clear()
        displayOrderCache.clear()
        allXtreamSeries.clear()

        lifecycleScope.launch {
            try {
                val categories = withContext(Dispatchers.IO) {
                    // Category pairs (id, name) come from the cache when present; otherwise they
                    // are fetched and cached.
                    cachedCategories()
                        ?: fetchCategoryPairs(session).also {
                            putCategories(it)
                        }
                }
                if (categories.isEmpty()) {
                    isLoading = false
                    showEmpty(R.string.empty_series)
                    return@launch
                }

                // Pairs are ordered by name-based comparators, then ids are mapped to names for
                // lazy loading.
                val ordered = categories.sortedWith(NameThenComparator(GroupPriorityComparator<Pair<String, String>>(this@CategoryActivity) { it.second }))
                xtreamCategoryMap.clear()
                ordered.forEach { xtreamCategoryMap[it.first] = it.second }

                groupAdapter.setGroups(virtualGroups() + ordered.map { it.second })
                isLoading = false

                // Same rule as stream categories: the first category that needs no PIN is opened.
                val first = ordered.firstOrNull { !requiresAdultPin(it.second) } ?: return@launch
                val categoryId = first.first
                val categoryName = first.second
                selectedGroup = categoryName
                groupAdapter.setSelected(selectedGroup)
                binding.recyclerCategories.post {
                    val position = groupAdapter.positionOf(categoryName)
                    binding.recyclerCategories.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
                }
                loadXtreamSeriesByCategory(session, categoryId, categoryName)
            } catch (e: Exception) {
                isLoading = false
                showEmpty(R.string.empty_home)
                Toast.makeText(
                    this@CategoryActivity,
                    getString(R.string.error_load, e.message ?: ""),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun loadXtreamSeriesByCategory(
        session: XtreamClient.XtreamSession,
        categoryId: String,
        categoryName: String
    ) {
        // Keyed by the bare id; a second request while that category is loading is dropped.
        if (loadingCategories.contains(categoryId)) return
        loadingCategories.add(categoryId)

        lifecycleScope.launch {
            try {
                val seriesList = withContext(Dispatchers.IO) {
                    seriesChannels(categoryId, session, categoryName)
                }
                putXtreamSeriesCategory(categoryName, seriesList)
                expandedGroups.add(categoryName)
                groupAdapter.notifyGroupChanged(GROUP_FAVORITES)
                // The key is released before rendering on success, and in the catch block on
                // failure, so failed categories can be retried.
                loadingCategories.remove(categoryId)

                if (selectedGroup == categoryName) {
                    visibleLimit = INITIAL_LIMIT
                    renderFiltered()
                }
                if (seriesList.isEmpty() && selectedGroup == categoryName) {
                    showEmpty(R.string.empty_series)
                }
            } catch (e: Exception) {
                loadingCategories.remove(categoryId)
                Toast.makeText(
                    this@CategoryActivity,
                    getString(R.string.error_load, e.message ?: ""),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Keeps allXtreamSeries free of stale copies: the category's previous list, if any, is removed
     * before the new one is appended. Reloading a category of 40 series replaces those 40 entries
     * instead of leaving 80.
     */
    private fun putXtreamSeriesCategory(categoryName: String, seriesList: List<Channel>) {
        val old = groupMap.put(categoryName, seriesList.toMutableList())
        displayOrderCache.remove(categoryName)
        if (old != null) allXtreamSeries.removeAll(old.toSet())
        allXtreamSeries.addAll(seriesList)
    }

    /**
     * tvgId carries the Xtream series id; the channel itself is passed for the favorite toggle on
     * the detail screen.
     */
    private fun onXtreamSeriesClick(channel: Channel) {
        val intent = Intent(this, SeriesDetailActivity::class.java)
        intent.putExtra("series_name", channel.name)
        intent.putExtra("series_logo", channel.logo)
        intent.putExtra("series_group", channel.group)
        intent.putExtra("series_id", channel.tvgId)
        intent.putExtra("is_xtream", true)
        intent.putExtra("favorite_channel", channel as Serializable)
        startActivity(intent)
    }

    /**
     * All derived playlist state in one value that touches no views, so it can be built away from
     * the UI and swapped in at once by applyPreparedChannels.
     */
    internal data class PreparedChannels(
        val groups: LinkedHashMap<String, MutableList<Channel>>,
        val expanded: MutableSet<String>,
        val series: LinkedHashMap<String, MutableList<Channel>>,
        val seriesNames: List<String>,
        val orderedGroups: Map<String, List<Channel>>
    )

    /**
     * Null or blank groups fall under semGrupo. For M3U series each channel is also filed under
     * its seriesBaseName, so episodes from different groups join one series, and seriesNames keeps
     * first-seen order; other categories mark every group expanded. Ordered lists use the same
     * alphabetically flag as renderFiltered, so its cache lookups hit.
     */
    internal fun prepareChannels(channels: List<Channel>, semGrupo: String): PreparedChannels {
        val groups = linkedMapOf<String, MutableList<Channel>>()
        val expanded = mutableSetOf<String>()
        val series = linkedMapOf<String, MutableList<Channel>>()
        val seriesNames = mutableListOf<String>()
        val isM3uSeries = category == Category.SERIES && !isXtream()

        for (channel in channels) {
            val group = channel.group?.takeIf { it.isNotBlank() } ?: semGrupo
            groups.getOrPut(group) { mutableListOf() }.add(channel)
            if (isM3uSeries) {
                val baseName = seriesBaseName(channel.name)
                if (baseName !in series) seriesNames += baseName
                series.getOrPut(baseName) { mutableListOf() }.add(channel)
            } else {
                expanded += group
            }
        }

        val ordered = groups.mapValues { (_, items) ->
            orderForDisplay(items, alphabetically = category == Category.LIVE)
        }
        return PreparedChannels(groups, expanded, series, seriesNames, ordered)
    }

    /**
     * Replaces every piece of playlist state rather than merging, then rebuilds the side list and
     * renders.
     */
    internal fun applyPreparedChannels(channels: List<Channel>, prepared: PreparedChannels) {
        groupMap.clear()
        displayOrderCache.clear()
        expandedGroups.clear()
        seriesMap.clear()
        seriesNames.clear()
        // Counts the raw channel list passed in, not the grouped result.
        totalLoaded = channels.size
        visibleLimit = INITIAL_LIMIT

        groupMap.putAll(prepared.groups)
        expandedGroups.addAll(prepared.expanded)
        seriesMap.putAll(prepared.series)
        seriesNames.addAll(prepared.seriesNames)
        displayOrderCache.putAll(prepared.orderedGroups)

        groupAdapter.setGroups(virtualGroups() + orderedGroupNames())
        // A group the user picked during loading is kept. Otherwise the first group in priority
        // order that needs no PIN is selected.
        if (selectedGroup == null && groupMap.isNotEmpty()) {
            selectedGroup = orderedGroupNames().firstOrNull { !requiresAdultPin(it) }
            groupAdapter.setSelected(selectedGroup)
        }
        renderFiltered()
    }

    /**
     * Protected groups go to the PIN dialog first. In live mode the preview is cleared. For Xtream
     * categories not yet loaded, the fetch is started and renderFiltered runs when it completes;
     * everything else renders at once.
     */
    private fun selectGroup(group: String) {
        if (requiresAdultPin(group)) {
            requestAdultPin(group)
            return
        }
        // During a load only the selection is stored; applyPreparedChannels keeps it and renders
        // it when the data arrives.
        if (isLoading) {
            selectedGroup = group
            visibleLimit = INITIAL_LIMIT
            groupAdapter.setSelected(selectedGroup)
            return
        }
        selectedGroup = group
        groupAdapter.setSelected(selectedGroup)
        visibleLimit = INITIAL_LIMIT
        // Clearing the preview here lets renderFiltered auto-play the new group's first channel.
        if (category == Category.LIVE) {
            selectedChannel = null
            channelAdapter.setSelectedChannel(null)
            clearEpgPanel()
        }
        // Lazy: se é Xtream e a categoria ainda não tem conteúdo, buscar agora
        if (isXtream() && selectedGroup != null) {
            val session = PlaylistStore.getXtreamSession(this)
            if (session != null) {
                // Reverse lookup by name; if two categories share a name the first id in map order
                // wins. Virtual groups have no id and fall through to the plain render.
                val catId = xtreamCategoryMap.entries.firstOrNull { it.value == group }?.key
                if (catId != null) {
                    if (groupMap.containsKey(group)) {
                        renderFiltered()
                    } else if (category == Category.SERIES) {
                        loadXtreamSeriesByCategory(session, catId, group)
                    } else {
                        loadXtreamStreamByCategory(session, catId, group)
                    }
                    return
                }
            }
        }
        renderFiltered()
    }

    private fun toggleGroup(group: String) {
        // Live groups cannot be collapsed.
        if (category == Category.LIVE) return
        if (group in expandedGroups) expandedGroups.remove(group) else expandedGroups.add(group)
        renderFiltered()
    }

    internal fun renderFiltered() {
        // Search text is trimmed; an all-space query counts as empty.
        val query = binding.searchInput.text?.toString()?.trim().orEmpty()

        // Virtual groups come from virtualChannels (recent keeps watch order, others are
        // re-sorted); real groups use displayOrderCache, sorted on first use. No selected group
        // yields an empty list.
        val filtered = virtualChannels(selectedGroup)?.let { if (selectedGroup == GROUP_RECENT) it else orderForDisplay(it) }
            ?: selectedGroup?.let { group ->
                displayOrderCache.getOrPut(group) {
                    orderForDisplay(groupMap[group].orEmpty(), alphabetically = category == Category.LIVE)
                }
            }
            ?: emptyList()

        val items = mutableListOf<ChannelListAdapter.ListItem>()

        // M3U series: a series is shown if any of its episodes is in the selected group and, when
        // searching, its base name contains the query. Example: a group holding one "Dark" episode
        // shows the "Dark" poster with every episode from all groups.
        if (channelAdapter.posterMode && category == Category.SERIES && !isXtream()) {
            // Para séries M3U: renderizar como SeriesItem (poster único por série)
            val filteredSet = filtered.toSet()
            val filteredSeriesNames = seriesNames.filter { name ->
                val groupChannels = seriesMap[name].orEmpty()
                groupChannels.any { it in filteredSet } &&
                    (query.isEmpty() || name.contains(query, ignoreCase = true))
            }
            fullFilteredCount = filteredSeriesNames.size
            for (i in 0 until minOf(fullFilteredCount, visibleLimit)) {
                val name = filteredSeriesNames[i]
                items += ChannelListAdapter.ListItem.SeriesItem(name, seriesMap[name].orEmpty())
            }
        } else {
            // Other categories match the query as a case-insensitive substring of the channel
            // name.
            val displayChannels = if (query.isNotEmpty()) {
                filtered.filter { it.name.contains(query, ignoreCase = true) }
            } else filtered
            fullFilteredCount = displayChannels.size
            for (i in 0 until minOf(displayChannels.size, visibleLimit)) {
                items += ChannelListAdapter.ListItem.ChannelItem(displayChannels[i])
            }
        }

        channelAdapter.submitList(items)

        if (items.isEmpty()) {
            // Message priority: favorites text, then no-results for a search, then a per-category
            // text.
            binding.emptyView.text = when {
                selectedGroup == GROUP_FAVORITES -> getString(R.string.empty_favorites)
                query.isNotEmpty() -> "Nenhum resultado encontrado.\nTente outra busca."
                category == Category.MOVIES -> getString(R.string.empty_movies)
                category == Category.SERIES -> getString(R.string.empty_series)
                else -> getString(R.string.empty_live)
            }
        }
        binding.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE

        // Live mode always previews something: with nothing selected, the first channel on screen
        // starts playing.
        if (category == Category.LIVE && selectedChannel == null) {
            val firstCh = items.filterIsInstance<ChannelListAdapter.ListItem.ChannelItem>().firstOrNull()?.channel
            if (firstCh != null) playChannelNow(firstCh)
        }
    }

    /**
     * Does nothing for an empty list. The logo is the first non-blank one among the episodes, the
     * group is the first episode's, and the list is copied into an ArrayList so it travels as a
     * Serializable extra.
     */
    internal fun showEpisodePicker(seriesName: String, episodes: List<Channel>) {
        if (episodes.isEmpty()) return
        val firstWithLogo = episodes.firstOrNull { !it.logo.isNullOrBlank() }?.logo.orEmpty()
        val group = episodes.firstOrNull()?.group.orEmpty()

        val intent = Intent(this, SeriesDetailActivity::class.java).apply {
            putExtra("series_name", seriesName)
            putExtra("series_logo", firstWithLogo)
            putExtra("series_group", group)
            putExtra("is_xtream", false)
            putExtra("m3u_episodes", ArrayList(episodes) as Serializable)
            putExtra("favorite_channel", episodes.first() as Serializable)
        }
        startActivity(intent)
    }

    /**
     * Removes bracketed tags and season or episode markers; each marker pattern also removes
     * everything after it. "Lost (2004) S01E02", "Lost 1x02" and "Lost - Temporada 2" all give
     * "Lost". If nothing is left, the trimmed original name is used.
     */
    private fun seriesBaseName(name: String): String {
        return name
            .replace(SERIES_TAG, "")
            .replace(SERIES_MARKER, "")
            .replace(SERIES_X_MARKER, "")
            .replace(SERIES_SEASON_WORD, "")
            .replace(SERIES_EPISODE_WORD, "")
            .replace(TRAILING_SEP, "")
            .trim()
            .ifBlank { name.trim() }
    }

    /**
     * Live sorts by lowercase name alone or through the group-and-name comparator chain; movies
     * sort by release year then added date, both descending; series keep their incoming order.
     */
    private fun orderForDisplay(channels: List<Channel>, alphabetically: Boolean = false): List<Channel> {
        return when (category) {
            Category.LIVE -> if (alphabetically) {
                channels.sortedWith(NameLowerComparator())
            } else {
                channels.sortedWith(NameLowerThenComparator(GroupLowerThenComparator(GloboFirstComparator())))
            }
            Category.MOVIES -> channels.sortedWith(ReleaseYearDescendingThenComparator(AddedAtDescendingComparator(), this))
            Category.SERIES -> channels
        }
    }

    /**
     * First 20xx year found as a whole word in the group, else in the name, else 0. A group
     * "Lançamentos 2024" gives 2024 whatever the title says.
     */
    internal fun releaseYear(channel: Channel): Int =
        YEAR_MARKER.find(channel.group.orEmpty())?.groupValues?.get(1)?.toIntOrNull()
            ?: YEAR_MARKER.find(channel.name)?.groupValues?.get(1)?.toIntOrNull()
            ?: 0

    /**
     * Sorts group keys with a comparator built on groupPriority, where a smaller value ranks
     * earlier.
     */
    private fun orderedGroupNames(): List<String> {
        return groupMap.keys.sortedWith(StringLowerThenComparator { a, b ->
            groupPriority(a).compareTo(groupPriority(b))
        })
    }

    /**
     * Names are accent-stripped and lowercased first, so "Notícias" matches "noticia" and gets 8.
     * Checks run top to bottom, so regional names must stay above the bare "globo" rule: "Globo
     * Nordeste HD" gets 2, "Globo HD" gets 4. Unmatched groups get 10, and movie groups containing
     * "copa" get 99, the largest value.
     */
    internal fun groupPriority(group: String): Int {
        val normalized = Normalizer.normalize(group, Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "")
            .lowercase()

        return when (category) {
            Category.LIVE -> when {
                normalized.contains("jogos de hoje") || normalized.contains("jogos do dia") || normalized.contains("jogos hoje") -> -100
                normalized.contains("globo sudeste") -> -1
                normalized.contains("globo centro-oeste") -> 0
                normalized.contains("globo norte") -> 1
                normalized.contains("globo nordeste") -> 2
                normalized.contains("globo sul") -> 3
                normalized.contains("globo") -> 4
                normalized.contains("4k") -> 5
                normalized.contains("record") || normalized.contains("sbt") || normalized.contains("band") -> 6
                normalized.contains("aberto") || normalized.contains("nacional") -> 7
                normalized.contains("noticia") -> 8
                else -> 10
            }
            Category.MOVIES -> when {
                normalized.contains("copa") || normalized.contains("copa do mundo") -> 99
                normalized.contains("2026") -> 0
                normalized.contains("2025") -> 1
                normalized.contains("4k") -> 2
                normalized.contains("netflix") -> 3
                normalized.contains("disney") -> 4
                normalized.contains("hbo") -> 5
                normalized.contains("prime") -> 6
                else -> 10
            }
            Category.SERIES -> when {
                normalized.contains("netflix") -> 0
                normalized.contains("disney") -> 1
                normalized.contains("hbo") -> 2
                normalized.contains("prime") -> 3
                normalized.contains("star") -> 4
                normalized.contains("globoplay") -> 5
                else -> 10
            }
        }
    }

    /**
     * Favorites is always listed first; recently watched only for live channels.
     */
    private fun virtualGroups(): List<String> {
        val groups = mutableListOf(GROUP_FAVORITES)
        if (category == Category.LIVE) {
            groups += GROUP_RECENT
        }
        return groups
    }

    /**
     * Never asks once unlocked or when no PIN is configured; otherwise matches a few keywords in
     * the lowercased group name.
     */
    private fun requiresAdultPin(group: String): Boolean {
        if (adultContentUnlocked || !PlaylistStore.hasAdultPin(this)) return false
        val normalized = group.lowercase()
        return normalized.contains("adult") ||
            normalized.contains("xxx") ||
            normalized.contains("18+") ||
            normalized.contains("sex")
    }

    /**
     * A wrong PIN keeps the dialog open with an error. A correct one unlocks for the rest of this
     * activity and replays the click through performClick, so selectGroup runs again and now
     * passes the PIN check.
     */
    private fun requestAdultPin(group: String) {
        val view = layoutInflater.inflate(R.layout.dialog_protected_pin, null)
        val input = view.findViewById<EditText>(R.id.protected_pin_input)
        val cancel = view.findViewById<View>(R.id.protected_pin_cancel)
        val enter = view.findViewById<View>(R.id.protected_pin_enter)
        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .create()
        cancel.setOnClickListener { dialog.dismiss() }
        enter.setOnClickListener {
            val pin = input.text.toString().trim()
            if (!PlaylistStore.matchesAdultPin(this, pin)) {
                input.error = "Senha incorreta"
                input.requestFocus()
                return@setOnClickListener
            }
            adultContentUnlocked = true
            dialog.dismiss()
            groupAdapter.performClick(group)
        }
        dialog.show()
        // The window background is set transparent after show so only the inflated layout is
        // drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Focus is posted so it is requested after the dialog window is shown.
        input.post { input.requestFocus() }
    }

    /**
     * Null for real groups tells renderFiltered to use groupMap. Favorites are limited to this
     * screen's category; recent maps stored URLs to loaded channels in stored order and drops URLs
     * that are not loaded.
     */
    private fun virtualChannels(group: String?): List<Channel>? = when (group) {
        allGroupName() -> allChannelsSnapshot()
        GROUP_FAVORITES -> LibraryStore.favoriteChannels(this, allChannelsSnapshot())
            .filter { Category.categoryOf(it) == category }
        GROUP_RECENT -> {
            val urls = LibraryStore.recentLiveUrls(this)
            val byUrl = allChannelsSnapshot().associateBy { it.url }
            urls.mapNotNull { byUrl[it] }
        }
        else -> null
    }

    /**
     * In Xtream mode only categories loaded so far contribute, so favorites and recent counts can
     * grow as more categories are opened.
     */
    private fun allChannelsSnapshot(): List<Channel> {
        return if (category == Category.SERIES && isXtream()) {
            allXtreamSeries
        } else {
            groupMap.values.flatten()
        }
    }

    /**
     * Name of the "all items" group for this category.
     */
    private fun allGroupName(): String = when (category) {
        Category.LIVE -> GROUP_ALL_LIVE
        Category.MOVIES -> GROUP_ALL_MOVIES
        Category.SERIES -> GROUP_ALL_SERIES
    }

    // ── UI helpers ──

    internal fun showEmpty(textRes: Int) {
        binding.emptyView.setText(textRes)
        binding.emptyView.visibility = View.VISIBLE
    }

    /**
     * Roughly one column per 130 dp of width, capped by screen size and kept within 3 to 8.
     * Example: 1920 px at density 2 is 960 dp, giving 7; with a smallest width of 540 dp the cap
     * is 5.
     */
    private fun computePosterColumns(): Int {
        val metrics = resources.displayMetrics
        val widthDp = metrics.widthPixels / metrics.density
        val smallest = resources.configuration.smallestScreenWidthDp
        val fromWidth = (widthDp / 130f).toInt()
        val columns = when {
            smallest < 480 -> minOf(fromWidth, 4)
            smallest < 720 -> minOf(fromWidth, 5)
            smallest < 960 -> minOf(fromWidth, 6)
            else -> minOf(fromWidth, 8)
        }
        return columns.coerceIn(3, 8)
    }

    /**
     * Inner so rows can read category, categorySafeInset, dp and virtualChannels from the
     * activity.
     */
    inner class GroupSideAdapter(
        private val onClick: (String) -> Unit
    ) : RecyclerView.Adapter<GroupSideAdapter.VH>() {

        private val groups = mutableListOf<String>()
        private var selected: String? = null

        /**
         * Appends names and notifies only the inserted range.
         */
        fun addGroups(newNames: List<String>) {
            val start = groups.size
            groups.addAll(newNames)
            notifyItemRangeInserted(start, newNames.size)
        }

        /**
         * Replaces the whole list and rebinds every row.
         */
        fun setGroups(newNames: List<String>) {
            groups.clear()
            groups.addAll(newNames)
            notifyDataSetChanged()
        }

        /**
         * No-op when unchanged; otherwise only the old and new rows are rebound, skipping names
         * not in the list.
         */
        fun setSelected(name: String?) {
            if (selected == name) return
            val old = selected?.let { groups.indexOf(it) } ?: -1
            selected = name
            val new = name?.let { groups.indexOf(it) } ?: -1
            if (old >= 0) notifyItemChanged(old)
            if (new >= 0) notifyItemChanged(new)
        }

        /**
         * Runs the same callback as a row tap, letting code outside the list simulate a click.
         */
        fun performClick(name: String) {
            onClick(name)
        }

        /**
         * No-op for names not listed, such as the recent group outside live mode.
         */
        fun notifyGroupChanged(name: String) {
            val index = groups.indexOf(name)
            if (index >= 0) notifyItemChanged(index)
        }

        fun positionOf(name: String): Int = groups.indexOf(name)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_side, parent, false)
            return VH(view)
        }

        /**
         * Counts are computed by virtualChannels on every bind, so rebinding a row is how its
         * count refreshes.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val name = groups[position]
            val isSelected = name == selected
            val isFavorites = name == GROUP_FAVORITES
            val isRecent = category == Category.LIVE && name == GROUP_RECENT
            val showCount = isFavorites || isRecent

            holder.name.text = name
            holder.count.visibility = if (showCount) View.VISIBLE else View.GONE
            if (showCount) {
                val count = virtualChannels(name)?.size ?: 0
                holder.count.text = "($count)"
            }

            holder.content.setPadding(
                categorySafeInset + dp(14),
                dp(12),
                dp(10),
                dp(12)
            )
            holder.selectionBar.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            holder.name.setTextColor(
                if (isSelected) ContextCompat.getColor(this@CategoryActivity, R.color.primary)
                else Color.WHITE
            )
            holder.itemView.setBackgroundColor(
                if (isSelected) 0x243C5CFF else Color.TRANSPARENT
            )
            // Both the row and its inner content area route clicks to onClick.
            holder.itemView.setOnClickListener { onClick(name) }
            holder.content.setOnClickListener { onClick(name) }
        }

        override fun getItemCount() = groups.size

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val content: View = view.findViewById(R.id.category_content)
            val name: TextView = view.findViewById(R.id.group_side_name)
            val count: TextView = view.findViewById(R.id.group_side_count)
            val selectionBar: View = view.findViewById(R.id.selection_bar)
        }
    }

    companion object {
        const val EXTRA_CATEGORY = "extra_category"
        private const val GROUP_FAVORITES = "★ Favoritos"
        private const val GROUP_RECENT = "◷ Assistidos recentemente"
        private const val GROUP_ALL_LIVE = "Todos os canais"
        private const val GROUP_ALL_MOVIES = "Todos os filmes"
        private const val GROUP_ALL_SERIES = "Todas as séries"
        /**
         * Items shown before paging; each page adds PAGE_STEP.
         */
        private const val INITIAL_LIMIT = 180
        private const val PAGE_STEP = 120
        private const val SEARCH_DEBOUNCE_MS = 250L

        /**
         * Bracketed or parenthesised tag of up to 30 characters with its leading spaces, such as "
         * [HD]" or " (2004)".
         */
        private val SERIES_TAG = Regex("""\s*[\[\(][^\]\)]{0,30}[\]\)]""")
        /**
         * S or T followed by season and episode numbers, and everything after, such as " - S01E02
         * Pilot".
         */
        private val SERIES_MARKER = Regex("""(?i)\s*[-–—]?\s*[st]\s*\d{1,2}\s*(?:e|ep|p){1,2}\s*\d{1,3}.*""")
        /**
         * "1x02" style marker and everything after it.
         */
        private val SERIES_X_MARKER = Regex("""(?i)\s*[-–—]?\s*\d{1,2}\s*x\s*\d{1,3}.*""")
        /**
         * Season word with a number and everything after it, such as " - Temporada 2".
         */
        private val SERIES_SEASON_WORD = Regex("""(?i)\s*[-–—]?\s*(?:temporada|season|temp\.?)\s*\d+.*""")
        /**
         * Episode word with a number and everything after it, such as " Episódio 5".
         */
        private val SERIES_EPISODE_WORD = Regex("""(?i)\s*[-–—]?\s*(?:episodio|episódio|episode|ep\.?)\s*\d+.*""")
        /**
         * Separator characters left dangling at the end, such as the " -" in "Show -".
         */
        private val TRAILING_SEP = Regex("""\s*[-–—|:;.,]+\s*$""")
        /**
         * A whole-word year from 2000 to 2099, captured in group 1.
         */
        private val YEAR_MARKER = Regex("""\b(20\d{2})\b""")
    }
}
