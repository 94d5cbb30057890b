/*
 * Backs a list of guide channel rows. submitList replaces the rows through a DiffUtil pass, and
 * each ChannelViewHolder draws one row's icon, number, name, current event and progress. The
 * adapter keeps a selected channel id, a pane-active flag and a row height, and every bind reads
 * all three. Selection changes are sent as SelectionPayload partial binds that repaint only the
 * old and new rows, while pane or height changes rebind every row. Focus and click on a row pass
 * its bound channel to the callbacks given at construction.
 */
package com.brivetor.app.player

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.request.CachePolicy

import com.brivetor.app.R
import com.brivetor.app.db.ChannelEntity

class PlaybackGuideChannelAdapter(
    private val onFocused: (ChannelEntity) -> Unit,
    private val onClicked: (ChannelEntity) -> Unit
) : RecyclerView.Adapter<PlaybackGuideChannelAdapter.ChannelViewHolder>() {

    /**
     * Holds the rows from the last submitList call; adapter positions index straight into this
     * list.
     */
    private val items = mutableListOf<GuideChannelRowUi>()
    private var activePane: Boolean = true
    /**
     * A row is drawn as selected only when its channel id equals this value.
     */
    private var selectedId: Int = -1
    /**
     * Zero leaves rows at their inflated height, because bind resizes only for positive values.
     */
    private var rowHeightPx: Int = 0

    /**
     * The diff compares old rows against the old selectedId and new rows against
     * selectedChannelId, so a change of selection alone marks rows as changed. For example, if the
     * old selection was row 3 and selectedChannelId names row 5, both rows are rebound even when
     * their data is equal.
     */
    fun submitList(data: List<GuideChannelRowUi>, selectedChannelId: Int) {
        val diffCallback = object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = items.size
            override fun getNewListSize(): Int = data.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return items[oldItemPosition].channel.id == data[newItemPosition].channel.id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val old = items[oldItemPosition]
                val new = data[newItemPosition]
                val oldSelected = old.channel.id == selectedId
                val newSelected = new.channel.id == selectedChannelId
                return old.currentEventTitle == new.currentEventTitle &&
                    old.currentProgressPercent == new.currentProgressPercent &&
                    old.channel == new.channel &&
                    oldSelected == newSelected
            }
        }

        // The diff must be computed while items still holds the old list, so this call has to come
        // before clear().
        val result = DiffUtil.calculateDiff(diffCallback)
        items.clear()
        items.addAll(data)
        // items and selectedId must both be updated before dispatching, because the rebinds that
        // follow read them.
        selectedId = selectedChannelId
        result.dispatchUpdatesTo(this)
    }

    fun setSelectedChannel(channelId: Int) {
        val oldId = selectedId
        // Also skips the repaint when the id is already selected.
        if (oldId == channelId) return
        selectedId = channelId
        // An id that matches no row gives -1, and that row is skipped.
        val oldPos = items.indexOfFirst { it.channel.id == oldId }
        val newPos = items.indexOfFirst { it.channel.id == selectedId }
        if (oldPos >= 0) notifyItemChanged(oldPos, SelectionPayload)
        if (newPos >= 0) notifyItemChanged(newPos, SelectionPayload)
    }

    fun setPaneActive(active: Boolean) {
        activePane = active
        // Every row is rebound, since the highlight depends on activePane as well as on selection.
        notifyDataSetChanged()
    }

    fun setRowHeightPx(heightPx: Int) {
        // Non-positive or unchanged heights are ignored, which avoids needless full rebinds.
        if (heightPx <= 0 || rowHeightPx == heightPx) return
        rowHeightPx = heightPx
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_guide_channel, parent, false)
        return ChannelViewHolder(view, onFocused, onClicked)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        holder.bind(items[position], items[position].channel.id == selectedId, activePane, rowHeightPx)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int, payloads: MutableList<Any>) {
        // The short path runs only when every payload is SelectionPayload. Empty or mixed payloads
        // go to super, which falls back to the full two-argument bind.
        if (payloads.isNotEmpty() && payloads.all { it === SelectionPayload }) {
            holder.applySelectionState(items[position].channel.id == selectedId, activePane)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount(): Int = items.size

    class ChannelViewHolder(
        itemView: View,
        private val onFocused: (ChannelEntity) -> Unit,
        private val onClicked: (ChannelEntity) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.guideChannelIcon)
        private val indexText: TextView = itemView.findViewById(R.id.guideChannelNumber)
        private val titleText: TextView = itemView.findViewById(R.id.guideChannelTitle)
        private val subtitleText: TextView = itemView.findViewById(R.id.guideChannelCurrentTitle)
        private val catchupIcon: ImageView = itemView.findViewById(R.id.guideChannelCatchupIcon)
        private val progress: ProgressBar = itemView.findViewById(R.id.guideChannelProgress)
        /**
         * The listeners read this field at event time, so a recycled holder reports the channel it
         * currently shows. It is null before the first bind, so focus and click do nothing until
         * then.
         */
        private var current: ChannelEntity? = null

        init {
            itemView.setOnClickListener {
                current?.let(onClicked)
            }
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    current?.let(onFocused)
                }
            }
        }

        fun bind(item: GuideChannelRowUi, selected: Boolean, activePane: Boolean, rowHeightPx: Int) {
            current = item.channel
            if (rowHeightPx > 0) {
                // Only RecyclerView.LayoutParams are resized. Assigning layoutParams again makes
                // the view request a new layout.
                val layoutParams = itemView.layoutParams as? RecyclerView.LayoutParams
                if (layoutParams != null && layoutParams.height != rowHeightPx) {
                    layoutParams.height = rowHeightPx
                    itemView.layoutParams = layoutParams
                }
            }
            // Keep showing the previous image while the new one loads to avoid flicker on rebinding
            val currentDrawable = icon.drawable
            icon.load(item.channel.iconUrl) {
                crossfade(false)
                memoryCachePolicy(CachePolicy.ENABLED)
                diskCachePolicy(CachePolicy.ENABLED)
                networkCachePolicy(CachePolicy.ENABLED)
                // A failed load or a null URL shows the default placeholder image rather than the
                // previous image.
                if (currentDrawable != null) {
                    placeholder(currentDrawable)
                    error(R.drawable.ic_channel_placeholder)
                    fallback(R.drawable.ic_channel_placeholder)
                } else {
                    placeholder(R.drawable.ic_channel_placeholder)
                    error(R.drawable.ic_channel_placeholder)
                    fallback(R.drawable.ic_channel_placeholder)
                }
            }
            // sortOrder is shown one-based, so a channel with sortOrder 0 displays "1".
            indexText.text = (item.channel.sortOrder + 1).toString()
            titleText.text = item.channel.name
            subtitleText.text = item.currentEventTitle
            // The catch-up icon shows only when the channel has an archive and its archive
            // duration is above zero.
            catchupIcon.visibility = if (item.channel.hasArchive && item.channel.archiveDurationHours > 0) View.VISIBLE else View.GONE
            // Out-of-range values are clamped; for example, 130 shows as 100 and -5 shows as 0.
            progress.progress = item.currentProgressPercent.coerceIn(0, 100)
            applySelectionState(selected, activePane)
        }

        fun applySelectionState(selected: Boolean, activePane: Boolean) {
            // The highlight needs both flags, so a selected row in an inactive pane is drawn like
            // any other row.
            val selectedBg = if (selected && activePane) {
                "#9987A9C8"
            } else {
                "#1E0E1A28"
            }
            itemView.setBackgroundColor(Color.parseColor(selectedBg))

            if (selected && activePane) {
                indexText.setTextColor(Color.parseColor("#D6E6F3"))
                titleText.setTextColor(Color.parseColor("#F5FAFF"))
                subtitleText.setTextColor(Color.parseColor("#C9DEF1"))
                subtitleText.typeface = Typeface.DEFAULT_BOLD
                // Only the highlighted row's subtitle is marked selected and bold; the else branch
                // resets both.
                subtitleText.isSelected = true
            } else {
                indexText.setTextColor(Color.parseColor("#C5D9E8"))
                titleText.setTextColor(Color.parseColor("#F2F7FB"))
                subtitleText.setTextColor(Color.parseColor("#BFD9EC"))
                subtitleText.typeface = Typeface.DEFAULT
                subtitleText.isSelected = false
            }
        }
    }

    // Payload marking a change that only affects the selection highlight
    private object SelectionPayload
}
