/*
 * Shows a list of VodPlaybackMenuRow items as menu rows, and keeps one selected index apart from
 * each row's own current and highlight flags. submitList replaces every row and clamps the
 * selection. setSelectedIndex moves the selection and redraws only the old and new rows. A click
 * reports the row's adapter position to the callback given at construction, which then decides
 * whether to move the selection.
 */
package com.brivetor.app.player

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.R

class VodPlaybackMenuAdapter(
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<VodPlaybackMenuAdapter.VodMenuViewHolder>() {
    private val rows = mutableListOf<VodPlaybackMenuRow>()
    private var selectedIndex: Int = 0

    fun submitList(data: List<VodPlaybackMenuRow>, selected: Int) {
        rows.clear()
        rows.addAll(data)
        // An empty list has lastIndex -1, so the upper bound is raised to 0 and the selection
        // becomes 0. For example, selected 7 with 3 rows becomes 2.
        selectedIndex = selected.coerceIn(0, rows.lastIndex.coerceAtLeast(0))
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        // With no rows there is nothing to select or redraw, and coerceIn would fail on the range
        // 0..-1.
        if (rows.isEmpty()) return
        val safeIndex = index.coerceIn(0, rows.lastIndex)
        if (safeIndex == selectedIndex) return
        val old = selectedIndex
        selectedIndex = safeIndex
        // Both rows are redrawn so that the previous row loses its selection colours. Redrawing
        // only the new row would leave two rows looking selected.
        notifyItemChanged(old)
        notifyItemChanged(selectedIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodMenuViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_playback_menu_row, parent, false)
        return VodMenuViewHolder(view, onClick)
    }

    override fun onBindViewHolder(holder: VodMenuViewHolder, position: Int) {
        holder.bind(
            row = rows[position],
            selected = position == selectedIndex,
            isLast = position == rows.lastIndex
        )
    }

    override fun getItemCount(): Int = rows.size

    class VodMenuViewHolder(
        itemView: View,
        private val onClick: (Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val labelView: TextView = itemView.findViewById(R.id.vodPlaybackMenuLabel)
        private val markerView: View = itemView.findViewById(R.id.vodPlaybackMenuMarker)
        private val dividerView: View = itemView.findViewById(R.id.vodPlaybackMenuDivider)

        init {
            itemView.setOnClickListener {
                // A click that comes while the row is being removed or rebound has NO_POSITION and
                // is dropped.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onClick(pos)
            }
        }

        fun bind(row: VodPlaybackMenuRow, selected: Boolean, isLast: Boolean) {
            labelView.text = row.label
            markerView.visibility = if (row.showMarker) View.VISIBLE else View.GONE
            markerView.background = itemView.context.getDrawable(
                if (row.isCurrent) R.drawable.bg_vod_menu_radio_on else R.drawable.bg_vod_menu_radio_off
            )
            // The last row hides its divider, so no line is drawn below the menu.
            dividerView.visibility = if (isLast) View.GONE else View.VISIBLE

            // Selection wins over highlight, so a selected row that is also highlighted shows the
            // selection colours.
            val bg = when {
                selected -> Color.parseColor("#9987A9C8")
                row.isHighlighted -> Color.parseColor("#22CC0000")
                else -> Color.TRANSPARENT
            }
            itemView.setBackgroundColor(bg)
            labelView.setTextColor(
                when {
                    selected -> Color.parseColor("#F5FAFF")
                    row.isHighlighted -> Color.parseColor("#FFDDEAF4")
                    else -> Color.parseColor("#DDEAF4")
                }
            )
        }
    }
}
