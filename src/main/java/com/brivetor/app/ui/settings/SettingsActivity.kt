/*
 * Shows the app's stored settings in one editable field and five spinners, then writes the user's
 * choices back when Save is pressed. Each spinner is filled from a list that pairs a stored value
 * with its label. Its starting position is found by matching the value loaded from Prefs, and
 * position 0 is used when nothing matches. On Save, the selected positions are mapped back to
 * values. Every setting is written to Prefs, and only then is periodic refresh rescheduled. Two
 * more buttons start an immediate refresh or log off: logging off clears four database tables on
 * the IO dispatcher, clears session data and restarts at the login screen in a fresh task.
 */
package com.brivetor.app.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brivetor.app.R
import com.brivetor.app.core.AppContainer
import com.brivetor.app.sync.PlaylistRefreshScheduler
import com.brivetor.app.ui.login.LoginActivity
import com.brivetor.app.utils.Prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : AppCompatActivity() {

    /**
     * All views and option lists are local values captured by the click listeners below, so
     * nothing is stored until Save is pressed, and leaving the screen without saving discards
     * every change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val refreshMinutesInput = findViewById<EditText>(R.id.refreshMinutesInput)
        val lastSyncValue = findViewById<TextView>(R.id.lastSyncValue)
        val epgRetentionDaysSpinner = findViewById<Spinner>(R.id.epgRetentionDaysSpinner)
        val timeFormatSpinner = findViewById<Spinner>(R.id.timeFormatSpinner)

        // Spinner position i stands for i + 1 days, so position 0 is 1 day and position 6 is 7
        // days.
        val retentionDays = (1..7).toList()

        refreshMinutesInput.setText(Prefs.loadRefreshMinutes(this).toString())
        // A stored value of zero or less shows as "Never" instead of a date (see formatTime).
        lastSyncValue.text = formatTime(Prefs.loadLastPlaylistSync(this))
        // Spinner items use the app's main text color.
        val epgRetentionAdapter = object : ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            retentionDays.map { formatDaysLabel(it) }
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                (view as? TextView)?.setTextColor(this@SettingsActivity.getColor(R.color.text_main))
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                (view as? TextView)?.setTextColor(this@SettingsActivity.getColor(R.color.text_main))
                return view
            }
        }
        epgRetentionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        epgRetentionDaysSpinner.adapter = epgRetentionAdapter
        val epgRetention = Prefs.loadEpgRetentionDays(this)
        // indexOf returns -1 for a stored value outside 1..7, for example 14, so the spinner falls
        // back to position 0 (1 day). Pressing Save then stores 1.
        epgRetentionDaysSpinner.setSelection(retentionDays.indexOf(epgRetention).coerceAtLeast(0))

        // Both decoder spinners share these integer codes, so a given position means the same mode
        // for video on demand and for live.
        val decoderModeLabels = listOf(
            0 to getString(R.string.menu_decoder_off),
            1 to getString(R.string.menu_decoder_auto),
            2 to getString(R.string.menu_decoder_prefer)
        )

        val timeFormatLabels = listOf(
            true to getString(R.string.time_format_24h),
            false to getString(R.string.time_format_12h)
        )
        val timeFormatAdapter = object : ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            timeFormatLabels.map { it.second }
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                (view as? TextView)?.setTextColor(this@SettingsActivity.getColor(R.color.text_main))
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                (view as? TextView)?.setTextColor(this@SettingsActivity.getColor(R.color.text_main))
                return view
            }
        }
        timeFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        timeFormatSpinner.adapter = timeFormatAdapter
        val use24 = Prefs.loadUse24HourFormat(this)
        // true comes first in the list, so position 0 means 24-hour format and position 1 means
        // 12-hour format.
        timeFormatSpinner.setSelection(timeFormatLabels.indexOfFirst { it.first == use24 }.coerceAtLeast(0))

        val decoderModeVodSpinner = findViewById<Spinner>(R.id.decoderModeVodSpinner)
        decoderModeVodSpinner.adapter = makeDecoderAdapter(decoderModeLabels)
        // A stored code other than 0, 1 or 2 matches no entry, so indexOfFirst gives -1 and the
        // spinner shows position 0, the "off" label.
        decoderModeVodSpinner.setSelection(decoderModeLabels.indexOfFirst { it.first == Prefs.loadDecoderModeVod(this) }.coerceAtLeast(0))

        val decoderModeLiveSpinner = findViewById<Spinner>(R.id.decoderModeLiveSpinner)
        decoderModeLiveSpinner.adapter = makeDecoderAdapter(decoderModeLabels)
        decoderModeLiveSpinner.setSelection(decoderModeLabels.indexOfFirst { it.first == Prefs.loadDecoderModeLive(this) }.coerceAtLeast(0))

        // Stream buffer options in milliseconds; 0 uses the default.
        val bufferOptions = listOf(
            0    to getString(R.string.menu_buffer_default),
            500  to getString(R.string.menu_buffer_ms, 500),
            1000 to getString(R.string.menu_buffer_seconds, 1),
            2000 to getString(R.string.menu_buffer_seconds, 2),
            3000 to getString(R.string.menu_buffer_seconds, 3),
            5000 to getString(R.string.menu_buffer_seconds, 5),
            10000 to getString(R.string.menu_buffer_seconds, 10)
        )
        val bufferAdapter = object : ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            bufferOptions.map { it.second }
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                (view as? TextView)?.setTextColor(this@SettingsActivity.getColor(R.color.text_main))
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                (view as? TextView)?.setTextColor(this@SettingsActivity.getColor(R.color.text_main))
                return view
            }
        }
        bufferAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val streamBufferSpinner = findViewById<Spinner>(R.id.streamBufferSpinner)
        streamBufferSpinner.adapter = bufferAdapter
        val currentBufferMs = Prefs.loadStreamBufferMs(this)
        // Only the listed values can be selected. A stored value such as 1500 has no entry, so the
        // spinner shows position 0 and Save would store 0.
        streamBufferSpinner.setSelection(bufferOptions.indexOfFirst { it.first == currentBufferMs }.coerceAtLeast(0))

        findViewById<Button>(R.id.saveSettingsButton).setOnClickListener {
            // toIntOrNull gives null for empty text, non-digits or a number too large for Int.
            // Zero and negative numbers pass through as parsed.
            val minutes = refreshMinutesInput.text.toString().toIntOrNull()
            val selectedRetentionIndex = epgRetentionDaysSpinner.selectedItemPosition
            // selectedItemPosition is -1 when the spinner has no selection, and in that case the
            // value already in Prefs is kept.
            val selectedRetention = if (selectedRetentionIndex in retentionDays.indices) retentionDays[selectedRetentionIndex] else Prefs.loadEpgRetentionDays(this)

            val selectedDecoderVodIndex = decoderModeVodSpinner.selectedItemPosition
            val selectedDecoderModeVod = if (selectedDecoderVodIndex in decoderModeLabels.indices) {
                decoderModeLabels[selectedDecoderVodIndex].first
            } else {
                decoderModeLabels.first { it.first == Prefs.loadDecoderModeVod(this) }.first
            }

            val selectedDecoderLiveIndex = decoderModeLiveSpinner.selectedItemPosition
            val selectedDecoderModeLive = if (selectedDecoderLiveIndex in decoderModeLabels.indices) {
                decoderModeLabels[selectedDecoderLiveIndex].first
            } else {
                decoderModeLabels.first { it.first == Prefs.loadDecoderModeLive(this) }.first
            }

            val selectedTimeFormatIndex = timeFormatSpinner.selectedItemPosition
            val selectedUse24 = if (selectedTimeFormatIndex in timeFormatLabels.indices) {
                timeFormatLabels[selectedTimeFormatIndex].first
            } else {
                timeFormatLabels.first { it.first == Prefs.loadUse24HourFormat(this) }.first
            }

            val selectedBufferIndex = streamBufferSpinner.selectedItemPosition
            val selectedBufferMs = if (selectedBufferIndex in bufferOptions.indices) {
                bufferOptions[selectedBufferIndex].first
            } else {
                bufferOptions.first { it.first == Prefs.loadStreamBufferMs(this) }.first
            }

            // The minutes check comes after all selections are read but before any save, so
            // invalid input leaves every stored setting unchanged.
            if (minutes == null) {
                Toast.makeText(this, getString(R.string.toast_fill_numbers), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            Prefs.saveRefreshMinutes(this, minutes)
            // EPG refresh follows the playlist refresh interval
            Prefs.saveEpgTtlMinutes(this, minutes)
            Prefs.saveEpgRetentionDays(this, selectedRetention)
            Prefs.saveDecoderModeVod(this, selectedDecoderModeVod)
            Prefs.saveDecoderModeLive(this, selectedDecoderModeLive)
            Prefs.saveUse24HourFormat(this, selectedUse24)
            Prefs.saveStreamBufferMs(this, selectedBufferMs)
            // This call runs only after all values are written, so anything it reads from Prefs
            // already holds the new interval.
            PlaylistRefreshScheduler.schedulePeriodic(this)
            Toast.makeText(this, getString(R.string.toast_settings_saved), Toast.LENGTH_SHORT).show()
        }

        findViewById<Button>(R.id.refreshNowButton).setOnClickListener {
            // The refresh is only queued here, and the toast appears right away, without waiting
            // for the refresh to finish.
            PlaylistRefreshScheduler.enqueueNow(this, true)
            Toast.makeText(this, getString(R.string.toast_manual_refresh), Toast.LENGTH_SHORT).show()
        }

        findViewById<Button>(R.id.loginOffButton).setOnClickListener {
            // lifecycleScope cancels this coroutine if the activity is destroyed. Code after
            // withContext resumes on the main thread, so session data is cleared and the login
            // screen opens only after all four tables have been emptied.
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    val db = AppContainer.get(this@SettingsActivity).db
                    db.epgDao().clearAll()
                    db.vodDao().clearAll()
                    db.channelDao().clearAll()
                    db.categoryDao().clearAll()
                }
                Prefs.clearSessionData(this@SettingsActivity, true)
                PlaylistRefreshScheduler.schedulePeriodic(this@SettingsActivity)
                startActivity(
                    Intent(this@SettingsActivity, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                finish()
            }
        }
    }

    /**
     * Uses a fixed day.month.year pattern with a 24-hour clock in the default locale and time
     * zone, regardless of the 12/24-hour setting on this screen. For example, 0 or -1 gives
     * "Never".
     */
    private fun formatTime(timestamp: Long): String {
        if (timestamp <= 0L) return "Never"
        return SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(timestamp))
    }

    /**
     * Builds a new adapter on each call, so each decoder spinner gets its own instance. The
     * adapter applies the same text colour override as the other spinners.
     */
    private fun makeDecoderAdapter(options: List<Pair<Int, String>>): ArrayAdapter<String> {
        val adapter = object : ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            options.map { it.second }
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                (view as? TextView)?.setTextColor(this@SettingsActivity.getColor(R.color.text_main))
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                (view as? TextView)?.setTextColor(this@SettingsActivity.getColor(R.color.text_main))
                return view
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        return adapter
    }

    /**
     * Only 1 uses the singular string resource. Any other count, such as 3, uses the plural one,
     * and the number is passed as a format argument in both cases.
     */
    private fun formatDaysLabel(days: Int): String {
        return if (days == 1) {
            getString(R.string.menu_retention_days_one, days)
        } else {
            getString(R.string.menu_retention_days_many, days)
        }
    }

}
