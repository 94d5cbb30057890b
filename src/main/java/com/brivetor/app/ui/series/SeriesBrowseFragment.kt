/*
 * Shows series as rows of seven poster cards on a Leanback browse screen. onViewCreated tunes the
 * row grid and calls loadRows, which reads the local database on the IO dispatcher. If the
 * database has none and a login is saved, it fetches them from the API and stores them, then hands
 * the filtered list to buildRows on the main thread. The selection listener records the focused
 * row and item index, which the two public edge methods read to wrap focus across row ends.
 * Clicking a SeriesItem opens SeriesDetailsActivity with its id and the current category filter.
 */
package com.brivetor.app.ui.series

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
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import com.brivetor.app.R
import com.brivetor.app.api.models.SeriesItem
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.SeriesEntity
import com.brivetor.app.utils.L
import com.brivetor.app.utils.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeriesBrowseFragment : BrowseSupportFragment() {
    companion object {
        /**
         * Chunk size for buildRows; for example, 20 series give rows of 7, 7 and 6.
         */
        private const val ITEMS_PER_ROW = 7
    }

    private lateinit var rowsAdapter: ArrayObjectAdapter
    private var selectedRowIndex: Int = 0
    /**
     * Holds the last non-negative position inside the focused row and is kept when the listener
     * yields -1.
     */
    private var selectedItemIndex: Int = 0
    /**
     * Null, blank or "special:all_series" loads every series; any other value is matched against
     * the "series:"-prefixed category ids stored in the database.
     */
    var filterCategoryId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filterCategoryId = arguments?.getString("extra_category_id")
        title = ""
        headersState = HEADERS_DISABLED
        isHeadersTransitionOnBackEnabled = false
        brandColor = resources.getColor(R.color.surface_main, null)

        val presenter = ListRowPresenter().apply {
            shadowEnabled = false
            selectEffectEnabled = true
        }
        rowsAdapter = ArrayObjectAdapter(presenter)
        adapter = rowsAdapter

        // Every click goes to handleClick, which acts only on SeriesItem.
        onItemViewClickedListener = androidx.leanback.widget.OnItemViewClickedListener { _, item, _, _ ->
            handleClick(item!!)
        }

        // Fires on each focus change and feeds handleHorizontalEdge with the row and item
        // positions.
        onItemViewSelectedListener = androidx.leanback.widget.OnItemViewSelectedListener { _, item, holder, _ ->
            // Track row
            selectedRowIndex = this@SeriesBrowseFragment.selectedPosition
            // Track current item position within row when focus changes
            val pos = if (item != null) {
                (holder as? ListRowPresenter.ViewHolder)?.gridView?.selectedPosition ?: -1
            } else {
                -1
            }
            // A missing item or a non-ListRow holder gives -1, so the previous index survives.
            if (pos >= 0) selectedItemIndex = pos
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Find the rows VerticalGridView inside the dock container
        val dockRowsFrag = view.findViewById<View>(androidx.leanback.R.id.browse_container_dock)
        // The rows grid is assumed to be the dock container's first child; if it is absent or not
        // a VerticalGridView, all tuning below is skipped.
        val rowsListView = (dockRowsFrag as? ViewGroup)
            ?.let { group -> if (group.childCount > 0) group.getChildAt(0) as? VerticalGridView else null }
        // A missing dimension falls back to a bottom padding of 0.
        val rowsExtraPaddingBottom = try {
            resources.getDimensionPixelSize(R.dimen.vod_rows_list_padding_bottom)
        } catch (_: Exception) {
            0
        }
        if (rowsListView != null) {
            // Keep the focused row at 35% of the window height.
            try {
                // The 50% item offset puts the row's vertical centre on that line, and aligning to
                // both edges stops the first and last rows scrolling past the window edges.
                rowsListView.windowAlignment = androidx.leanback.widget.BaseGridView.WINDOW_ALIGN_BOTH_EDGE
                rowsListView.windowAlignmentOffsetPercent = 35f
                rowsListView.itemAlignmentOffsetPercent = 50f
            } catch (e: Exception) {
                L.e("SeriesBrowseFragment", "Failed to set grid alignment: ${e.message}")
            }
            // Lets children draw outside their bounds and into the padding instead of being cut
            // off.
            rowsListView.clipChildren = false
            rowsListView.clipToPadding = false
            rowsListView.setPadding(
                rowsListView.paddingLeft,
                rowsListView.paddingTop,
                rowsListView.paddingRight,
                rowsExtraPaddingBottom
            )
            rowsListView.setItemViewCacheSize(3)
        }

        loadRows()
    }

    private fun loadRows() {
        // Launched in the view lifecycle scope so the work is cancelled when the view is
        // destroyed, and results return on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                kotlin.runCatching {
                    // A detached fragment yields an empty success, which still builds one empty
                    // row.
                    val ctx = context ?: return@runCatching emptyList<SeriesItem>()
                    val container = AppContainer.get(ctx)
                    val db = container.db
                    val savedLogin = Prefs.loadLogin(ctx)
                    
                    val entities = if (filterCategoryId != null && filterCategoryId != "special:all_series" && filterCategoryId!!.isNotBlank()) {
                        db.seriesDao().getByCategory(filterCategoryId!!)
                    } else {
                        db.seriesDao().getAll()
                    }
                    
                    var dbItems = entities.map { SeriesItem(it.id, it.name, it.categoryId, it.cover) }
                    
                    // The API is called only when the query found nothing and a login exists, so
                    // an empty category also triggers a full fetch.
                    if (dbItems.isEmpty() && savedLogin != null) {
                        val (username, password, baseUrl) = savedLogin
                        val api = container.xtreamRepository(baseUrl)
                        val apiItems = api.loadSeries(username, password)
                        
                        // Uložíme všechny do DB s prefixovaným ID kategorie
                        db.seriesDao().insertAll(apiItems.map { 
                            // Null categories become "0", and every id gets the prefix; for
                            // example, API category "12" is stored as "series:12" so a "series:12"
                            // filter matches it.
                            SeriesEntity(
                                id = it.id, 
                                name = it.name ?: "Neznámý", 
                                categoryId = "series:" + (it.categoryId ?: "0"), 
                                cover = it.cover
                            ) 
                        })
                        
                        val fCat = filterCategoryId
                        // Filtered API items use the same prefix rule, and if none match, the
                        // whole API list is shown instead.
                        dbItems = if (fCat == null || fCat.isNullOrBlank()) {
                            apiItems
                        } else {
                            val filtered = apiItems.filter { ("series:" + (it.categoryId ?: "0")) == fCat }
                            filtered.ifEmpty { apiItems } // Pokud je prázdné, vrátíme všechny
                        }
                    }
                    
                    // Drops blank names and non-positive ids from both database and API results.
                    dbItems
                        .filter { !it.name.isNullOrBlank() && it.id > 0 }
                }
            }
            // The list is capped at 1500 items, which is 215 rows at seven per row, and on failure
            // a toast is shown only if the fragment is still attached.
            result
                .onSuccess { items -> buildRows(items.take(1500)) }
                .onFailure { error ->
                    context?.let { ctx ->
                        Toast.makeText(
                            ctx,
                            error.message ?: "Nelze nacist serialy",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
        }
    }

    private fun buildRows(seriesItems: List<SeriesItem>) {
        rowsAdapter.clear()
        // All rows share one presenter, whose focus callback reaches the activity only if it
        // implements SelectionHost.
        val presenter = SeriesPosterCardPresenter { item ->
            (activity as? SelectionHost)?.onSeriesFocused(item)
        }

        val rows = seriesItems.chunked(ITEMS_PER_ROW)
        // An empty list still gets one titled, empty row so the screen is not blank.
        if (rows.isEmpty()) {
            val listRowAdapter = ArrayObjectAdapter(presenter)
            rowsAdapter.add(ListRow(HeaderItem(1L, "Serialy"), listRowAdapter))
        } else {
            rows.forEachIndexed { index, rowItems ->
                val rowAdapter = ArrayObjectAdapter(presenter)
                rowItems.forEach { rowAdapter.add(it) }
                val title = if (index == 0) "Serialy" else ""
                // Header ids are 1-based and only the first row carries the title.
                rowsAdapter.add(ListRow(HeaderItem(index + 1L, title), rowAdapter))
            }
        }

        (activity as? SelectionHost)?.onSeriesFocused(seriesItems.firstOrNull())
    }

    private fun handleClick(item: Any) {
        when (item) {
            is SeriesItem -> {
                val intent = Intent(requireContext(), SeriesDetailsActivity::class.java).apply {
                    putExtra("extra_series_id", item.id)
                    putExtra("extra_category_id", filterCategoryId)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * True means the key is consumed; false lets the default focus movement happen.
     */
    fun moveToNextRowIfAtEnd(): Boolean = handleHorizontalEdge(1)
    fun handleLeftAtRowStart(): Boolean = handleHorizontalEdge(-1)

    private fun handleHorizontalEdge(direction: Int): Boolean {
        return try {
            if (rowsAdapter.size() == 0) return false
            val rowPosition = selectedPosition
            if (rowPosition < 0 || rowPosition >= rowsAdapter.size()) return false
            val listRow = rowsAdapter.get(rowPosition) as? ListRow ?: return false
            val rowItemCount = listRow.adapter.size()
            // An empty row consumes the key so focus cannot leave it.
            if (rowItemCount <= 0) return true

            if (direction > 0) {
                // In a row of 7, index 6 jumps to the next row's first item and index 3 returns
                // false, while the last row's end returns true so focus stays put.
                if (selectedItemIndex < rowItemCount - 1) return false
                val nextRow = rowPosition + 1
                if (nextRow >= rowsAdapter.size()) return true
                selectRowItemSafely(nextRow, 0)
            } else {
                if (selectedItemIndex > 0) return false
                val prevRow = rowPosition - 1
                if (prevRow < 0) return true
                val prevListRow = rowsAdapter.get(prevRow) as? ListRow ?: return true
                // Lands on the previous row's last item, which is index 6 for a full row.
                selectRowItemSafely(prevRow, prevListRow.adapter.size() - 1)
            }
        } catch (_: Exception) {
            // Treat any framework/layout failure as handled.
            true
        }
    }

    private fun selectRowItemSafely(row: Int, index: Int): Boolean {
        // Clamps the row into the adapter's range and the index to at least 0. The
        // SelectItemViewHolderTask then selects the item once that row's view holder is available,
        // without smooth scrolling.
        val safeRow = row.coerceIn(0, rowsAdapter.size() - 1)
        val safeIndex = index.coerceAtLeast(0)
        setSelectedPosition(
            safeRow,
            false,
            ListRowPresenter.SelectItemViewHolderTask(safeIndex)
        )
        return true
    }

    /**
     * Implemented by the host activity to receive the focused series, or null when the list is
     * empty.
     */
    interface SelectionHost {
        fun onSeriesFocused(item: SeriesItem?)
    }
}
