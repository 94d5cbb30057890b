/*
 * Shows time-slot labels, one per row, and forces each row to a fixed width of 120 dp. submit
 * replaces all labels and redraws the list. Each view holder writes its label and width through
 * the generated view binding every time it is bound.
 */
package com.brivetor.app.ui.components

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivetor.app.databinding.ItemTimelineTimeSlotBinding

class TimelineTimeSlotAdapter : RecyclerView.Adapter<TimelineTimeSlotAdapter.TimeViewHolder>() {

    private val items = mutableListOf<String>()

    @SuppressLint("NotifyDataSetChanged")
    fun submit(labels: List<String>) {
        items.clear()
        items.addAll(labels)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        val binding = ItemTimelineTimeSlotBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TimeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class TimeViewHolder(
        private val binding: ItemTimelineTimeSlotBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(label: String) {
            binding.slotLabel.text = label
            // applyDimension multiplies by the display density and toInt truncates the result: at
            // density 1.5 this gives 180 px, and at 2.0 it gives 240 px.
            val width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                120f,
                binding.root.resources.displayMetrics
            ).toInt()
            // Assigning layoutParams back to the view, rather than only changing the object, makes
            // the view request a new layout with the new width.
            binding.root.layoutParams = binding.root.layoutParams.apply {
                this.width = width
            }
        }
    }
}
