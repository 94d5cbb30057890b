/*
 * Shows the details of one video-on-demand item chosen by intent extras and lets the user start
 * it. The stream URL is built at once from the saved login. Info is then loaded on the IO
 * dispatcher and fills the views and the poster. After a successful load, the stored progress
 * decides whether the continue button is shown. The play buttons open PlayerActivity, or any
 * external app that handles video, and back navigation returns to VodActivity with the same
 * category.
 */
package com.brivetor.app.ui.vod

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
import coil.Coil
import coil.request.ImageRequest
import com.brivetor.app.R
import com.brivetor.app.core.AppContainer
import com.brivetor.app.player.PlayerActivity
import com.brivetor.app.utils.Prefs
import com.brivetor.app.utils.XtreamUrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VodDetailsActivity : AppCompatActivity() {
    /**
     * These keys are read here and also reused as extra names when starting PlayerActivity and
     * VodActivity.
     */
    companion object {
        const val EXTRA_VOD_ID = "extra_vod_id"
        const val EXTRA_VOD_EXT = "extra_vod_ext"
        const val EXTRA_CATEGORY_ID = "extra_category_id"
    }

    private var categoryId: String? = null
    private var extension: String? = null
    private var streamUrl: String? = null
    private var movieTitle: String? = null
    private var movieIcon: String? = null
    /**
     * A missing id extra stays at -1, which onCreate treats as invalid.
     */
    private var vodId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_details)
        vodId = intent.getIntExtra(EXTRA_VOD_ID, -1)
        extension = intent.getStringExtra(EXTRA_VOD_EXT)
        categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID)
        // An id of zero or less closes the screen before any listener is set or any load starts.
        if (vodId <= 0) { finish(); return }

        // Back always goes through openVodList rather than the default pop, so the list reopens on
        // the same category.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { openVodList() }
        })

        findViewById<Button>(R.id.playVodButton).setOnClickListener { startPlayback(0) }
        findViewById<Button>(R.id.continueVodButton).setOnClickListener { checkProgressAndStart() }
        findViewById<Button>(R.id.openExternalPlayerButton).setOnClickListener {
            // The URL stays null when no login is saved, so the button then does nothing.
            val url = streamUrl ?: return@setOnClickListener
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(url), "video/*"); addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (runCatching { startActivity(intent) }.isFailure) {
                Toast.makeText(this, "Externi prehravac nebyl nalezen", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<Button>(R.id.backToLiveButton).setOnClickListener { openVodList() }
        loadDetails()
    }

    private fun loadDetails() {
        // Without a saved login, nothing loads, streamUrl stays null and every play button is
        // inert.
        val login = Prefs.loadLogin(this) ?: return
        val (username, password, server) = login
        // The URL is set before the network call, so playback still works if loading the info
        // fails.
        streamUrl = XtreamUrlBuilder.vod(server, username, password, vodId, extension)

        lifecycleScope.launch {
            val repo = AppContainer.get(this@VodDetailsActivity).xtreamRepository(server)
            // The repository call runs on IO, and any exception becomes a failed Result handled
            // below.
            val result = withContext(Dispatchers.IO) {
                runCatching { repo.loadVodInfo(username, password, vodId) }
            }
            result.onSuccess { info ->
                movieTitle = info.title
                movieIcon = info.cover
                findViewById<TextView>(R.id.vodTitle).text = info.title
                // Blank fields are dropped, so genre "Drama", a blank date and "01:45:00" give
                // "Drama • 01:45:00".
                findViewById<TextView>(R.id.vodMeta).text =
                    listOf(info.genre, info.releaseDate, info.duration).filter { it.isNotBlank() }.joinToString(" • ")
                findViewById<TextView>(R.id.vodPlot).text =
                    if (info.plot.isBlank()) "No description." else info.plot
                val poster = findViewById<ImageView>(R.id.vodPoster)
                Coil.imageLoader(poster.context).enqueue(
                    ImageRequest.Builder(poster.context).data(info.cover).target(poster).build(),
                )
                // Check for saved progress
                checkSavedProgress()
            }
            // Falls back to a fixed message when the exception has no message.
            result.onFailure { error ->
                Toast.makeText(this@VodDetailsActivity, error.message ?: "Nelze nacist detail filmu", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun checkSavedProgress() {
        lifecycleScope.launch(Dispatchers.IO) {
            val dao = AppContainer.get(this@VodDetailsActivity).db.vodDao()
            val progress = dao.getProgress(vodId)
            // The continue button appears only after more than 10 seconds of saved progress, so
            // 8000 ms keeps it hidden; views change on Main because this runs on IO.
            if (progress != null && progress.positionMs > 10_000L) {
                withContext(Dispatchers.Main) {
                    findViewById<Button>(R.id.continueVodButton).visibility = View.VISIBLE
                    findViewById<View>(R.id.continueSpace).visibility = View.VISIBLE
                }
            }
        }
    }

    private fun checkProgressAndStart() {
        lifecycleScope.launch(Dispatchers.IO) {
            val dao = AppContainer.get(this@VodDetailsActivity).db.vodDao()
            val progress = dao.getProgress(vodId)
            // With no saved row this starts at 0, the same as the play button.
            val startMs = progress?.positionMs ?: 0L
            // Starting an activity is switched back to the main thread.
            withContext(Dispatchers.Main) {
                startPlayback(startMs)
            }
        }
    }

    private fun startPlayback(startPositionMs: Long) {
        val url = streamUrl ?: return
        startActivity(
            Intent(this, PlayerActivity::class.java)
                .putExtra("url", url)
                .putExtra("is_vod", true)
                .putExtra(EXTRA_VOD_ID, vodId)
                .putExtra(EXTRA_VOD_EXT, extension)
                .putExtra("extra_vod_category_id", categoryId)
                .putExtra("channel_name", movieTitle)
                .putExtra("channel_icon", movieIcon)
                .putExtra("extra_start_position", startPositionMs),
        )
    }

    private fun openVodList() {
        startActivity(
            Intent(this, VodActivity::class.java)
                .putExtra(EXTRA_CATEGORY_ID, categoryId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
        )
        // Finishing removes this details screen whether or not VodActivity was reused.
        finish()
    }
}
