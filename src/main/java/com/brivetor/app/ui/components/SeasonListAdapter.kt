/*
 * Shows a list of seasons, with each row labelled by its season number, and passes a tapped season
 * to onClick. submitList replaces the whole backing list and redraws every row. Each view holder
 * sets up its click and focus listeners once, when it is created. bind then points the holder at
 * the season for its row, so a recycled holder reports the season it last showed.
 */
package com.brivetor.app.ui.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivetor.app.R
import com.brivetor.app.api.models.SeasonDetails

class SeasonListAdapter(
    private val onClick: (SeasonDetails) -> Unit
) : RecyclerView.Adapter<SeasonListAdapter.SeasonViewHolder>() {

    /**
     * The adapter's own copy of the data; getItemCount and onBindViewHolder read it by adapter
     * position.
     */
    private val items = mutableListOf<SeasonDetails>()

    fun submitList(newData: List<SeasonDetails>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_series_focusable, parent, false)
        return SeasonViewHolder(view, onClick)
    }

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class SeasonViewHolder(
        itemView: View,
        private val onClick: (SeasonDetails) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.seriesTitle)
        private val focusBorder: View = itemView.findViewById(R.id.focusBorder)
        private var current: SeasonDetails? = null

        init {
            // Reads current when the click happens, so the handler follows rebinding; a click
            // before any bind does nothing.
            itemView.setOnClickListener { current?.let(onClick) }
            itemView.setOnFocusChangeListener { _, hasFocus ->
                focusBorder.visibility = if (hasFocus) View.VISIBLE else View.GONE
            }
        }

        fun bind(item: SeasonDetails) {
            current = item
            title.text = "Season ${item.seasonNumber}"
        }
    }
}
