/*
 * Lists episodes by title and reports two separate events: an episode gaining focus goes to
 * onEpisodeSelected, and a click goes to onEpisodeClicked. submitList swaps in a new list and
 * redraws every row. getItems exposes that same list to callers that need to look up episodes by
 * position. Each holder stores its bound episode in current, which both listeners read.
 */
package com.brivetor.app.ui.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivetor.app.R
import com.brivetor.app.api.models.EpisodeItem

class SimpleEpisodeListAdapter(
    private val onEpisodeSelected: (EpisodeItem) -> Unit,
    private val onEpisodeClicked: (EpisodeItem) -> Unit
) : RecyclerView.Adapter<SimpleEpisodeListAdapter.EpisodeViewHolder>() {

    private val items = mutableListOf<EpisodeItem>()

    fun submitList(newData: List<EpisodeItem>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_series_focusable, parent, false)
        return EpisodeViewHolder(view, onEpisodeSelected, onEpisodeClicked)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns the backing list itself, not a copy, so the result reflects any later submitList
     * call.
     */
    fun getItems(): List<EpisodeItem> = items

    class EpisodeViewHolder(
        itemView: View,
        private val onSelected: (EpisodeItem) -> Unit,
        private val onClicked: (EpisodeItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.seriesTitle)
        private val focusBorder: View = itemView.findViewById(R.id.focusBorder)
        private var current: EpisodeItem? = null

        init {
            itemView.setOnClickListener { current?.let(onClicked) }
            itemView.setOnFocusChangeListener { _, hasFocus ->
                focusBorder.visibility = if (hasFocus) View.VISIBLE else View.GONE
                // Fires only when the row gains focus; losing focus just hides the border. If
                // focus lands on a holder that was never bound, current is null and nothing is
                // reported.
                if (hasFocus) current?.let(onSelected)
            }
        }

        fun bind(item: EpisodeItem) {
            current = item
            title.text = item.title
        }
    }
}
