/*
 * Shows one series and starts playback of its episodes. onCreate reads the ids, wires the buttons
 * and calls loadDetails, which fetches the series off the main thread and fills the views and the
 * episodes list. The buttons all work from that list, so before it arrives Play and the external
 * player do nothing. play builds the stream URL from the saved login, records the episode as the
 * series' last one and opens the player. Continue reads that record and the stored progress to
 * resume.
 */
package com.brivetor.app.ui.series

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.brivetor.app.R
import com.brivetor.app.api.models.EpisodeItem
import com.brivetor.app.core.AppContainer
import com.brivetor.app.player.PlayerActivity
import com.brivetor.app.ui.components.SimpleEpisodeListAdapter
import com.brivetor.app.utils.Prefs
import com.brivetor.app.utils.XtreamUrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Details of one series (extra_series_id): poster, plot and its episodes by season. An episode plays in PlayerActivity
 * as series VOD; the last episode played is remembered, and Continue resumes it at its saved position.
 */
class SeriesDetailsActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_SERIES_ID = "extra_series_id"
        const val EXTRA_CATEGORY_ID = "extra_category_id"
    }

    /**
     * -1 marks a missing extra, and any id of 0 or less closes the screen at once.
     */
    private var seriesId = -1
    private var categoryId: String? = null
    private var seriesTitle: String? = null
    private var seriesCover: String? = null
    private var episodes: List<EpisodeItem> = emptyList()
    /**
     * The episode last picked in the list. Play and the external player fall back to the first
     * episode when nothing is picked.
     */
    private var selected: EpisodeItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_details)
        seriesId = intent.getIntExtra(EXTRA_SERIES_ID, -1)
        categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID)
        // Returning after finish keeps the rest of setup from running for an invalid id.
        if (seriesId <= 0) { finish(); return }

        // Back opens the series list instead of just closing this screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { openSeriesList() }
        })

        // Picking an episode only records it, while clicking plays it from the start at 0 ms.
        val adapter = SimpleEpisodeListAdapter(
            onEpisodeSelected = { selected = it },
            onEpisodeClicked = { play(it, 0L) }
        )
        findViewById<RecyclerView>(R.id.episodeList).apply {
            layoutManager = LinearLayoutManager(this@SeriesDetailsActivity)
            this.adapter = adapter
        }
        findViewById<Button>(R.id.playSeriesButton).setOnClickListener {
            (selected ?: episodes.firstOrNull())?.let { play(it, 0L) }
        }
        findViewById<Button>(R.id.continueSeriesButton).setOnClickListener { continueLastEpisode() }
        findViewById<Button>(R.id.openExternalPlayerButton).setOnClickListener {
            // Without an episode or a saved login there is no URL, and the click does nothing.
            val url = (selected ?: episodes.firstOrNull())?.let(::episodeUrl) ?: return@setOnClickListener
            val intent = Intent(Intent.ACTION_VIEW).apply { setDataAndType(Uri.parse(url), "video/*") }
            // When no installed app handles the video intent, startActivity throws. runCatching
            // turns that into the toast.
            if (runCatching { startActivity(intent) }.isFailure) {
                Toast.makeText(this, "Externi prehravac nebyl nalezen", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<Button>(R.id.backToListButton).setOnClickListener { openSeriesList() }
        loadDetails(adapter)
    }

    private fun loadDetails(adapter: SimpleEpisodeListAdapter) {
        // Without a saved login nothing is fetched and the views stay empty.
        val (username, password, server) = Prefs.loadLogin(this) ?: return
        lifecycleScope.launch {
            val repo = AppContainer.get(this@SeriesDetailsActivity).xtreamRepository(server)
            // The fetch runs on IO, and runCatching turns a failure into the toast below. The view
            // updates that follow run back on the main thread.
            val result = withContext(Dispatchers.IO) { runCatching { repo.loadSeriesDetails(username, password, seriesId) } }
            result.onSuccess { details ->
                seriesTitle = details.title
                seriesCover = details.cover
                // Flattens the seasons in order into one list. Play and Continue look episodes up
                // in it by id.
                episodes = details.seasons.flatMap { it.episodes }
                findViewById<TextView>(R.id.seriesTitle).text = details.title
                // Blank parts are dropped, while the count part is never blank. Genre "Drama", a
                // blank date and 2 seasons of 10 episodes each give "Drama • 2 / 20".
                findViewById<TextView>(R.id.seriesMeta).text = (listOf(details.genre, details.releaseDate) +
                    "${details.seasons.size} / ${episodes.size}").filter { it.isNotBlank() }.joinToString(" • ")
                findViewById<TextView>(R.id.seriesPlot).text = details.plot.ifBlank { "No description." }
                val poster = findViewById<ImageView>(R.id.seriesPoster)
                Coil.imageLoader(poster.context).enqueue(ImageRequest.Builder(poster.context).data(details.cover).target(poster).build())
                // The adapter gets copies titled like "S1 E3 · Pilot". The episodes list keeps the
                // plain titles, which play relies on for the player's name.
                adapter.submitList(episodes.map { it.copy(title = "S${it.season} E${it.episodeNum} · ${it.title}") })
                // Continue is shown only when the remembered episode belongs to this series' list.
                val hasLast = episodes.any { it.id == Prefs.loadSeriesLastEpisode(this@SeriesDetailsActivity, seriesId) }
                findViewById<View>(R.id.continueSeriesButton).visibility = if (hasLast) View.VISIBLE else View.GONE
                findViewById<View>(R.id.continueSpace).visibility = if (hasLast) View.VISIBLE else View.GONE
            }
            result.onFailure { error ->
                Toast.makeText(this@SeriesDetailsActivity, error.message ?: "Nelze nacist serial", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun episodeUrl(episode: EpisodeItem): String? {
        val (username, password, server) = Prefs.loadLogin(this) ?: return null
        return XtreamUrlBuilder.seriesEpisode(server, username, password, episode.id, episode.containerExt)
    }

    private fun continueLastEpisode() {
        val lastId = Prefs.loadSeriesLastEpisode(this, seriesId)
        // Returns when no episode was saved or it is no longer in the list.
        val episode = episodes.firstOrNull { it.id == lastId } ?: return
        lifecycleScope.launch {
            // Progress is read on IO by episode id. With no stored row, playback starts at 0.
            val startMs = withContext(Dispatchers.IO) {
                AppContainer.get(this@SeriesDetailsActivity).db.vodDao().getProgress(episode.id)?.positionMs ?: 0L
            }
            play(episode, startMs)
        }
    }

    private fun play(episode: EpisodeItem, startPositionMs: Long) {
        val url = episodeUrl(episode) ?: return
        // Looks up the untouched episode, so the title is not the prefixed copy from the adapter.
        val original = episodes.firstOrNull { it.id == episode.id } ?: episode
        // The last episode is recorded as soon as a URL exists, before the player starts.
        Prefs.saveSeriesLastEpisode(this, seriesId, episode.id)
        startActivity(
            Intent(this, PlayerActivity::class.java)
                .putExtra("url", url)
                .putExtra("is_vod", true)
                .putExtra("extra_is_series", true)
                .putExtra(EXTRA_SERIES_ID, seriesId)
                .putExtra("extra_vod_id", episode.id)
                .putExtra("extra_vod_ext", episode.containerExt)
                .putExtra("extra_vod_category_id", categoryId)
                .putExtra("channel_name", "${seriesTitle.orEmpty()} S${original.season}E${original.episodeNum} ${original.title}".trim())
                .putExtra("channel_icon", seriesCover)
                .putExtra("extra_start_position", startPositionMs),
        )
    }

    private fun openSeriesList() {
        // If a SeriesActivity is in the back stack, the screens above it are cleared and it is
        // reused with the new intent rather than started again.
        startActivity(
            Intent(this, SeriesActivity::class.java)
                .putExtra(EXTRA_CATEGORY_ID, categoryId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
        )
        // Closes this screen so it does not stay behind the list when no SeriesActivity was below
        // it.
        finish()
    }
}
