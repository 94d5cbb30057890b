/*
 * Shows the programme guide for the first stored channel. onCreate wires an EpgGridAdapter to the
 * grid and then calls loadEpg, which reads the saved login and starts a lifecycle-bound coroutine.
 * On the IO dispatcher it looks up the channel, refreshes the EPG through EpgRepository once the
 * configured TTL has passed, and loads the channel's timeline from the current time. Back on the
 * main thread it shows the last sync time and fills the adapter. For channels with an archive, it
 * also makes a long press on the grid open PlayerActivity with a catch-up URL for the first
 * programme.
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
import com.brivetor.app.epg.EpgRepository
import com.brivetor.app.player.PlayerActivity
import com.brivetor.app.ui.components.EpgGridAdapter
import com.brivetor.app.utils.Prefs
import com.brivetor.app.utils.TimeFormatHelper
import com.brivetor.app.utils.XtreamUrlBuilder

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EpgActivity : AppCompatActivity() {
    private lateinit var epgAdapter: EpgGridAdapter
    /**
     * Created on first use in onCreate. The same instance formats grid times and the sync label.
     */
    private val timeFormat by lazy {
        TimeFormatHelper.getTimeFormat(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epg)

        epgAdapter = EpgGridAdapter(timeFormat)
        findViewById<RecyclerView>(R.id.epgGrid).apply {
            layoutManager = LinearLayoutManager(this@EpgActivity)
            adapter = epgAdapter
        }

        loadEpg()
    }

    private fun loadEpg() {
        // Without a saved login the screen stays empty and no coroutine starts.
        val (username, password, baseUrl) = Prefs.loadLogin(this) ?: return
        // The timeline start is fixed when loadEpg is called. It is separate from nowSync, which
        // is used only for the TTL check and the saved sync time.
        val now = System.currentTimeMillis()

        lifecycleScope.launch {
            val app = AppContainer.get(this@EpgActivity)
            val db = app.db
            val api = app.xtreamRepository(baseUrl)
            val epgRepository = EpgRepository(api, db.epgDao())

            // Only the first channel the DAO returns is used, so the guide always follows that
            // channel's epgChannelId.
            val channel = withContext(Dispatchers.IO) { db.channelDao().getAll().firstOrNull() }
            if (channel == null || channel.epgChannelId.isNullOrBlank()) {
                Toast.makeText(this@EpgActivity, "Chybi kanaly nebo EPG mapovani", Toast.LENGTH_LONG).show()
                return@launch
            }

            val epgResult = withContext(Dispatchers.IO) {
                // Any exception from the refresh or the timeline load is captured here and
                // reported through onFailure rather than thrown.
                runCatching {
                    val nowSync = System.currentTimeMillis()
                    // Refresh only once the last sync is older than the configured TTL
                    if (nowSync - Prefs.loadLastEpgSync(this@EpgActivity) >= Prefs.loadEpgTtlMinutes(this@EpgActivity) * 60_000L) {
                        // For example, with a 30-minute TTL the threshold is 1,800,000 ms, so a
                        // sync made 20 minutes earlier skips this refresh.
                        val retentionDays = Prefs.loadEpgRetentionDays(this@EpgActivity)
                        epgRepository.refresh(username, password, retentionDays)
                        // Saved only when refresh returns normally, so a failed refresh is
                        // attempted again on the next load.
                        Prefs.saveLastEpgSync(this@EpgActivity, nowSync)
                    }
                    epgRepository.loadChannelTimeline(channel.epgChannelId, now)
                }
            }

            epgResult.onSuccess { entries ->
                val lastSync = Prefs.loadLastEpgSync(this@EpgActivity)
                findViewById<TextView>(R.id.epgSyncStatus).text =
                    "EPG sync: ${timeFormat.format(Date(lastSync))}"
                epgAdapter.submitList(entries)
                if (entries.isNotEmpty() && channel.hasArchive) {
                    // The catch-up stream starts at the first timeline entry's start.
                    val program = entries.first()
                    val catchupUrl = XtreamUrlBuilder.catchup(
                        baseUrl,
                        username,
                        password,
                        channel.id,
                        program.start,
                        60,
                        "ts"
                    )
                    // The listener sits on the whole grid rather than on a row. It always plays
                    // the catch-up URL built above, and returning true consumes the long press.
                    findViewById<RecyclerView>(R.id.epgGrid).setOnLongClickListener {
                        startActivity(Intent(this@EpgActivity, PlayerActivity::class.java)
                            .putExtra("url", catchupUrl)
                            .putExtra("channel_id", channel.id)
                            .putExtra("channel_name", channel.name)
                            .putExtra("channel_icon", channel.iconUrl))
                        true
                    }
                }
            }.onFailure {
                // Uses a fixed message when the exception carries none.
                Toast.makeText(this@EpgActivity, it.message ?: "Nepodarilo se nacist EPG", Toast.LENGTH_LONG).show()
            }
        }
    }
}
