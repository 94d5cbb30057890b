/*
 * Lists series by name and passes a tapped series to onClick. submitList moves data into a private
 * list, which getItemCount and onBindViewHolder read by position. Each view holder keeps the
 * series it was last bound to and uses it in its click listener. Its focus listener only shows or
 * hides the border view.
 */
package com.brivetor.app.ui.components

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivetor.app.R
import com.brivetor.app.api.models.SeriesItem

class SeriesListAdapter(
    private val onClick: (SeriesItem) -> Unit
) : RecyclerView.Adapter<SeriesListAdapter.SeriesViewHolder>() {

    private val items = mutableListOf<SeriesItem>()

    /**
     * Replaces all rows at once. The new list is copied in, so later changes to the caller's list
     * are not seen until the next call, and every visible row is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(newData: List<SeriesItem>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_series_focusable, parent, false)
        return SeriesViewHolder(view, onClick)
    }

    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class SeriesViewHolder(
        itemView: View,
        private val onClick: (SeriesItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.seriesTitle)
        private val focusBorder: View = itemView.findViewById(R.id.focusBorder)
        private var current: SeriesItem? = null

        init {
            itemView.setOnClickListener { current?.let(onClick) }
            itemView.setOnFocusChangeListener { _, hasFocus ->
                focusBorder.visibility = if (hasFocus) View.VISIBLE else View.GONE
            }
        }

        fun bind(item: SeriesItem) {
            current = item
            title.text = item.name
        }
    }
}
