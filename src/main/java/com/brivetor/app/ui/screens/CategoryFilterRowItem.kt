/*
 * Renders the leading chip of the category row, drawn as selected only while no category is
 * chosen.
 */
package com.brivetor.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brivetor.app.ui.components.CategoryChip

/** The leading "All" chip; selecting it clears the category filter. */
class CategoryFilterRowItem(
    private val selectedCategory: String?,
    private val onCategorySelect: (String?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A null selection means no filter is active, so this chip is highlighted exactly then.
        val selected = selectedCategory == null
        val onSelect = onCategorySelect
        // The click lambda is remembered with the callback as key, so recompositions with the same
        // callback reuse one lambda instance.
        CategoryChip(
            category = "All",
            isSelected = selected,
            onClick = remember(onSelect) { { onSelect(null) } }
        )
    }
}
