/*
 * Displays video-on-demand items as rows in a RecyclerView, reusing the channel row layout with a
 * title and an icon that Coil loads. The adapter keeps its own list, which submitList replaces
 * wholesale. Each view holder remembers the item it last bound, so a tap on a recycled row passes
 * the item it currently shows to the shared onClick callback.
 */
package com.brivetor.app.ui.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.brivetor.app.R
import com.brivetor.app.api.models.VodItem

class VodListAdapter(
    private val onClick: (VodItem) -> Unit
) : RecyclerView.Adapter<VodListAdapter.VodViewHolder>() {

    private val items = mutableListOf<VodItem>()

    /**
     * Copies the elements of newData into the adapter's own list and redraws every row, with no
     * diffing. An empty list clears the view.
     */
    fun submitList(newData: List<VodItem>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel, parent, false)
        return VodViewHolder(view, onClick)
    }

    override fun onBindViewHolder(holder: VodViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class VodViewHolder(
        itemView: View,
        private val onClick: (VodItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.channelIcon)
        private val title: TextView = itemView.findViewById(R.id.channelTitle)
        /**
         * Stays null until the first bind. After recycling it always holds the item the row
         * currently shows.
         */
        private var current: VodItem? = null

        init {
            itemView.setOnClickListener {
                // A click that arrives before any bind is ignored.
                val value = current ?: return@setOnClickListener
                onClick(value)
            }
        }

        fun bind(item: VodItem) {
            current = item
            title.text = item.name
            // Loads asynchronously. The placeholder shows while the image loads and also when
            // loading fails.
            icon.load(item.icon) {
                crossfade(true)
                placeholder(R.drawable.ic_channel_placeholder)
                error(R.drawable.ic_channel_placeholder)
            }
        }
    }
}
