/*
 * Shows VOD titles as a Leanback browse screen of poster rows, seven cards per row, with row
 * headers hidden. When the view is created it tunes the inner rows list and launches a coroutine
 * that reads titles from the local database on the IO dispatcher, falls back to a network load
 * when the database yields nothing, caps the result at 1500 and splits it into rows. The selection
 * listener records the current row and item indexes, which the two public edge methods use to
 * carry focus from a row's last card to the next row's first card and back. Clicks open a details
 * activity, and the hosting activity is told about titles when it implements SelectionHost.
 */
package com.brivetor.app.ui.vod

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import com.brivetor.app.R
import com.brivetor.app.api.models.VodItem
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.VodEntity
import com.brivetor.app.utils.L
import com.brivetor.app.utils.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VodBrowseFragment : BrowseSupportFragment() {

    /**
     * Implemented by the hosting activity; buildRows passes the first title, or null for an empty
     * list, and the card presenter's callback passes a card's title.
     */
    interface SelectionHost {
        fun onVodFocused(item: VodItem?)
    }

    private lateinit var rowsAdapter: ArrayObjectAdapter
    /**
     * Read from the fragment arguments; null or blank means all titles, and the value is reused
     * for the first row's title and forwarded to the details screen.
     */
    private var filterCategoryId: String? = null

    // Stabilita
    private var selectedRowIndex = 0
    /**
     * Changed only when the row grid reports a non-negative position, so a null selection keeps
     * the previous value.
     */
    private var selectedItemIndex = 0

    companion object {
        /**
         * For example, 20 titles become rows of 7, 7 and 6.
         */
        private const val ITEMS_PER_ROW = 7
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        filterCategoryId = arguments?.getString("extra_category_id")

        title = ""
        headersState = HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = false
        brandColor = resources.getColor(R.color.surface_main, null)

        val rowPresenter = ListRowPresenter().apply {
            setShadowEnabled(false)
            setSelectEffectEnabled(true)
        }
        rowsAdapter = ArrayObjectAdapter(rowPresenter)
        adapter = rowsAdapter

        setOnItemViewClickedListener { _, item, _, _ ->
            handleClick(item)
        }

        // selectedPosition is the fragment's current row, and the item index comes from that row's
        // horizontal grid.
        setOnItemViewSelectedListener { _, item, rowViewHolder, _ ->
            selectedRowIndex = selectedPosition

            // Bezpecne ziskani indexu z HorizontalGridView vybraneho radku
            val itemIndex = if (item != null) {
                val holder = rowViewHolder as? ListRowPresenter.ViewHolder
                val grid = holder?.gridView
                grid?.selectedPosition ?: -1
            } else -1
            if (itemIndex >= 0) selectedItemIndex = itemIndex
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assumes the first child of Leanback's dock container is the rows list; the safe casts
        // mean a different layout only skips the tuning below, and loadRows still runs.
        val container = view.findViewById<View>(androidx.leanback.R.id.browse_container_dock) as? ViewGroup
        val rowsList = container?.getChildAt(0) as? VerticalGridView
        // Without an attached context the load is not started.
        context ?: return

        // A missing dimension falls back to no bottom padding.
        val paddingBottom = try {
            resources.getDimensionPixelSize(R.dimen.vod_rows_list_padding_bottom)
        } catch (_: Exception) { 0 }

        if (rowsList != null) {
            try {
                // Keeps the focused row's middle at 35% of the list height.
                rowsList.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_BOTH_EDGE)
                rowsList.setWindowAlignmentOffsetPercent(35f)
                rowsList.setItemAlignmentOffsetPercent(50f)
            } catch (e: Exception) {
                L.e("VodBrowseFragment", "Failed to set grid alignment: ${e.message}")
            }

            // Unclipped children and padding let enlarged focused cards and the last rows draw
            // into the bottom padding.
            rowsList.clipChildren = false
            rowsList.clipToPadding = false
            rowsList.setPadding(
                rowsList.paddingLeft,
                rowsList.paddingTop,
                rowsList.paddingRight,
                paddingBottom
            )
            rowsList.setItemViewCacheSize(3)
        }

        loadRows()
    }

    private fun loadRows() {
        // Bound to the view lifecycle, so the load is cancelled when the view is destroyed;
        // runCatching runs on IO, so any exception reaches the failure branch on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { runCatching { loadVodList() } }

            result.onSuccess { vodList ->
                val limited = if (vodList.size > 1500) {
                    L.w("VodBrowseFragment", "Large VOD list (${vodList.size}), limiting to 1500 for stability")
                    vodList.take(1500)
                } else vodList

                buildRows(limited)

                // Tested on the uncapped list; buildRows has already added one empty titled row by
                // this point.
                if (vodList.isEmpty()) {
                    context?.let { ctx ->
                        Toast.makeText(ctx, "VOD je prazdne pro tento ucet/provider", Toast.LENGTH_LONG).show()
                    }
                }
            }.onFailure { error ->
                val ctx = context ?: return@onFailure
                Toast.makeText(ctx, error.message ?: "Nelze nacist VOD", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Tries in order: the selected category from the database, then all database titles when a
     * category was given, then the network.
     */
    private suspend fun loadVodList(): List<VodItem> {
        val ctx = context ?: return emptyList()
        val container = AppContainer.get(ctx)
        val database = container.db
        val login = Prefs.loadLogin(ctx)
        val catId  = filterCategoryId

        fun List<VodEntity>.toVodItems() = map {
            VodItem(it.id, it.name, it.categoryId, it.streamExtension, it.poster)
        }

        // 1. Zkus lokální DB
        val cached = when {
            // The "special:all_vod" id is queried like no filter.
            !catId.isNullOrBlank() && catId != "special:all_vod" ->
                database.vodDao().getByCategory(catId).toVodItems()
            else -> database.vodDao().getAll().toVodItems()
        }

        val result = cached
            .ifEmpty {
                // Kategorie nenalezena v DB → zkus všechny filmy
                if (!catId.isNullOrBlank()) database.vodDao().getAll().toVodItems()
                else emptyList()
            }
            .ifEmpty {
                // 2. Fallback na síť, pokud v DB není nic.
                val creds = login ?: return emptyList()
                val api = container.xtreamRepository(creds.third)
                // Při výběru specifické kategorie stáhneme vše a filtrujeme lokálně.
                val all = api.loadVod(creds.first, creds.second)
                if (!catId.isNullOrBlank()) {
                    val fCat = catId
                    // Network items carry a bare category id, so they are prefixed with "vod:" and
                    // a null id becomes "0"; a categoryId of "12" matches "vod:12", and when
                    // nothing matches every title is kept.
                    val filtered = all.filter { "vod:${it.categoryId ?: "0"}" == fCat }
                    filtered.ifEmpty { all }
                } else all
            }

        // Applied to both sources: titles with a null or blank name or an id of zero or less are
        // dropped.
        return result.filter { it.name?.isNotBlank() == true && it.id > 0 }
    }

    /**
     * Replaces every row; an empty list still gets one titled row with no cards.
     */
    private fun buildRows(vodItems: List<VodItem>) {
        rowsAdapter.clear()
        val presenter = VodPosterCardPresenter { item -> (activity as? SelectionHost)?.onVodFocused(item) }

        val title = if (filterCategoryId.isNullOrBlank()) "Všechny filmy" else "Kategorie"
        val chunks = vodItems.chunked(ITEMS_PER_ROW)

        if (chunks.isEmpty()) {
            val empty = ArrayObjectAdapter(presenter)
            rowsAdapter.add(ListRow(HeaderItem(1, title), empty))
        } else {
            chunks.forEachIndexed { idx, chunk ->
                val rowAdapter = ArrayObjectAdapter(presenter)
                chunk.forEach { rowAdapter.add(it) }
                // Only the first row carries a title; header ids start at 1.
                val rowTitle = if (idx == 0) title else ""
                rowsAdapter.add(ListRow(HeaderItem((idx + 1).toLong(), rowTitle), rowAdapter))
            }
        }
        (activity as? SelectionHost)?.onVodFocused(vodItems.firstOrNull())
    }

    private fun handleClick(item: Any?) {
        if (item is VodItem) {
            // The details screen receives the title's id, its extension and this fragment's
            // category filter.
            val intent = Intent(requireContext(), com.brivetor.app.ui.vod.VodDetailsActivity::class.java)
            startActivity(intent
                .putExtra("extra_vod_id", item.id)
                .putExtra("extra_vod_ext", item.extension)
                .putExtra("extra_category_id", filterCategoryId))
        }
    }

    /**
     * Both return true when the key is consumed, and false to leave the move to the row's own
     * grid.
     */
    fun moveToNextRowIfAtEnd(): Boolean = handleHorizontalEdge(1)
    fun handleLeftAtRowStart(): Boolean = handleHorizontalEdge(-1)

    /**
     * Example: on row 2 of 7 cards with selectedItemIndex 6, moving right selects row 3, card 0;
     * at the end of the last row or the start of the first, and on any exception, the key is
     * consumed without moving.
     */
    private fun handleHorizontalEdge(direction: Int): Boolean {
        return try {
            val size = rowsAdapter.size()
            if (size == 0) return false
            val currentRowIndex = selectedPosition
            if (currentRowIndex !in 0 until size) return false
            val currentRow = rowsAdapter.get(currentRowIndex) as? ListRow ?: return false
            val rowSize = currentRow.adapter.size()
            if (rowSize <= 0) return true

            // The stored index can come from a longer row, so it is clamped to this row's range.
            val currentItem = selectedItemIndex.coerceIn(0, rowSize - 1)

            if (direction > 0) {
                if (currentItem < rowSize - 1) return false
                val nextRow = currentRowIndex + 1
                if (nextRow >= size) return true
                return selectRowItemSafely(nextRow, 0)
            } else {
                if (currentItem > 0) return false
                val prevRow = currentRowIndex - 1
                if (prevRow < 0) return true
                val target = rowsAdapter.get(prevRow) as? ListRow ?: return true
                val targetSize = target.adapter.size()
                if (targetSize <= 0) return true
                return selectRowItemSafely(prevRow, targetSize - 1)
            }
        } catch (e: Exception) {
            L.e("VodBrowseFragment", "Navigation error: ${e.message}")
            true
        }
    }

    /**
     * Needs a non-empty rowsAdapter, since coerceIn with an upper bound of -1 throws; callers
     * check the size first.
     */
    private fun selectRowItemSafely(targetRowIndex: Int, targetItemIndex: Int): Boolean {
        val safeRow = targetRowIndex.coerceIn(0, rowsAdapter.size() - 1)
        val safeItem = targetItemIndex.coerceAtLeast(0)
        val applyToLeafView = ListRowPresenter.SelectItemViewHolderTask(safeItem)

        // If the immediate selection throws, the same selection is retried once from the view's
        // message queue, and true is returned either way.
        val applied = runCatching {
            setSelectedPosition(safeRow, false, applyToLeafView)
        }.isSuccess
        if (applied) return true

        view?.post {
            runCatching {
                setSelectedPosition(
                    safeRow,
                    false,
                    ListRowPresenter.SelectItemViewHolderTask(safeItem)
                )
            }
        }
        return true
    }

    /**
     * Linear scan using equals; -1 when the row is not in the adapter.
     */
    private fun findRowIndex(targetRow: ListRow): Int {
        for (i in 0 until rowsAdapter.size()) {
            if (rowsAdapter.get(i) == targetRow) return i
        }
        return -1
    }

    /**
     * Linear scan of the row's adapter using equals; -1 when the item is not present.
     */
    private fun findItemIndex(row: ListRow, targetItem: Any?): Int {
        val rowAdapter = row.adapter
        for (i in 0 until rowAdapter.size()) {
            if (rowAdapter.get(i) == targetItem) return i
        }
        return -1
    }

    /**
     * Shows rows at full opacity when their adapter position equals selectedRowIndex and at half
     * opacity otherwise, recomputed on each bind and select-level change.
     */
    private inner class AlphaListRowPresenter : ListRowPresenter() {
        init { setShadowEnabled(false); setSelectEffectEnabled(true) }
        override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any?) {
            super.onBindRowViewHolder(holder, item)
            updateRowAlpha(holder)
            (holder as? ListRowPresenter.ViewHolder)?.gridView?.apply {
                setItemViewCacheSize(3)
                setInitialPrefetchItemCount(4)
            }
        }
        override fun onSelectLevelChanged(holder: RowPresenter.ViewHolder) {
            super.onSelectLevelChanged(holder)
            updateRowAlpha(holder)
        }
        private fun updateRowAlpha(holder: RowPresenter.ViewHolder) {
            val container = this@VodBrowseFragment.view
                ?.findViewById<View>(androidx.leanback.R.id.browse_container_dock) as? ViewGroup
            val rowsList = container?.getChildAt(0) as? VerticalGridView
            // A view not attached to the rows list gives -1 and stays fully opaque.
            val adapterPosition = rowsList?.getChildAdapterPosition(holder.view) ?: -1
            if (adapterPosition != -1) {
                val isSelectedRow = (adapterPosition == this@VodBrowseFragment.selectedRowIndex)
                holder.view.alpha = if (isSelectedRow) 1.0f else 0.5f
            } else { holder.view.alpha = 1.0f }
        }
    }
}
