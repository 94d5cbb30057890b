/*
 * Shows a flat list of episodes, each as one line of text in the item_channel layout, and reports
 * taps through onClick. submitList replaces the whole list and redraws every row. Each holder
 * remembers the episode it last showed, so its single click listener always reports the current
 * one.
 */
package com.brivetor.app.ui.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R
import com.brivetor.app.api.models.EpisodeItem

class EpisodeListAdapter(
    private val onClick: (EpisodeItem) -> Unit
) : RecyclerView.Adapter<EpisodeListAdapter.EpisodeViewHolder>() {
    private val items = mutableListOf<EpisodeItem>()

    fun submitList(newData: List<EpisodeItem>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder = EpisodeViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false),
        onClick
    )

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class EpisodeViewHolder(
        itemView: View,
        private val onClick: (EpisodeItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.channelTitle)
        /**
         * Set on each bind so the listener added once in init reports the episode shown now, not
         * the one the holder first showed; it is null before the first bind, and a click then does
         * nothing.
         */
        private var current: EpisodeItem? = null

        init {
            itemView.setOnClickListener { current?.let(onClick) }
        }

        fun bind(item: EpisodeItem) {
            current = item
            // Season 2, episode 5 titled "Pilot" is shown as "S2 E5 - Pilot".
            title.text = "S${item.season} E${item.episodeNum} - ${item.title}"
        }
    }
}
