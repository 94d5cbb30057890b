/*
 * Hosts a series browsing fragment and keeps a hero panel (title, meta line, plot) in sync with
 * whichever series that fragment reports as focused. Each focus change cancels the pending detail
 * load and starts a new one, which reads the saved login and asks the Xtream repository for the
 * series details. Left and right D-pad key-downs are offered to the fragment first for row
 * wrapping, and when it consumes one, the matching key-up is consumed here too. Back opens the
 * last played channel with its guide categories, or the channel list when none is saved, and then
 * closes this screen.
 */
package com.brivetor.app.ui.series

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brivetor.app.R
import com.brivetor.app.api.models.SeriesItem
import com.brivetor.app.core.AppContainer
import com.brivetor.app.player.PlayerActivity
import com.brivetor.app.ui.channels.ChannelsActivity
import com.brivetor.app.utils.Prefs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SeriesActivity : AppCompatActivity(), SeriesBrowseFragment.SelectionHost {
    private lateinit var heroTitle: TextView
    private lateinit var heroMeta: TextView
    private lateinit var heroPlot: TextView
    /**
     * Holds the detail load that is running, so a newer focus change can cancel it before its
     * result overwrites the panel.
     */
    private var heroJob: Job? = null
    /**
     * Set when a key-down is consumed in dispatchKeyEvent, so that the paired key-up is consumed
     * and the flag is cleared.
     */
    private var swallowLeftUp = false
    private var swallowRightUp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod)

        heroTitle = findViewById(R.id.vodHeroTitle)
        heroMeta = findViewById(R.id.vodHeroMeta)
        heroPlot = findViewById(R.id.vodHeroPlot)
        heroTitle.text = "SERIÁLY"
        heroMeta.text = ""
        heroPlot.text = "Nacitám seznam seriálu..."

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateBackToLiveGuideCategories()
                }
            }
        )

        // On recreation the fragment manager restores the fragment itself, so the fragment is
        // added only on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.vodContainer,
                    SeriesBrowseFragment().apply {
                        arguments = Bundle().apply {
                            // Passes the category id on from the launching intent; it is null when
                            // the intent has none.
                            putString(EXTRA_CATEGORY_ID, intent.getStringExtra(EXTRA_CATEGORY_ID))
                        }
                    }
                )
                .commit()
        }
    }

    override fun onSeriesFocused(item: SeriesItem?) {
        // Focus callbacks can still arrive while the activity is being torn down.
        if (isFinishing || isDestroyed) return
        // A null item means nothing is focused, so the pending load is cancelled before it can
        // replace the hint text.
        if (item == null) {
            heroJob?.cancel()
            heroTitle.text = "SERIÁLY"
            heroMeta.text = ""
            heroPlot.text = "Vyber seriál šipkami na ovladaci."
            return
        }
        heroTitle.text = item.name
        heroMeta.text = "Nacitám detail..."
        heroPlot.text = ""
        heroJob?.cancel()
        heroJob = lifecycleScope.launch {
            // The saved login is a triple: the third part picks the repository and the first two
            // go to loadSeriesDetails. With no saved login, the loading text stays as it is.
            val login = Prefs.loadLogin(this@SeriesActivity) ?: return@launch
            // On success, blank fields are dropped from the meta line, so a release date of 2019
            // with a blank genre shows just 2019.
            runCatching {
                val repo = AppContainer.get(this@SeriesActivity).xtreamRepository(login.third)
                repo.loadSeriesDetails(login.first, login.second, item.id)
            }.onSuccess { details ->
                heroMeta.text = listOf(details.releaseDate, details.genre)
                    .filter { it.isNotBlank() }
                    .joinToString("  •  ")
                heroPlot.text = details.plot.ifBlank { "Bez popisu" }
            }.onFailure {
                // runCatching also catches the cancellation from heroJob.cancel(). Rethrowing it
                // stops a cancelled load from writing the failure text over a newer item.
                if (it is CancellationException) throw it
                heroMeta.text = ""
                heroPlot.text = "Detail seriálu se nepodarilo nacist."
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val browseFragment = supportFragmentManager.findFragmentById(R.id.vodContainer) as? SeriesBrowseFragment
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // The fragment returns true only when it handled the key at a row edge.
                    if (browseFragment?.moveToNextRowIfAtEnd() == true) {
                        swallowRightUp = true
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (browseFragment?.handleLeftAtRowStart() == true) {
                        swallowLeftUp = true
                        return true
                    }
                }
            }
        }
        // Consume the key-up that belongs to a key-down already handled above.
        if (event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && swallowLeftUp) {
                swallowLeftUp = false
                return true
            }
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && swallowRightUp) {
                swallowRightUp = false
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun navigateBackToLiveGuideCategories() {
        // The player receives the saved stream and channel fields plus a flag to open the guide
        // categories.
        val lastChannel = Prefs.loadLastChannel(this)
        if (lastChannel != null) {
            startActivity(
                Intent(this, PlayerActivity::class.java)
                    .putExtra("url", lastChannel.streamUrl)
                    .putExtra("channel_id", lastChannel.id)
                    .putExtra("channel_name", lastChannel.channelName)
                    .putExtra("channel_icon", lastChannel.channelIcon)
                    .putExtra("extra_open_guide_categories", true)
            )
        } else {
            startActivity(Intent(this, ChannelsActivity::class.java))
        }
        // Finishing keeps this screen off the back stack behind the screen just opened.
        finish()
    }

    companion object {
        const val EXTRA_CATEGORY_ID = "extra_category_id"
    }
}
