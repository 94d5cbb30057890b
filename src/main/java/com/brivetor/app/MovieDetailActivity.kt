/*
 * Shows a detail screen for one on-demand title, passed in the launching intent as a serialized
 * Channel. onCreate first fills the views from the Channel's own fields, then loadMovieDetails
 * overwrites them with server data when an Xtream session and a tvgId exist. The fetch runs on the
 * IO dispatcher inside lifecycleScope, and its results are applied back on the main thread. The
 * favorite and watch buttons read and write LibraryStore state, and onResume refreshes the resume
 * label. Playback goes to PlayerActivity with the stream url, the title and a non-live flag.
 */
package com.brivetor.app

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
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

class MovieDetailActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_MOVIE = "movie"
    }

    private lateinit var movie: Channel
    private lateinit var favorite: TextView
    private lateinit var watchButton: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_movie_detail)

        // If the extra is missing or is not a Channel, the activity finishes and returns before
        // any view or lateinit field is assigned.
        movie = intent.getSerializableExtra(EXTRA_MOVIE) as? Channel ?: run { finish(); return }

        findViewById<ImageButton>(R.id.btn_movie_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.movie_title).text = movie.name
        findViewById<TextView>(R.id.movie_type).text = movieType(movie.group)
        findViewById<TextView>(R.id.movie_metadata).text = movieMetadata(movie)

        val genre = movie.group.ifBlank { "Catálogo" }
        findViewById<TextView>(R.id.movie_genre_chip).text = genre
        findViewById<TextView>(R.id.movie_year).text = inferredYear(movie.name)
        findViewById<TextView>(R.id.movie_duration).text = "Não informado"
        findViewById<TextView>(R.id.movie_rating).text = "Não avaliado"
        findViewById<TextView>(R.id.movie_description).text = "Carregando sinopse do servidor…"

        val poster = findViewById<ImageView>(R.id.movie_poster)
        if (movie.logo.isNotBlank()) {
            Glide.with(this).load(CoverProxy.model(this, movie.logo)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.ic_movies).error(R.drawable.ic_movies).into(poster)
        } else poster.setImageResource(R.drawable.ic_movies)

        // This runs before favorite and watchButton are assigned, which works because
        // loadMovieDetails looks up its views with findViewById and its coroutine body runs later.
        loadMovieDetails(poster)
        favorite = findViewById(R.id.btn_movie_favorite); updateFavoriteButton()
        favorite.setOnClickListener { LibraryStore.toggleFavorite(this, movie); updateFavoriteButton() }
        watchButton = findViewById(R.id.btn_movie_watch)
        progressBar = findViewById(R.id.movie_progress)
        // Both watchButton and progressBar must be assigned before this call, since
        // updateWatchButton reads both.
        updateWatchButton()
        watchButton.setOnClickListener {
            startActivity(Intent(this, PlayerActivity::class.java)
                .putExtra("stream_url", movie.url)
                .putExtra("title", movie.name)
                .putExtra("is_live", false))
        }
        // Focus is requested in a posted runnable, after the view is attached and laid out, so the
        // screen opens with the watch button focused.
        watchButton.post { watchButton.requestFocus() }
    }

    override fun onResume() {
        super.onResume()
        // The guard keeps updateWatchButton from reading an unassigned lateinit field.
        if (::watchButton.isInitialized) updateWatchButton()
        hideSystemBars()
    }

    private fun hideSystemBars() {
        WindowInsetsControllerCompat(window, window.decorView).apply {
            hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            // The bars stay hidden, and a swipe brings them back only for a moment.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    private fun updateFavoriteButton() {
        favorite.text = if (LibraryStore.isFavorite(this, movie)) "★  Favoritado" else "☆  Favoritar"
    }

    private fun updateWatchButton() {
        val saved = LibraryStore.resumePosition(this, movie.url)
        val pct = LibraryStore.resumePercent(this, movie.url)
        // The stored percent is used directly as the progress value, and the bar is shown only
        // when that percent is positive.
        progressBar.visibility = if (pct > 0) android.view.View.VISIBLE else android.view.View.GONE
        progressBar.progress = pct
        // The resume label needs at least 10,000 ms saved. For example, 754,000 ms gives
        // "Continuar de 12:34".
        watchButton.text = if (saved >= 10_000L) "▶  Continuar de ${formatTime(saved)}" else "▶  Assistir agora"
    }

    private fun loadMovieDetails(poster: ImageView) {
        val session = PlaylistStore.getXtreamSession(this)
        if (session == null || movie.tvgId.isBlank()) {
            findViewById<TextView>(R.id.movie_description).text = "Sinopse não informada nesta playlist."
            return
        }
        
        lifecycleScope.launch {
            // runCatching turns any exception from the fetch into null, so a network or parse
            // failure shows the fallback text.
            val info = withContext(Dispatchers.IO) { runCatching { XtreamClient.fetchVodInfo(session, movie.tvgId) }.getOrNull() }
            if (info == null) {
                findViewById<TextView>(R.id.movie_description).text = "Sinopse não informada pelo servidor para este título."
                return@launch
            }
            findViewById<TextView>(R.id.movie_description).text = info.plot.ifBlank { "Sinopse não informada pelo servidor para este título." }
            // The genre falls back from the server value, to the channel group, and then to
            // "Catálogo".
            findViewById<TextView>(R.id.movie_genre_chip).text = info.genre.ifBlank { movie.group.ifBlank { "Catálogo" } }
            findViewById<TextView>(R.id.movie_year).text = inferredYear(info.year.ifBlank { movie.name })
            findViewById<TextView>(R.id.movie_duration).text = formatDuration(info.duration)
            findViewById<TextView>(R.id.movie_rating).text = formatRating(info.rating)
            // The current poster drawable is the placeholder, so the first image stays visible
            // while the server cover loads.
            if (info.cover.isNotBlank()) {
                Glide.with(this@MovieDetailActivity).load(CoverProxy.model(this@MovieDetailActivity, info.cover)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(poster.drawable).error(R.drawable.ic_movies).into(poster)
            }
        }
    }

    /**
     * Matches a 19xx or 20xx year that has no digit on either side. For example, "Filme 2019 (4K)"
     * gives "2019", while "12019" has no match.
     */
    private fun inferredYear(value: String): String = Regex("(?<!\\d)(19\\d{2}|20\\d{2})(?!\\d)").find(value)?.value ?: "Não informado"

    private fun formatDuration(value: String): String {
        if (value.isBlank()) return "Não informado"
        // Non-numeric segments are dropped, so "01:xx:05" leaves two parts and is returned
        // unchanged.
        val parts = value.trim().split(':').mapNotNull { it.toIntOrNull() }
        if (parts.size != 3) return value
        val builder = StringBuilder()
        if (parts[0] > 0) builder.append("${parts[0]}h ")
        if (parts[1] > 0) builder.append("${parts[1]}min")
        // For example, "01:30:00" gives "1h 30min", "02:00:00" gives "2h" after trim, and
        // "00:00:45" gives "45s".
        if (builder.isEmpty()) builder.append("${parts[2]}s")
        return builder.toString().trim()
    }

    private fun formatRating(value: String): String {
        // A comma decimal is accepted, so "7,8" parses as 7.8.
        val number = value.replace(',', '.').toFloatOrNull() ?: return "Não avaliado"
        // Ratings above 5 are treated as a 10-point scale
        val stars = if (number > 5f) number / 2f else number
        // For example, 7.8 is halved to 3.9, truncated to 3 and shown as "★★★☆☆  7,8". Negative
        // values clamp to zero stars.
        val filled = stars.toInt().coerceIn(0, 5)
        return "★".repeat(filled) + "☆".repeat(5 - filled) + "  $value"
    }

    private fun formatTime(ms: Long): String {
        val seconds = ms / 1_000
        // Minutes do not wrap into hours, so 3,725,000 ms gives "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    private fun movieType(group: String): String = if (group.contains("document", ignoreCase = true)) "DOCUMENTÁRIO" else "FILME"

    /**
     * This line is set only in onCreate from the channel name and group, and server data never
     * updates it.
     */
    private fun movieMetadata(movie: Channel): String {
        val year = inferredYear(movie.name)
        val category = movie.group.ifBlank { "Catálogo" }
        return "$year  •  $category"
    }
}
