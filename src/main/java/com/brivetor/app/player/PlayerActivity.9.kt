package com.brivetor.app.player

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity
import com.brivetor.app.utils.L

class PlayerActivity : AppCompatActivity() {

    private enum class GuidePane {
        CATEGORIES,
        CHANNELS,
        EVENTS
    }

    private var manager: ExoPlayerManager? = null
    private var activeEpgRestoration: EpgRestoration? = null
    private var focusedEventChannelId: Int? = null
    private var focusedEventStartMs: Long? = null
    private lateinit var guideCategoryAdapter: PlaybackGuideCategoryAdapter
    private lateinit var guideChannelAdapter: PlaybackGuideChannelAdapter
    private lateinit var guideEventAdapter: PlaybackGuideEventAdapter
    private lateinit var guideEventDayView: TextView
    private lateinit var guideEventDescView: TextView
    private lateinit var guideEventTimeView: TextView
    private lateinit var guideEventTitleView: TextView
    private lateinit var guideEventsRecycler: RecyclerView
    private var selectedGuideEventIndex = 0
    private val guideEvents: MutableList<EpgEntity> = ArrayList()
    private var activeGuidePane = GuidePane.CHANNELS

    private fun applyGuideEventsForChannel(channel: ChannelEntity, events: List<EpgEntity>) {
        // Rows that match on channel, times and trimmed title and description count as one, and
        // the first is kept. Sorting by start keeps the index math below in time order.
        val distinctEvents =
            events
                    .distinctBy { event ->
                        listOf(event.channelId, event.start, event.end, event.title.trim(), event.description.trim())
                    }
                    .sortedBy { it.start }
        guideEvents.clear()
        guideEvents.addAll(distinctEvents)

        val now = System.currentTimeMillis()
        // A pending restoration applies only to its own channel. For other channels it stays
        // pending.
        val restoration = activeEpgRestoration?.takeIf { it.channelId == channel.id }

        // Find selection target
        val targetTime = restoration?.targetStartMs
                ?: (focusedEventStartMs?.takeIf { channel.id == focusedEventChannelId } ?: now)

        L.d("PlayerActivity", "EPG Refresh: channel=${channel.name}, targetTime=$targetTime (restoration=${restoration != null}, sticky=${focusedEventStartMs != null})")

        // Selection order is an exact start match, then the event covering the target, then the
        // last event that started before it. It is null when the list is empty or every event
        // starts after the target.
        val selectedEvent =
                distinctEvents.firstOrNull { it.start == targetTime }
                        ?: distinctEvents.firstOrNull { it.start <= targetTime && it.end > targetTime }
                        ?: distinctEvents.lastOrNull { it.start <= targetTime }

        val badgeNow = System.currentTimeMillis()
        val displayEvents =
                distinctEvents.map { event ->
                    val badge =
                            when {
                                event.start <= badgeNow && event.end > badgeNow -> GuideEventBadge.LIVE
                                // Catchup applies only to events that have ended and are still
                                // inside the channel's archive window.
                                event.end <= badgeNow && isEventWithinArchiveWindow(channel, event.end, badgeNow) -> GuideEventBadge.CATCHUP
                                else -> GuideEventBadge.NONE
                            }
                    GuideEventRowUi(event = event, badge = badge)
                }

        guideEventAdapter.submitList(displayEvents, selectedEvent?.start)
        guideEventsRecycler.animate().alpha(1f).setDuration(250).start()

        if (selectedEvent != null) {
            // The value comes from the same list, so indexOf finds it. The lower bound only guards
            // against -1.
            selectedGuideEventIndex = distinctEvents.indexOf(selectedEvent).coerceAtLeast(0)
            // This remembers the focused event per channel, so a later refresh of the same channel
            // reselects it instead of jumping back to now.
            focusedEventStartMs = selectedEvent.start
            focusedEventChannelId = channel.id
            updateGuideDetails(selectedEvent)
        } else {
            selectedGuideEventIndex = 0
            guideEventTitleView.text = channel.name
            guideEventTimeView.text = ""
            guideEventDayView.text = ""
            guideEventDescView.text = getString(R.string.no_epg_for_channel)
        }

        if (guideEvents.isNotEmpty()) positionSelectedEventNearMiddle()

        // Handle internal focus restoration
        if (restoration != null && selectedEvent != null) {
            L.d("PlayerActivity", "EPG Restoration SUCCESS: channel=${channel.name}, event='${selectedEvent.title}'")
            activeGuidePane = GuidePane.EVENTS
            setCategoriesPaneVisible(false)
            guideCategoryAdapter.setPaneActive(false)
            guideChannelAdapter.setPaneActive(false)
            guideEventAdapter.setPaneActive(true)
            guideEventsRecycler.scrollToPosition(selectedGuideEventIndex)
            // The restoration is cleared only after it finds an event. If none matched, it waits
            // for the next refresh.
            activeEpgRestoration = null
        }
    }

    private fun positionSelectedEventNearMiddle() {
        if (guideEvents.isEmpty()) return
        val target = selectedGuideEventIndex.coerceIn(0, guideEvents.lastIndex)
        val event = guideEvents[target]
        val now = System.currentTimeMillis()
        val isLive = event.start <= now && event.end > now

        // This is posted so the list height reflects the finished layout. A zero height falls back
        // to a plain scroll.
        guideEventsRecycler.post {
            val lm = guideEventsRecycler.layoutManager as? LinearLayoutManager ?: return@post
            val listH = guideEventsRecycler.height
            if (listH <= 0) { lm.scrollToPosition(target); return@post }

            if (isLive) {
                val marginBot = resources.getDimensionPixelSize(R.dimen.live_guide_event_margin_bottom)
                // This assumes seven rows fill the list. For example, a height of 700 and a margin
                // of 10 give itemH 90, so the live row lands 300px below the top padding, as the
                // fourth row.
                val itemH = ((listH - marginBot * 7) / 7).coerceAtLeast(1)
                // Target 4th visible item (index 3)
                lm.scrollToPositionWithOffset(target, guideEventsRecycler.paddingTop + (itemH + marginBot) * 3)
            } else {
                lm.scrollToPositionWithOffset(target, guideEventsRecycler.paddingTop)
            }
        }
    }

    private fun ensureSelectedEventVisibleWithoutJump() {
        if (guideEvents.isEmpty()) return
        val target = selectedGuideEventIndex.coerceIn(0, guideEvents.lastIndex)
        guideEventsRecycler.post {
            val lm = guideEventsRecycler.layoutManager as? LinearLayoutManager ?: return@post
            val first = lm.findFirstCompletelyVisibleItemPosition()
            val last = lm.findLastCompletelyVisibleItemPosition()

            // A value of -1 means no row is fully visible yet.
            if (target < first || target > last || first == -1) {
                if (target > last) {
                    // Going DOWN
                    val marginBot = resources.getDimensionPixelSize(R.dimen.live_guide_event_margin_bottom)
                    val itemH = ((guideEventsRecycler.height - marginBot * 7) / 7).coerceAtLeast(1)
                    // Place at bottom
                    lm.scrollToPositionWithOffset(target, guideEventsRecycler.height - itemH - marginBot)
                } else {
                    // Going UP or first load
                    lm.scrollToPositionWithOffset(target, guideEventsRecycler.paddingTop)
                }
            }
        }
    }

    private fun focusFirstItem(recyclerView: RecyclerView) {
        // If no rows exist yet, focus goes to the list itself.
        recyclerView.post { recyclerView.getChildAt(0)?.requestFocus() ?: recyclerView.requestFocus() }
    }

    /**
     * This walks up the parent chain, so it is true when the container itself has focus.
     */
    private fun isFocusInside(container: View): Boolean {
        var focused = currentFocus
        while (focused != null) {
            if (focused === container) return true
            focused = focused.parent as? View
        }
        return false
    }
}
