/*
 * Lays out one channel's programs as horizontal blocks. A block's width follows the program's
 * length, and its start margin follows the gap before it. A click, or a block gaining focus,
 * reports the bound ProgramBlockUi through the two callbacks. submitList replaces all items at
 * once.
 */
package com.brivetor.app.ui.components

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.databinding.ItemEpgProgramBlockBinding

class ProgramBlockAdapter(
    private val onClick: (ProgramBlockUi) -> Unit,
    private val onFocusChanged: (ProgramBlockUi) -> Unit
) : RecyclerView.Adapter<ProgramBlockAdapter.BlockViewHolder>() {
    private val items = mutableListOf<ProgramBlockUi>()

    fun submitList(data: List<ProgramBlockUi>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder {
        val binding = ItemEpgProgramBlockBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BlockViewHolder(binding, onClick, onFocusChanged)
    }

    override fun onBindViewHolder(holder: BlockViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class BlockViewHolder(
        private val binding: ItemEpgProgramBlockBinding,
        private val onClick: (ProgramBlockUi) -> Unit,
        private val onFocusChanged: (ProgramBlockUi) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Holds the item last bound so the listeners set once in init report the program shown
         * now; it is null before the first bind.
         */
        private var current: ProgramBlockUi? = null

        init {
            binding.root.setOnClickListener { current?.let(onClick) }
            // Only focus gain is reported; losing focus calls nothing.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    current?.let(onFocusChanged)
                }
            }
        }

        fun bind(item: ProgramBlockUi) {
            current = item
            binding.programTitle.text = item.event.title
            // Start and end are treated as milliseconds, and the length has a 15-minute floor: a
            // 22-minute program gives 22 and a 5-minute one gives 15.
            val durationMinutes = ((item.event.end - item.event.start) / 60000L).coerceAtLeast(15L)
            // The width is 4 dp per minute, clamped to 120–900 dp. A 30-minute program gives 120
            // dp, 180 minutes gives 720 dp and 240 minutes gives 900 dp; any program under 30
            // minutes also gets 120 dp.
            val widthPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (durationMinutes * 4L).coerceIn(120L, 900L).toFloat(),
                binding.root.resources.displayMetrics
            ).toInt()
            // The gap is 4 dp per minute with a 4 dp floor: a 10-minute gap gives 40 dp and no gap
            // gives 4 dp.
            val marginStartPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (item.leadingGapMinutes * 4f).coerceAtLeast(4f),
                binding.root.resources.displayMetrics
            ).toInt()
            // The cast needs the view to be inflated against its RecyclerView parent, which
            // onCreateViewHolder does.
            val blockLayoutParams = binding.root.layoutParams as RecyclerView.LayoutParams
            blockLayoutParams.width = widthPx
            blockLayoutParams.marginStart = marginStartPx
            binding.root.layoutParams = blockLayoutParams
            // A recycled view that already has focus gets no new focus-change event, so the newly
            // bound item is reported directly here.
            if (binding.root.hasFocus()) {
                onFocusChanged(item)
            }
        }
    }
}
