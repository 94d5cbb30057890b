/*
 * Shows one series as season chips plus an episode list, fed either by an Xtream server lookup or
 * by a list of M3U channels passed in the Intent. Both loaders fill seasonsMap with keys of the
 * form "Temporada N", then buildSeasonChips draws one chip per key in numeric order, the lowest
 * season is selected, and refreshEpisodeList hands its episodes to the inner adapter. Clicking a
 * chip changes selectedSeason and repeats the repaint and refresh. Watched URLs and resume
 * percentages come from LibraryStore, and onResume reloads them so badges and chip ticks stay
 * current. Tapping a row starts PlayerActivity with the episode URL.
 */
package com.brivetor.app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brivetor.app.data.LibraryStore
import com.brivetor.app.data.PlaylistStore
import com.brivetor.app.model.Channel
import com.brivetor.app.parser.XtreamClient
import com.brivetor.app.ui.CoverProxy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tela de detalhes de série com dois modos:
 *
 * Modo Xtream  → recebe "series_id"  → chama XtreamClient.fetchSeriesInfoDetailed
 * Modo M3U     → recebe "m3u_episodes" (ArrayList<Channel>) com os episódios
 *
 * Layout:
 *   - Banner da série
 *   - Lista de temporadas como chips
 *   - Lista de episódios da temporada selecionada
 */
class SeriesDetailActivity : AppCompatActivity() {

    /**
     * Intent extra keys read in onCreate. EXTRA_SERIES_ID is used only when EXTRA_IS_XTREAM is
     * true, and EXTRA_M3U_EPISODES only when it is false.
     */
    companion object {
        const val EXTRA_SERIES_ID    = "series_id"
        const val EXTRA_SERIES_NAME  = "series_name"
        const val EXTRA_SERIES_LOGO  = "series_logo"
        const val EXTRA_IS_XTREAM    = "is_xtream"
        const val EXTRA_M3U_EPISODES = "m3u_episodes"
        const val EXTRA_SERIES_GROUP = "series_group"
        const val EXTRA_FAVORITE_CHANNEL = "favorite_channel"
    }

    private lateinit var seriesBanner: ImageView
    private lateinit var seriesTitle: TextView
    private lateinit var seriesCategory: TextView
    private lateinit var seasonChips: LinearLayout
    private lateinit var labelSeason: TextView
    private lateinit var labelCount: TextView
    private lateinit var recyclerEpisodes: RecyclerView
    private lateinit var loadingOverlay: View
    private lateinit var btnBack: ImageButton
    private lateinit var btnFavorite: TextView

    // Mapa temporada → lista de episódios (ordem de inserção)
    private val seasonsMap = linkedMapOf<String, MutableList<EpisodeItem>>()
    /**
     * Holds URLs, not ids, so watched state is matched by episode URL in both the row badges and
     * the chip ticks.
     */
    private val watchedEpisodes = mutableSetOf<String>()
    /**
     * Always a key of seasonsMap, such as "Temporada 2". While it is null, refreshEpisodeList
     * leaves the list untouched.
     */
    private var selectedSeason: String? = null
    /**
     * The channel the favorite button toggles. It comes from the Intent, or else from the first
     * M3U episode; while it is null, clicks on the button do nothing.
     */
    private var favoriteChannel: Channel? = null

    // Data class para episódio unificado (Xtream ou M3U)
    data class EpisodeItem(
        val id: String,
        val title: String,
        val thumb: String,
        val url: String,
        val season: String,
        val epNumber: Int,
        val duration: String
    )

    private lateinit var episodeAdapter: EpisodeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn behind the system bars, which enableImmersiveMode then hides.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_series_detail)

        // Bind views
        seriesBanner     = findViewById(R.id.series_banner)
        seriesTitle      = findViewById(R.id.series_title)
        seriesCategory   = findViewById(R.id.series_category)
        seasonChips      = findViewById(R.id.season_chips)
        labelSeason      = findViewById(R.id.label_season)
        labelCount       = findViewById(R.id.label_count)
        recyclerEpisodes = findViewById(R.id.recycler_episodes)
        loadingOverlay   = findViewById(R.id.loading_overlay)
        btnBack          = findViewById(R.id.btn_back)
        btnFavorite      = findViewById(R.id.btn_series_favorite)
        // Seeded before any rows are bound, so the first list already shows watched marks.
        watchedEpisodes += LibraryStore.watchedEpisodeUrls(this)

        btnBack.setOnClickListener { finish() }

        // Adapter de episódios
        episodeAdapter = EpisodeAdapter()
        recyclerEpisodes.layoutManager = LinearLayoutManager(this)
        recyclerEpisodes.adapter = episodeAdapter

        // Recupera extras do Intent
        val seriesName  = intent.getStringExtra(EXTRA_SERIES_NAME) ?: ""
        val seriesLogo  = intent.getStringExtra(EXTRA_SERIES_LOGO) ?: ""
        val seriesGroup = intent.getStringExtra(EXTRA_SERIES_GROUP) ?: ""
        val seriesId    = intent.getStringExtra(EXTRA_SERIES_ID) ?: ""
        val isXtream    = intent.getBooleanExtra(EXTRA_IS_XTREAM, false)
        // The safe cast yields null when the extra is absent or is not a Channel, which leaves the
        // favorite button inert until buildSeasonsFromM3u picks one.
        favoriteChannel = intent.getSerializableExtra(EXTRA_FAVORITE_CHANNEL) as? Channel

        seriesTitle.text    = seriesName
        // A blank or missing group shows the generic label "Série".
        seriesCategory.text = seriesGroup.ifBlank { "Série" }
        updateFavoriteButton()
        btnFavorite.setOnClickListener {
            favoriteChannel?.let {
                LibraryStore.toggleFavorite(this, it)
                updateFavoriteButton()
            }
        }

        // Carrega capa / banner
        if (seriesLogo.isNotBlank()) {
            Glide.with(this)
                .load(CoverProxy.model(this, seriesLogo))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.ic_series)
                .error(R.drawable.ic_series)
                .into(seriesBanner)
        }

        // The flag defaults to false, so an Intent without it takes the M3U path and must carry
        // EXTRA_M3U_EPISODES, or the screen closes.
        if (isXtream) {
            loadXtreamEpisodes(seriesId)
        } else {
            @Suppress("DEPRECATION")
            val rawEpisodes = intent.getSerializableExtra(EXTRA_M3U_EPISODES) as? ArrayList<Channel>
            if (rawEpisodes != null) {
                buildSeasonsFromM3u(rawEpisodes)
            } else {
                Toast.makeText(this, "Sem episódios", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    // ── Carregamento Xtream ───────────────────────────────────────────────

    private fun loadXtreamEpisodes(seriesId: String) {
        // Without a stored session the screen closes before the loading overlay is ever shown.
        val credentials = PlaylistStore.getXtreamSession(this)
        if (credentials == null) {
            Toast.makeText(this, "Sessão Xtream não encontrada", Toast.LENGTH_SHORT).show()
            finish(); return
        }

        loadingOverlay.visibility = View.VISIBLE

        // lifecycleScope ties the request to this activity, so it is cancelled when the activity
        // is destroyed.
        lifecycleScope.launch {
            try {
                // The fetch runs on the IO dispatcher, and the code after withContext resumes on
                // the main thread, where it can touch views.
                val episodes = withContext(Dispatchers.IO) {
                    XtreamClient.fetchSeriesInfoDetailed(credentials, seriesId)
                }

                if (episodes.isEmpty()) {
                    Toast.makeText(this@SeriesDetailActivity, R.string.no_episodes, Toast.LENGTH_SHORT).show()
                    finish(); return@launch
                }

                loadingOverlay.visibility = View.GONE
                seasonsMap.clear()
                // Each server season becomes one key: season "3" gives "Temporada 3", which is the
                // shape seasonNumber and the chip labels expect.
                for ((season, eps) in episodes) {
                    val key = "Temporada $season"
                    seasonsMap[key] = eps.map {
                        EpisodeItem(
                            id       = it.id,
                            title    = it.name,
                            thumb    = it.thumb,
                            url      = it.url,
                            season   = season,
                            epNumber = it.episodeNum,
                            duration = it.duration
                        )
                    }.toMutableList()
                }

                buildSeasonChips()
                // The first season is chosen by number, not by server order: keys "Temporada 2"
                // and "Temporada 1" select "Temporada 1". A key with a non-numeric suffix sorts
                // last.
                selectedSeason = seasonsMap.keys.sortedWith(compareBy { seasonNumber(it) }).firstOrNull()
                // buildSeasonChips painted the chips before a season was chosen, so they are
                // repainted here to highlight the new selection.
                updateChipSelection()
                refreshEpisodeList()

            } catch (e: Exception) {
                // On failure the screen stays open with an empty list and shows the exception
                // message.
                loadingOverlay.visibility = View.GONE
                Toast.makeText(this@SeriesDetailActivity, "Erro: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    // ── Carregamento M3U ──────────────────────────────────────────────────

    private fun buildSeasonsFromM3u(rawEpisodes: List<Channel>) {
        // If no favorite channel was passed, the first raw episode becomes the one the favorite
        // button toggles, and the button text is refreshed to match.
        if (favoriteChannel == null) {
            favoriteChannel = rawEpisodes.firstOrNull()
            updateFavoriteButton()
        }
        seasonsMap.clear()
        // Extrai temporada e número do episódio do nome
        for (channel in rawEpisodes) {
            // A name that matches no pattern falls into season "1" as episode 1, so several such
            // episodes can share the same number.
            val (season, ep) = extractSeasonEp(channel.name)
            val key = "Temporada $season"
            // getOrPut keeps the order in which channels arrive; episodes within a season are not
            // sorted by epNumber.
            seasonsMap.getOrPut(key) { mutableListOf() }.add(
                EpisodeItem(channel.tvgId, channel.name, channel.logo, channel.url, season, ep, "")
            )
        }

        // Sem episódios: cria temporada única
        if (seasonsMap.isEmpty()) {
            seasonsMap["Temporada 1"] = rawEpisodes.mapIndexed { i, channel ->
                EpisodeItem(channel.tvgId, channel.name, channel.logo, channel.url, "1", i + 1, "")
            }.toMutableList()
        }

        buildSeasonChips()
        selectedSeason = seasonsMap.keys.sortedWith(compareBy { seasonNumber(it) }).firstOrNull()
        refreshEpisodeList()
    }

    /**
     * Tries three patterns in order and returns on the first match, giving the season as a string
     * without leading zeros and the episode as an Int. For example, "Show S02E05" matches the
     * first pattern as ("2", 5), "Show 1x03" falls to the second as ("1", 3), and "3ª Temporada"
     * reaches the third as ("3", 1).
     */
    private fun extractSeasonEp(name: String): Pair<String, Int> {
        // Padrões aceitos:
        // S1E1 / S01E01 / s01 EP01
        // 1x1
        // Temporada 1 / 1ª Temporada / T1 Episodio 1
        val seasonEpisodeRegex = Regex(
            """(?i)(?:s|season|t|temporada)\s*0?(\d{1,2})\D{0,8}(?:e|ep|epis[oó]dio)\s*0?(\d{1,3})"""
        )
        // Up to eight non-digits may separate the season part from the episode part, so a name
        // like "S01 - E02" still matches.
        val seasonEpisode = seasonEpisodeRegex.find(name)
        if (seasonEpisode != null) {
            // The 0? prefix eats one leading zero, then trimStart removes the rest. "S00" leaves
            // "", which becomes "0", so specials keep a season of their own.
            val season = seasonEpisode.groupValues[1].trimStart('0').ifEmpty { "0" }
            val ep = seasonEpisode.groupValues[2].toIntOrNull() ?: 1
            return season to ep
        }

        val xRegex = Regex("""(?i)(\d{1,2})\s*x\s*(\d{1,3})""")
        val xMatch = xRegex.find(name)
        if (xMatch != null) {
            // Like the first pattern, leading zeros are removed: "01x05" gives "1", so its
            // key is "Temporada 1".
            return xMatch.groupValues[1].trimStart('0').ifEmpty { "0" } to (xMatch.groupValues[2].toIntOrNull() ?: 1)
        }

        // When only a season can be found, the episode defaults to 1. Group 1 covers "Temporada 2"
        // and group 2 covers "2ª temporada"; the unused group is blank.
        val seasonOnly = Regex("""(?i)(?:(?:temporada|season|t)\s*0?(\d{1,2})|(\d{1,2})[ªa]?\s*temporada)""").find(name)
        if (seasonOnly != null) {
            val season = seasonOnly.groupValues[1].ifBlank { seasonOnly.groupValues[2] }.trimStart('0').ifEmpty { "0" }
            return season to 1
        }

        // If nothing matches, the episode is placed in season 1 as episode 1.
        return "1" to 1
    }

    // ── Chips de temporada ────────────────────────────────────────────────

    private fun buildSeasonChips() {
        // Chips are rebuilt from scratch on every call, so calling this again never leaves stale
        // chips behind.
        seasonChips.removeAllViews()
        val inflater = LayoutInflater.from(this)
        for (season in seasonsMap.keys.sortedWith(compareBy { seasonNumber(it) })) {
            val chip = inflater.inflate(R.layout.item_season_chip, seasonChips, false) as TextView
            // The visible text is shortened ("Temporada 3" becomes "T3"), while the tag keeps the
            // full key that updateChipSelection compares with selectedSeason.
            chip.text = season.replace("Temporada ", "T")
            chip.tag  = season
            chip.setOnClickListener {
                selectedSeason = season
                updateChipSelection()
                refreshEpisodeList()
                // The first row's view holder exists only after the RecyclerView lays out the new
                // list, so focus is moved after posting. If that row is not laid out yet, focus
                // goes to the list itself.
                recyclerEpisodes.post {
                    val firstEpisode = recyclerEpisodes.findViewHolderForAdapterPosition(0)?.itemView
                    if (firstEpisode != null) {
                        firstEpisode.requestFocus()
                    } else {
                        recyclerEpisodes.requestFocus()
                    }
                }
            }
            seasonChips.addView(chip)
        }
        updateChipSelection()
        // After layout, focus moves to the first chip, which is the lowest season.
        seasonChips.post { seasonChips.getChildAt(0)?.requestFocus() }
    }

    /**
     * Parses the last space-separated word: "Temporada 12" gives 12, so numeric order puts season
     * 2 before 10, where plain string order would not. An unparsable suffix maps to Int.MAX_VALUE.
     */
    private fun seasonNumber(label: String): Int =
        label.substringAfterLast(' ').toIntOrNull() ?: Int.MAX_VALUE

    private fun updateChipSelection() {
        for (i in 0 until seasonChips.childCount) {
            val chip = seasonChips.getChildAt(i) as? TextView ?: continue
            // Matching is done through the tag rather than the label, because the label may carry
            // a tick.
            val selected = chip.tag == selectedSeason
            val seasonName = chip.tag as? String
            // A season counts as fully watched when all of its episode URLs are in
            // watchedEpisodes. Kotlin's all() returns true for an empty list, so a season with no
            // episodes is shown with a tick.
            val fullyWatched = seasonName != null && seasonsMap[seasonName]?.all { it.url in watchedEpisodes } == true
            val chipLabel = (seasonName ?: "").replace("Temporada ", "T")
            chip.text = if (fullyWatched) "$chipLabel  ✓" else chipLabel
            chip.background = ContextCompat.getDrawable(
                this,
                if (selected) R.drawable.bg_season_chip_selected else R.drawable.bg_season_chip
            )
            // Colour precedence: the watched green wins over the selected white, which wins over
            // the default grey.
            chip.setTextColor(
                if (fullyWatched) 0xFF58E3A1.toInt()
                else if (selected) 0xFFFFFFFF.toInt()
                else 0xFFB0A8C8.toInt()
            )
        }
    }

    private fun refreshEpisodeList() {
        // Both early returns leave the current list and labels unchanged.
        val season = selectedSeason ?: return
        val episodes = seasonsMap[season] ?: return
        labelSeason.text = season
        labelCount.text  = "${episodes.size} episódios"
        // The adapter copies the list into its own storage, so later changes to seasonsMap are not
        // shown until the next submitList.
        episodeAdapter.submitList(episodes)
    }

    // ── Reprodução ────────────────────────────────────────────────────────

    private fun playEpisode(ep: EpisodeItem) {
        // Only the URL and title travel to the player, together with the is_live=false and
        // is_episode=true flags.
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("stream_url", ep.url)
        intent.putExtra("title", ep.title)
        intent.putExtra("is_live", false)
        intent.putExtra("is_episode", true)
        startActivity(intent)
    }

    private fun updateFavoriteButton() {
        val channel = favoriteChannel
        // A null channel shows the same text as a channel that is not a favorite.
        btnFavorite.text = when {
            channel == null -> "☆ Favoritar série"
            LibraryStore.isFavorite(this, channel) -> "★ Série favoritada"
            else -> "☆ Favoritar série"
        }
    }

    // ── Adapter interno ───────────────────────────────────────────────────

    private inner class EpisodeAdapter : RecyclerView.Adapter<EpisodeAdapter.VH>() {
        /**
         * This is the adapter's own copy of the rows. submitList replaces it in one step and
         * rebinds every visible row.
         */
        private val items = mutableListOf<EpisodeItem>()

        fun submitList(list: List<EpisodeItem>) {
            items.clear()
            items.addAll(list)
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false)
        )

        override fun onBindViewHolder(holder: VH, position: Int) {
            val ep = items[position]
            holder.badge.text = "EP ${ep.epNumber}"
            holder.title.text = ep.title
            // Watched state is keyed by URL, so two rows with the same URL always show the same
            // mark.
            val watched = ep.url in watchedEpisodes
            holder.badge.text = if (watched) "✓" else "EP ${ep.epNumber}"
            holder.badge.setTextColor(if (watched) 0xFF58E3A1.toInt() else 0xFFFFFFFF.toInt())
            val infoBase = buildString {
                append("Temporada ${ep.season}")
                if (ep.duration.isNotBlank()) append(" · ${ep.duration}")
            }
            holder.info.text = if (watched) "$infoBase  ·  Assistido" else infoBase
            val resumePercent = LibraryStore.resumePercent(this@SeriesDetailActivity, ep.url)
            // A resume percentage of zero hides the bar; any positive value shows it filled to
            // that amount.
            holder.progress.visibility = if (resumePercent > 0) View.VISIBLE else View.GONE
            holder.progress.progress = resumePercent

            if (ep.thumb.isNotBlank()) {
                Glide.with(holder.thumb.context)
                    .load(CoverProxy.model(holder.thumb.context, ep.thumb))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.bg_card_series)
                    .error(R.drawable.bg_card_series)
                    .centerCrop()
                    .into(holder.thumb)
            } else {
                // Clearing the request stops a load still in flight for this recycled view from
                // later replacing the fallback icon with another episode's image.
                Glide.with(holder.thumb.context).clear(holder.thumb)
                holder.thumb.setImageResource(R.drawable.ic_series)
            }

            // The click listener captures the episode bound on this pass, so a recycled row always
            // plays its current episode.
            holder.itemView.setOnClickListener { playEpisode(ep) }
        }

        override fun getItemCount() = items.size

        override fun onViewRecycled(holder: VH) {
            // Cancels or releases this row's image load before the view is reused.
            Glide.with(holder.thumb.context).clear(holder.thumb)
            super.onViewRecycled(holder)
        }

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val thumb: ImageView  = view.findViewById(R.id.episode_thumb)
            val badge: TextView   = view.findViewById(R.id.episode_number_badge)
            val title: TextView   = view.findViewById(R.id.episode_title)
            val info: TextView    = view.findViewById(R.id.episode_info)
            val progress: ProgressBar = view.findViewById(R.id.episode_progress)
        }
    }

    override fun onResume() {
        super.onResume()
        enableImmersiveMode()
        // The watched set is cleared and reloaded on every resume, so episodes marked elsewhere
        // while this screen was hidden show up here.
        watchedEpisodes.clear()
        watchedEpisodes += LibraryStore.watchedEpisodeUrls(this)
        if (::episodeAdapter.isInitialized) {
            // Rebinding all rows and repainting the chips updates both badges and season ticks
            // from the fresh set.
            episodeAdapter.notifyDataSetChanged()
            updateChipSelection()
        }
    }

    private fun enableImmersiveMode() {
        val ctrl = WindowInsetsControllerCompat(window, window.decorView)
        ctrl.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        // The hidden bars come back briefly on an edge swipe and then hide again.
        ctrl.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
