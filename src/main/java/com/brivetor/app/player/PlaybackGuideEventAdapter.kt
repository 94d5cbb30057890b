/*
 * Shows a list of programme-guide events in a RecyclerView, highlights one selected event, and
 * styles each row by its badge and by whether the pane is active. New rows arrive through
 * submitList. It diffs them against the previous rows and selection, so only rows whose content or
 * selected status changed are rebound. setSelectedEvent, setPaneActive and setRowHeightPx change
 * adapter state and refresh the affected rows. Each EventViewHolder reads that state when it is
 * bound, keeps the bound event for its click and focus callbacks, and builds the time and day
 * labels.
 */
package com.brivetor.app.player

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R
import com.brivetor.app.db.EpgEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PlaybackGuideEventAdapter(
    private val timeFormat: SimpleDateFormat,
    private val onFocused: (EpgEntity) -> Unit,
    private val onClicked: (EpgEntity) -> Unit
) : RecyclerView.Adapter<PlaybackGuideEventAdapter.EventViewHolder>() {

    private val items = mutableListOf<GuideEventRowUi>()
    /**
     * Start timestamp of the selected event, or -1 for none. Selection matches on start alone, so
     * rows from different channels with the same start are all highlighted.
     */
    private var selectedStart: Long = -1L
    private var activePane: Boolean = false
    private var rowHeightPx: Int = 0

    fun submitList(data: List<GuideEventRowUi>, selectedEventStart: Long?) {
        // The old rows and old selection are captured before any state changes, so the diff
        // callbacks compare the previous state with the new one.
        val oldItems = items.toList()
        val oldSelectedStart = selectedStart
        val newSelectedStart = selectedEventStart ?: -1L

        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size

            override fun getNewListSize(): Int = data.size

            // Two rows are the same item when both the event start and the channel match.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldItems[oldItemPosition]
                val newItem = data[newItemPosition]
                return oldItem.event.start == newItem.event.start &&
                    oldItem.event.channelId == newItem.event.channelId
            }

            // Contents count as unchanged only if the rows are equal and the row's selected status
            // is the same. For example, if the data is identical but the selection moves from
            // start 1000 to 2000, only the rows with those two starts are reported as changed.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldItems[oldItemPosition]
                val newItem = data[newItemPosition]
                return oldItem == newItem &&
                    ((oldItem.event.start == oldSelectedStart) == (newItem.event.start == newSelectedStart))
            }
        })

        items.clear()
        items.addAll(data)
        selectedStart = newSelectedStart
        // Updates are dispatched after items and selectedStart are replaced, so the rows it
        // rebinds see the new state.
        diff.dispatchUpdatesTo(this)
    }

    /**
     * Does nothing if the selection is unchanged. Otherwise it notifies only the rows whose start
     * equals the old or the new selection. For example, moving from 1000 to 2000 rebinds just
     * those rows.
     */
    fun setSelectedEvent(eventStart: Long) {
        val oldSelected = selectedStart
        if (oldSelected == eventStart) return
        selectedStart = eventStart
        items.forEachIndexed { index, item ->
            if (item.event.start == oldSelected || item.event.start == selectedStart) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * The pane state decides whether the selected row is drawn highlighted, so every row is
     * rebound.
     */
    fun setPaneActive(active: Boolean) {
        activePane = active
        notifyDataSetChanged()
    }

    /**
     * Heights of zero or less, and the current height, are ignored. While rowHeightPx stays 0,
     * rows keep the height from their layout.
     */
    fun setRowHeightPx(heightPx: Int) {
        if (heightPx <= 0 || rowHeightPx == heightPx) return
        rowHeightPx = heightPx
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_guide_event, parent, false)
        return EventViewHolder(view, onFocused, onClicked)
    }

    /**
     * Whether a row is selected is worked out at bind time from the adapter's current selection.
     */
    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(
            item = items[position],
            formatter = timeFormat,
            selected = items[position].event.start == selectedStart,
            activePane = activePane,
            rowHeightPx = rowHeightPx
        )
    }

    override fun getItemCount(): Int = items.size

    class EventViewHolder(
        itemView: View,
        private val onFocused: (EpgEntity) -> Unit,
        private val onClicked: (EpgEntity) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val timeText: TextView = itemView.findViewById(R.id.guideEventTime)
        private val dayText: TextView = itemView.findViewById(R.id.guideEventDay)
        private val titleText: TextView = itemView.findViewById(R.id.guideEventTitle)
        private val badgeText: TextView = itemView.findViewById(R.id.guideEventBadge)
        private val catchupIcon: ImageView = itemView.findViewById(R.id.guideEventCatchupIcon)
        /**
         * The event last bound to this holder. The listeners are set once in init and read this
         * field, so a recycled holder reports the event it currently shows.
         */
        private var current: EpgEntity? = null

        init {
            itemView.setOnClickListener { current?.let(onClicked) }
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    current?.let(onFocused)
                }
            }
        }

        fun bind(
            item: GuideEventRowUi,
            formatter: SimpleDateFormat,
            selected: Boolean,
            activePane: Boolean,
            rowHeightPx: Int
        ) {
            // The height is overridden only when a positive value has been set. layoutParams is
            // reassigned only when the height differs, which avoids needless layout requests.
            if (rowHeightPx > 0) {
                (itemView.layoutParams as? RecyclerView.LayoutParams)?.let { layoutParams ->
                    if (layoutParams.height != rowHeightPx) {
                        layoutParams.height = rowHeightPx
                        itemView.layoutParams = layoutParams
                    }
                }
            }
            current = item.event
            timeText.text = buildTimeRangeLabel(item.event.start, item.event.end, formatter)
            dayText.text = buildDayRangeLabel(item.event.start, item.event.end)
            titleText.text = item.event.title

            // LIVE shows the text badge and hides the catch-up icon, CATCHUP shows only the icon,
            // and NONE hides both.
            when (item.badge) {
                GuideEventBadge.LIVE -> {
                    badgeText.visibility = View.VISIBLE
                    badgeText.text = "LIVE"
                    badgeText.setBackgroundColor(Color.parseColor("#CC2E7D32"))
                    catchupIcon.visibility = View.GONE
                }
                GuideEventBadge.CATCHUP -> {
                    badgeText.visibility = View.GONE
                    catchupIcon.visibility = View.VISIBLE
                }
                GuideEventBadge.NONE -> {
                    badgeText.visibility = View.GONE
                    catchupIcon.visibility = View.GONE
                }
            }

            // The highlight background needs both selection and an active pane. A selected row in
            // an inactive pane looks like any other row.
            itemView.setBackgroundColor(
                if (selected && activePane) Color.parseColor("#9987A9C8") else Color.parseColor("#22142335")
            )

            if (selected && activePane) {
                timeText.setTextColor(Color.parseColor("#D6E6F3"))
                dayText.setTextColor(Color.parseColor("#A9C0D1"))
                titleText.setTextColor(Color.parseColor("#F5FAFF"))
            } else {
                val timeColor = Color.parseColor("#D5E7F2")
                val dayColor = Color.parseColor("#9FB5C6")
                val liveColor = Color.parseColor("#42A5F5")
                // Outside the highlighted state, LIVE rows get the blue colour for time and title.
                if (item.badge == GuideEventBadge.LIVE) {
                    timeText.setTextColor(liveColor)
                    titleText.setTextColor(liveColor)
                } else {
                    timeText.setTextColor(timeColor)
                    titleText.setTextColor(Color.parseColor("#F2F7FB"))
                }
                dayText.setTextColor(dayColor)
            }
        }

        private fun buildTimeRangeLabel(startMs: Long, endMs: Long, timeFormat: SimpleDateFormat): String {
            return "${timeFormat.format(Date(startMs))} - ${timeFormat.format(Date(endMs))}"
        }

        private fun buildDayRangeLabel(startMs: Long, endMs: Long): String {
            val startDay = buildDayLabel(startMs)
            // The end is treated as exclusive by stepping back 1 ms, so an event from 23:00 to
            // 00:00 is labelled with a single day. The coercion keeps zero-length or inverted
            // ranges on the start day.
            val endDay = buildDayLabel((endMs - 1L).coerceAtLeast(startMs))
            // When both ends fall on the same day label, only one is shown.
            return if (startDay == endDay) startDay else "$startDay - $endDay"
        }

        private fun buildDayLabel(timestampMs: Long): String {
            val date = Date(timestampMs)
            return "${WEEKDAY_FORMAT.format(date)} ${DATE_FORMAT.format(date)}"
        }

        companion object {
            /**
             * The formatters are shared by all holders and fix the default locale when this
             * companion object is first initialised.
             */
            private val WEEKDAY_FORMAT = SimpleDateFormat("EEE", Locale.getDefault())
            private val DATE_FORMAT = SimpleDateFormat("d.M", Locale.getDefault())
        }
    }
}
