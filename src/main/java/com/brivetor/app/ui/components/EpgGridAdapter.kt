/*
 * Displays a list of program guide entries, each showing a title, a start–end time range, a
 * description and an icon. The caller supplies the SimpleDateFormat, and every bind uses that one
 * instance to turn the start and end milliseconds into text. submitList replaces the whole list
 * and redraws all rows.
 */
package com.brivetor.app.ui.components

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.brivetor.app.R
import com.brivetor.app.databinding.ItemEpgBinding
import com.brivetor.app.db.EpgEntity
import java.text.SimpleDateFormat
import java.util.Date

class EpgGridAdapter(
    private val timeFormatter: SimpleDateFormat
) : RecyclerView.Adapter<EpgGridAdapter.EpgViewHolder>() {
    private val items = mutableListOf<EpgEntity>()

    fun submitList(data: List<EpgEntity>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgViewHolder {
        val binding = ItemEpgBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EpgViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EpgViewHolder, position: Int) {
        holder.bind(items[position], timeFormatter)
    }

    override fun getItemCount(): Int = items.size

    class EpgViewHolder(private val binding: ItemEpgBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The icon is looked up by id on the binding's root, not through a binding property.
         */
        private val icon: ImageView = binding.root.findViewById(R.id.epgIcon)
        fun bind(item: EpgEntity, formatter: SimpleDateFormat) {
            binding.epgTitle.text = item.title
            // The caller's formatter sets the pattern and time zone; with pattern HH:mm, an entry
            // shows as, for example, 20:00 - 21:30.
            val startTime = formatter.format(Date(item.start))
            val endTime = formatter.format(Date(item.end))
            binding.epgTime.text = "$startTime - $endTime"
            binding.epgDesc.text = item.description
            // Uses the same placeholder drawable as the channel rows, both while loading and when
            // the load fails.
            icon.load(item.iconUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_channel_placeholder)
                error(R.drawable.ic_channel_placeholder)
            }
        }
    }
}
