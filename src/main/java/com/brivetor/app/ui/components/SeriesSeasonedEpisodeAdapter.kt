/*
 * Shows episodes as rows labelled with the episode number and title, and passes a tapped episode
 * to onEpisodeClick. Rows are held as SeriesEpisodeRow values, and getItemViewType maps a season
 * header to type 0 and an episode to type 1. submitEpisodes fills the rows, onCreateViewHolder
 * builds an EpisodeViewHolder for every view type, and onBindViewHolder unwraps the Episode row
 * for that holder.
 */
package com.brivetor.app.ui.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivetor.app.R
import com.brivetor.app.api.models.EpisodeItem

class SeriesSeasonedEpisodeAdapter(
    private val onEpisodeClick: (EpisodeItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<SeriesEpisodeRow>()

    /**
     * Wraps each episode in an Episode row and keeps the input order; an empty list clears the
     * view.
     */
    fun submitEpisodes(episodes: List<EpisodeItem>) {
        items.clear()
        episodes.forEach { ep ->
            items.add(SeriesEpisodeRow.Episode(ep))
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is SeriesEpisodeRow.SeasonHeader -> 0
            is SeriesEpisodeRow.Episode -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_series_focusable, parent, false)
        return EpisodeViewHolder(view, onEpisodeClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Relies on every row being an Episode, which is true for rows added by submitEpisodes.
        val item = items[position] as SeriesEpisodeRow.Episode
        (holder as EpisodeViewHolder).bind(item.data)
    }

    override fun getItemCount(): Int = items.size

    class EpisodeViewHolder(
        itemView: View,
        private val onEpisodeClick: (EpisodeItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val title = itemView.findViewById<TextView>(R.id.seriesTitle)
        private val focusBorder = itemView.findViewById<View>(R.id.focusBorder)
        private var current: EpisodeItem? = null

        init {
            // The listener is set once and reads current, so it always acts on the episode bound
            // last.
            itemView.setOnClickListener { current?.let(onEpisodeClick) }
            itemView.setOnFocusChangeListener { _, hasFocus ->
                focusBorder.visibility = if (hasFocus) View.VISIBLE else View.GONE
            }
        }

        fun bind(item: EpisodeItem) {
            current = item
            // For episodeNum 3 and title Pilot, the row reads E3 - Pilot.
            title.text = "E${item.episodeNum} - ${item.title}"
        }
    }

    class SeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title = itemView.findViewById<TextView>(R.id.seasonTitle)

        fun bind(item: SeriesEpisodeRow.SeasonHeader) {
            title.text = "Season ${item.season}"
        }
    }
}
