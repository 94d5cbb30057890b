/*
 * Shows the program guide as a vertical list of channel rows, each with a channel header and its
 * own horizontal RecyclerView of program blocks. Block click and focus callbacks are handed down
 * unchanged to each row's ProgramBlockAdapter. submitRows replaces every row at once. Stable ids
 * keyed by channel number let row views be matched by channel across those full refreshes.
 */
package com.brivetor.app.ui.components

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.request.CachePolicy
import com.brivetor.app.R
import com.brivetor.app.databinding.ItemEpgTimelineRowBinding

class EpgTimelineAdapter(
    private val onBlockClick: (ProgramBlockUi) -> Unit,
    private val onBlockFocused: (ProgramBlockUi) -> Unit,
    private val onRowRecyclerReady: (RecyclerView) -> Unit
) : RecyclerView.Adapter<EpgTimelineAdapter.RowViewHolder>() {

    /**
     * The adapter's own list, filled from the caller's list on each submitRows, so it changes only
     * when rows are submitted again.
     */
    private val rows = mutableListOf<EpgTimelineRowUi>()

    init {
        // With stable ids, RecyclerView can match row views by id rather than by position after
        // notifyDataSetChanged.
        setHasStableIds(true)
    }

    /**
     * The id is the channel number, so channel 7 gets id 7; the position is used only when no row
     * exists at that position.
     */
    override fun getItemId(position: Int): Long = rows.getOrNull(position)?.channelNumber?.toLong() ?: position.toLong()

    fun submitRows(items: List<EpgTimelineRowUi>) {
        rows.clear()
        rows.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val binding = ItemEpgTimelineRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RowViewHolder(binding, onBlockClick, onBlockFocused, onRowRecyclerReady)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.bind(rows[position])
    }

    override fun getItemCount(): Int = rows.size

    class RowViewHolder(
        private val binding: ItemEpgTimelineRowBinding,
        onBlockClick: (ProgramBlockUi) -> Unit,
        onBlockFocused: (ProgramBlockUi) -> Unit,
        onRowRecyclerReady: (RecyclerView) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Each row holder keeps one ProgramBlockAdapter for its whole life, and bind only swaps
         * that adapter's list.
         */
        private val blockAdapter = ProgramBlockAdapter(onBlockClick, onBlockFocused)

        init {
            binding.programRecycler.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
            binding.programRecycler.adapter = blockAdapter
            // Runs once when a holder is created, not on every bind, so the callback gets each
            // nested recycler once.
            onRowRecyclerReady(binding.programRecycler)
        }

        fun bind(item: EpgTimelineRowUi) {
            binding.channelNumber.text = item.channelNumber.toString()
            binding.channelName.text = item.channelName
            // A null URL shows the fallback drawable; a failed load shows the error drawable and
            // logs the URL with the cause.
            binding.channelIcon.load(item.channelIconUrl) {
                crossfade(true)
                placeholder(R.drawable.ic_channel_placeholder)
                error(R.drawable.ic_channel_placeholder)
                fallback(R.drawable.ic_channel_placeholder)
                memoryCachePolicy(CachePolicy.ENABLED)
                diskCachePolicy(CachePolicy.ENABLED)
                listener(
                    onError = { _, result ->
                        Log.e("EpgTimelineAdapter", "Failed to load icon: ${item.channelIconUrl}", result.throwable)
                    }
                )
            }
            blockAdapter.submitList(item.blocks)
        }
    }
}
