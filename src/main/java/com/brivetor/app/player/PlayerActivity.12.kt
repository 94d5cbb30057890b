package com.brivetor.app.player

import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.utils.L
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// This excerpt is one section of the PlayerActivity class. It covers the archive and catch-up
// UI updates, the fallback progress display, parsing of timeshift URLs, and recovery of an
// archive playback session. The members it relies on that live elsewhere in the class are:
//   private fun getTimeFormat(): SimpleDateFormat
class PlayerActivity : AppCompatActivity() {
    companion object {
        private val guideWeekdayFormat: SimpleDateFormat
            get() = SimpleDateFormat("EEEE", Locale.getDefault())

        private val guideDayMonthFormat: SimpleDateFormat
            get() = SimpleDateFormat("", Locale.getDefault())

        private val playlistSyncFormat: SimpleDateFormat
            get() = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
    }

    private var currentChannelName: String = ""

    private lateinit var archiveProgressTopView: ProgressBar
    private lateinit var eventTitleView: TextView
    private lateinit var eventDescView: TextView
    private lateinit var eventTimeView: TextView
    private lateinit var eventProgressView: ProgressBar
    private lateinit var eventRemainingView: TextView

    private var archiveStartMs: Long = 0L
    private var archiveEndMs: Long = 0L
    private var archiveEventTitle: String? = null
    private var archiveEventDescription: String? = null
    private var archiveSeekOffsetMs: Long = 0L


    private fun updateArchiveInfoUi(event: EpgEntity, nowMs: Long, playerPos: Long) {
        // Only move the archive boundaries if the new event is also in the past (archive).
        if (event.start != archiveStartMs || event.end != archiveEndMs) {
            val nowMs = System.currentTimeMillis()
            val isArchive = event.end <= nowMs + 30_000L
            
            if (isArchive) {
                // Potential transition within archive
                val oldEffectiveStart = archiveStartMs + archiveSeekOffsetMs
                archiveStartMs = event.start
                archiveEndMs = event.end
                // Keep continuous timeline
                archiveSeekOffsetMs = oldEffectiveStart - event.start
                L.d("PlayerActivity", "Catchup Rollover (Pinned): new='${event.title}', start=${event.start}, adjOffset=$archiveSeekOffsetMs")
            } else {
                // LIVE event transition - the session stays pinned to the previous archive context
                L.d("PlayerActivity", "Catchup UI Rollover ONLY: new='${event.title}' (Live Event, pinning session to previous archive context)")
            }
        }

        val displayTitle = event.title.trim()
        if (eventTitleView.text.toString() != displayTitle) {
            eventTitleView.text = displayTitle
        }
        
        val displayDesc = event.description.trim()
        if (eventDescView.text.toString() != displayDesc) {
            eventDescView.text = displayDesc
        }
        
        val timeStr = "${getTimeFormat().format(Date(event.start))} - ${getTimeFormat().format(Date(event.end))}"
        if (eventTimeView.text.toString() != timeStr) {
            eventTimeView.text = timeStr
        }
        
        val duration = (event.end - event.start).coerceAtLeast(1L)
        val elapsed = (nowMs - event.start).coerceIn(0L, duration)
        
        // Suppression logic: If we are at the very beginning of playback (pos < 10s) without a seek offset
        // and the elapsed time is already near the event end, leave the progress untouched.
        if (playerPos < 10_000L && archiveSeekOffsetMs == 0L && elapsed > duration * 0.85) {
            return
        }
        
        val progress = ((elapsed.toDouble() / duration) * 100).toInt().coerceIn(0, 100)
        if (eventProgressView.progress != progress) eventProgressView.progress = progress
        if (archiveProgressTopView.progress != progress) archiveProgressTopView.progress = progress
        
        val remainingStr = "+${(duration - elapsed) / 60000L} min"
        if (eventRemainingView.text.toString() != remainingStr) {
            eventRemainingView.text = remainingStr
        }
    }

    private fun updateArchiveInfoUiFallback(title: String, playedMs: Long, durationMs: Long) {
        if (eventTitleView.text.toString() != title) eventTitleView.text = title
        if (eventDescView.text.toString() != "Archivni prehravani") eventDescView.text = "Archivni prehravani"
        
        val progress = if (durationMs > 0L) {
            ((playedMs.toDouble() / durationMs) * 100).toInt().coerceIn(0, 100)
        } else {
            0
        }
        
        if (eventProgressView.progress != progress) eventProgressView.progress = progress
        if (archiveProgressTopView.progress != progress) archiveProgressTopView.progress = progress
        
        val remainingStr = if (durationMs > 0L) {
            val remaining = ((durationMs - playedMs) / 60_000L).coerceAtLeast(0L)
            "+${remaining} min"
        } else {
            "+0 min"
        }
        if (eventRemainingView.text.toString() != remainingStr) eventRemainingView.text = remainingStr
    }

    private fun guessLiveUrlFromTimeshift(timeshiftUrl: String): String? {
        if (timeshiftUrl.contains("utc=", ignoreCase = true)) return timeshiftUrl.substringBefore('?')
        val base = timeshiftUrl.trim().substringBefore('?')
        val idx = base.indexOf("/timeshift/", ignoreCase = true)
        if (idx <= 0) return null

        val prefix = base.substring(0, idx)
        val suffix = base.substring(idx + "/timeshift/".length)
        val parts = suffix.split('/')
        if (parts.size < 5) return null
        return "$prefix/live/${parts[0]}/${parts[1]}/${parts[4]}"
    }

    private suspend fun recoverArchiveSession(url: String, epgId: String?) {
        if (url.isBlank()) return
        L.d("PlayerActivity", "Recovering Archive Session from URL: $url")
        
        var calculatedStart: Long? = null
        var calculatedDuration: Long? = null
        
        try {
            // 1. Try UTC format (Timestamp)
            if (url.contains("utc=")) {
                val match = Regex("utc=(\\d+)").find(url)
                val timestampSec = match?.groupValues?.get(1)?.toLongOrNull()
                if (timestampSec != null) {
                    calculatedStart = timestampSec * 1000L
                }
            } 
            // 2. Try Timeshift format (/timeshift/user/pass/duration/date/)
            else if (url.contains("/timeshift/")) {
                val decodedUrl = URLDecoder.decode(url, "UTF-8")
                val parts = decodedUrl.substringAfter("/timeshift/").split('/')
                val durationMin = parts.getOrNull(2)?.toLongOrNull()
                val dateStr = parts.getOrNull(3)
                calculatedDuration = durationMin?.times(60_000L)
                if (dateStr != null) {
                    val formats = listOf("yyyy-MM-dd:HH-mm", "yyyy-MM-dd-HH-mm")
                    for (f in formats) {
                        try {
                            val sdf = SimpleDateFormat(f, Locale.US)
                            calculatedStart = sdf.parse(dateStr)?.time
                            if (calculatedStart != null) break
                        } catch (_: Exception) {}
                    }
                }
            }
        } catch (e: Exception) {
            L.e("PlayerActivity", "Error parsing resume URL: ${e.message}")
        }

        if (calculatedStart == null || calculatedStart <= 0) {
            L.w("PlayerActivity", "Failed to recover start time from URL")
            return
        }

        this.archiveStartMs = calculatedStart
        this.archiveEndMs = if (calculatedDuration != null && calculatedDuration > 0) {
            this.archiveStartMs + calculatedDuration
        } else {
            this.archiveStartMs + (60 * 60 * 1000L) // Default to 1 hour
        }
        
        this.archiveEventTitle = currentChannelName
        this.archiveEventDescription = "Archivni prehravani"
        this.archiveSeekOffsetMs = 0L
        
        // 3. Refine the boundaries from a matching EPG event
        if (!epgId.isNullOrBlank()) {
            val db = AppContainer.get(this@PlayerActivity).db
            val event = withContext(Dispatchers.IO) {
                val channelEvents = db.epgDao().getEventsForChannelSorted(epgId)
                val mid = calculatedStart + 15 * 60 * 1000L 
                channelEvents.find { it.start <= mid && it.end >= mid }
                    ?: channelEvents.find { it.start <= mid + 60 * 60 * 1000L && it.end >= mid - 60 * 60 * 1000L }
            }
            if (event != null) {
                L.d("PlayerActivity", "EPG Match found for recovered session: '${event.title}'")
                this.archiveStartMs = event.start
                this.archiveEndMs = event.end
                this.archiveEventTitle = event.title
                this.archiveEventDescription = event.description
                this.archiveSeekOffsetMs = (calculatedStart - event.start).coerceAtLeast(0L)
            } else {
                L.d("PlayerActivity", "No EPG match found, sticking to URL-based boundaries")
            }
        }
    }

}
