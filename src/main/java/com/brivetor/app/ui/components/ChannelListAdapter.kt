/*
 * Feeds a RecyclerView with channel rows, pairing each channel with the guide entries stored under
 * its EPG channel id. submitList rebuilds the backing list and redraws every row. The view holder
 * shows the name and loads the icon with a placeholder. If an entry covers the current time, it
 * also shows that entry's title and a percentage progress bar. A click on a row calls the callback
 * with the channel that holder last bound.
 */
package com.brivetor.app.ui.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.brivetor.app.R
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity

class ChannelListAdapter(
    private val onClick: (ChannelEntity) -> Unit
) : RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder>() {
    /**
     * Channel and guide-entry pairs, kept in the same order as the channels passed to submitList.
     */
    private val items = mutableListOf<Pair<ChannelEntity, List<EpgEntity>>>()

    fun submitList(channels: List<ChannelEntity>, currentEvents: Map<String, List<EpgEntity>>) {
        items.clear()
        // A channel with no EPG id, or with no matching key in currentEvents, gets an empty list,
        // which later hides its event text and bar.
        channels.forEach { channel ->
            val epgList = channel.epgChannelId?.let { currentEvents[it] } ?: emptyList()
            items.add(channel to epgList)
        }
        // The whole list is replaced with no diffing, so every visible row is bound again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
        return ChannelViewHolder(view, onClick)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item.first, item.second)
    }

    override fun getItemCount(): Int = items.size

    class ChannelViewHolder(
        itemView: View,
        private val onClick: (ChannelEntity) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.channelIcon)
        private val title: TextView = itemView.findViewById(R.id.channelTitle)
        private val currentEvent: TextView = itemView.findViewById(R.id.channelCurrentEvent)
        private val eventProgress: ProgressBar = itemView.findViewById(R.id.channelEventProgress)
        /**
         * Holders are reused for other positions, so the click handler reads the channel from this
         * field at tap time.
         */
        private var current: ChannelEntity? = null

        init {
            itemView.setOnClickListener { current?.let(onClick) }
        }

        fun bind(item: ChannelEntity, epgList: List<EpgEntity>) {
            current = item
            title.text = item.name
            icon.load(item.iconUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_channel_placeholder)
                error(R.drawable.ic_channel_placeholder)
            }
            val now = System.currentTimeMillis()
            // Only entries whose span start <= now < end count, so an entry ending exactly now is
            // skipped. If entries overlap, the first one in list order wins.
            val currentProgram = epgList.firstOrNull { it.start <= now && it.end > now }
            if (currentProgram != null) {
                currentEvent.text = currentProgram.title
                currentEvent.isVisible = true
                val duration = (currentProgram.end - currentProgram.start).coerceAtLeast(1)
                val elapsed = (now - currentProgram.start).coerceAtLeast(0)
                // Example: start 10:00, end 11:00, now 10:15 gives 900000 / 3600000 = 0.25, shown
                // as 25.
                val percent = ((elapsed.toFloat() / duration.toFloat()) * 100f).toInt().coerceIn(0, 100)
                eventProgress.progress = percent
                eventProgress.isVisible = true
            } else {
                // Both views are reset because holders are reused. Otherwise a row with no current
                // program would keep the previous channel's title and progress.
                currentEvent.text = ""
                currentEvent.isVisible = false
                eventProgress.progress = 0
                eventProgress.isVisible = false
            }
        }
    }
}
