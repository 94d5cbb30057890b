/*
 * Renders the chip for the category at a given index. It marks the chip selected when that
 * category equals the current selection, and reports that category on click.
 */
package com.brivetor.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brivetor.app.ui.components.CategoryChip

class CategoryFilterRowItemContent(
    private val items: List<String>,
    private val selectedCategory: String?,
    private val onCategorySelect: (String?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index]
        // This is string equality, so a null selection matches none of these chips.
        val selected = selectedCategory == category
        val onSelect = onCategorySelect
        // The lambda is keyed on both the callback and the category, so a slot reused for a
        // different category gets a new lambda rather than reporting the old one.
        CategoryChip(
            category = category,
            isSelected = selected,
            onClick = remember(onSelect, category) {
              { onSelect(category) }
            }
        )
    }

}
