/*
 * Lists guide categories in a RecyclerView and passes each row's focus and click to the two
 * callbacks. submitList replaces all rows and the selected id. setSelectedCategory moves the
 * highlight by rebinding only the old and new rows, and setPaneActive rebinds every row. A row
 * highlights only when it is selected and the pane is active.
 */
package com.brivetor.app.player

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivetor.app.R

class PlaybackGuideCategoryAdapter(
    private val onFocused: (GuideCategoryRowUi) -> Unit,
    private val onClicked: (GuideCategoryRowUi) -> Unit
) : RecyclerView.Adapter<PlaybackGuideCategoryAdapter.CategoryViewHolder>() {

    /**
     * Holds its own copy of the submitted rows, filled by addAll.
     */
    private val items = mutableListOf<GuideCategoryRowUi>()
    private var selectedId: String? = null
    /**
     * Combined with selectedId to choose each row's background.
     */
    private var activePane = false

    fun submitList(data: List<GuideCategoryRowUi>, selectedCategoryId: String?) {
        items.clear()
        items.addAll(data)
        selectedId = selectedCategoryId
        notifyDataSetChanged()
    }

    /**
     * An unchanged id returns early, so repeated calls cause no rebinds.
     */
    fun setSelectedCategory(categoryId: String?) {
        if (selectedId == categoryId) return
        // The old index is looked up before selectedId changes. For example, moving from index 0
        // to index 3 rebinds only those two rows. An id that is not in the list gives -1 and is
        // skipped.
        val oldSelected = items.indexOfFirst { it.id == selectedId }
        selectedId = categoryId
        val newSelected = items.indexOfFirst { it.id == selectedId }
        if (oldSelected >= 0) notifyItemChanged(oldSelected)
        if (newSelected >= 0) notifyItemChanged(newSelected)
    }

    fun setPaneActive(active: Boolean) {
        activePane = active
        // Every row's background depends on the pane state, so all rows are rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_guide_category, parent, false)
        return CategoryViewHolder(view, onFocused, onClicked)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(items[position], items[position].id == selectedId, activePane)
    }

    override fun getItemCount(): Int = items.size

    class CategoryViewHolder(
        itemView: View,
        private val onFocused: (GuideCategoryRowUi) -> Unit,
        private val onClicked: (GuideCategoryRowUi) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The listeners set once in init read this field, so they report whichever row was last
         * bound, and ignore events before the first bind.
         */
        private var current: GuideCategoryRowUi? = null
        private val nameText: TextView = itemView.findViewById(R.id.guideCategoryName)
        private val countText: TextView = itemView.findViewById(R.id.guideCategoryCount)
        private val iconImage: ImageView = itemView.findViewById(R.id.guideCategoryIcon)

        init {
            itemView.setOnClickListener { current?.let(onClicked) }
            itemView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) current?.let(onFocused) }
        }

        fun bind(item: GuideCategoryRowUi, selected: Boolean, activePane: Boolean) {
            current = item
            
            // Both branches set every visibility and the gravity because a recycled holder keeps
            // the previous row's settings.
            if (item.iconResId != null) {
                iconImage.visibility = View.VISIBLE
                iconImage.setImageResource(item.iconResId)
                nameText.visibility = View.GONE
                countText.visibility = View.GONE
                if (itemView is LinearLayout) {
                    (itemView as LinearLayout).gravity = android.view.Gravity.CENTER
                }
            } else {
                iconImage.visibility = View.GONE
                nameText.visibility = View.VISIBLE
                nameText.text = item.name
                
                // A count of zero or less hides the count text.
                if (item.channelCount > 0) {
                    countText.visibility = View.VISIBLE
                    countText.text = item.channelCount.toString()
                } else {
                    countText.visibility = View.GONE
                }
                if (itemView is LinearLayout) {
                    (itemView as LinearLayout).gravity = android.view.Gravity.CENTER_VERTICAL
                }
            }
            
            // A selected row in an inactive pane gets the same background as unselected rows.
            val bgColor = when {
                selected && activePane -> "#66479DCA"
                else -> "#1B0E1A28"
            }
            itemView.setBackgroundColor(Color.parseColor(bgColor))
        }
    }
}
