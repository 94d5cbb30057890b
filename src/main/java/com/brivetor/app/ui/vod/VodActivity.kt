/*
 * Hosts the VOD browse fragment and fills a hero area (title, meta line, plot) for whichever film
 * the fragment reports as focused. The fragment calls onVodFocused through SelectionHost, and each
 * call cancels the previous detail load so that only the latest focus can write to the hero views.
 * Back leaves VOD for the last live channel, or for the channel list if there is none. Left and
 * right D-pad presses are first offered to the fragment for moves between rows, and key-ups are
 * consumed for every key-down it handles.
 */
package com.brivetor.app.ui.vod

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.brivetor.app.R
import com.brivetor.app.api.models.VodItem
import com.brivetor.app.core.AppContainer
import com.brivetor.app.player.PlayerActivity
import com.brivetor.app.ui.channels.ChannelsActivity
import com.brivetor.app.utils.Prefs

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VodActivity : AppCompatActivity(), VodBrowseFragment.SelectionHost {

    companion object {
        /**
         * The same key is read from the launching intent and written into the fragment's
         * arguments; the value is forwarded unchanged, including null.
         */
        const val EXTRA_CATEGORY_ID = "extra_category_id"
    }

    private lateinit var heroTitle: TextView
    private lateinit var heroMeta: TextView
    private lateinit var heroPlot: TextView
    /**
     * Holds only the newest detail load, so a slow response for an earlier film cannot overwrite
     * the hero for the current one.
     */
    private var heroJob: Job? = null
    /**
     * Set when a left key-down is consumed and cleared when its matching key-up is consumed.
     */
    private var swallowLeftUp = false
    private var swallowRightUp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod)

        heroTitle = findViewById(R.id.vodHeroTitle)
        heroMeta = findViewById(R.id.vodHeroMeta)
        heroPlot = findViewById(R.id.vodHeroPlot)
        heroTitle.text = "VOD"
        heroMeta.text = ""
        heroPlot.text = "Nacitam seznam filmu..."

        // This callback is always enabled, so Back always leaves the activity instead of popping
        // fragments.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateBackToLiveGuideCategories()
            }
        })

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // here would create a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.vodContainer,
                    VodBrowseFragment().apply {
                        arguments = Bundle().apply {
                            putString(EXTRA_CATEGORY_ID, intent.getStringExtra(EXTRA_CATEGORY_ID))
                        }
                    }
                )
                .commit()
        }
    }

    /**
     * A null item means nothing is selected, and the hero falls back to generic text.
     */
    override fun onVodFocused(item: VodItem?) {
        if (isFinishing || isDestroyed) return

        if (item == null) {
            // The pending load is cancelled so that it cannot replace the fallback text once it
            // completes.
            heroJob?.cancel()
            heroTitle.text = getString(R.string.vod_title)
            heroMeta.text = ""
            heroPlot.text = "Vyber film sipkami na ovladaci."
            return
        }

        heroTitle.text = item.name
        heroMeta.text = "Nacitam detail..."
        heroPlot.text = ""

        // For example, if focus moves from film A to film B before A's details arrive, A's job is
        // cancelled and A's plot never appears under B's title.
        heroJob?.cancel()
        heroJob = lifecycleScope.launch {
            // Without saved login details the job simply ends, and the loading text stays in the
            // meta line.
            val (username, password, server) = Prefs.loadLogin(this@VodActivity) ?: return@launch
            // runCatching also catches CancellationException, which is why onFailure rethrows it.
            val info = runCatching {
                AppContainer.get(this@VodActivity)
                    .xtreamRepository(server)
                    .loadVodInfo(username, password, item.id)
            }
            info.onSuccess {
                // Blank parts are dropped before joining; for example "2020", "", "Drama" becomes
                // "2020  •  Drama".
                heroMeta.text = listOf(it.releaseDate, it.duration, it.genre)
                    .filter { part -> part.isNotBlank() }
                    .joinToString("  •  ")
                heroPlot.text = it.plot.ifBlank { "Bez popisu" }
            }
            info.onFailure {
                // A cancelled job is one that has been superseded, so it must not write error text
                // over the newer film's hero.
                if (it is CancellationException) throw it
                heroMeta.text = ""
                heroPlot.text = "Detail filmu se nepodarilo nacist."
            }
        }
    }

    private fun navigateBackToLive() {
        val last = Prefs.loadLastChannel(this)
        if (last != null) {
            startActivity(
                Intent(this, PlayerActivity::class.java)
                    .putExtra("url", last.streamUrl)
                    .putExtra("channel_id", last.id)
                    .putExtra("channel_name", last.channelName)
                    .putExtra("channel_icon", last.channelIcon)
            )
        } else {
            startActivity(Intent(this, ChannelsActivity::class.java))
        }
        finish()
    }

    /**
     * Reopens the last channel in the player with a flag asking it to open the guide categories;
     * finish removes VOD from the back stack either way.
     */
    private fun navigateBackToLiveGuideCategories() {
        val last = Prefs.loadLastChannel(this)
        if (last != null) {
            startActivity(
                Intent(this, PlayerActivity::class.java)
                    .putExtra("url", last.streamUrl)
                    .putExtra("channel_id", last.id)
                    .putExtra("channel_name", last.channelName)
                    .putExtra("channel_icon", last.channelIcon)
                    .putExtra("extra_open_guide_categories", true)
            )
        } else {
            startActivity(Intent(this, ChannelsActivity::class.java))
        }
        finish()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            // A safe cast is used, so if the container holds no browse fragment, both keys fall
            // through to normal dispatch.
            val browse = supportFragmentManager.findFragmentById(R.id.vodContainer) as? VodBrowseFragment
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // The fragment returns true only when it moved focus itself, at the start of a
                    // row here and at the end of a row for right.
                    if (browse?.handleLeftAtRowStart() == true) {
                        swallowLeftUp = true
                        // The key-down is consumed and the flag is set so that the matching key-up
                        // is consumed as well; views therefore never see a key-up without its
                        // key-down.
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (browse?.moveToNextRowIfAtEnd() == true) {
                        swallowRightUp = true
                        return true
                    }
                }
            }
        }
        // Consume the key-up matching a key-down already handled above.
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
        // Every other event, and every left or right press the fragment did not handle, gets
        // normal dispatch.
        return super.dispatchKeyEvent(event)
    }
}
