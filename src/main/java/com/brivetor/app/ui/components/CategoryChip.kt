/*
 * Draws a Material 3 filter chip labeled with a category name, plus previews that show it. When
 * the chip is selected, it is tinted with a color that getCategoryColor picks from the lowercased
 * name. Unselected chips always use the theme's surface-variant colors, whatever the category. The
 * previews wrap the chips in IPTVAppTheme so the MaterialTheme lookups resolve to the app's color
 * scheme.
 */
package com.brivetor.app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brivetor.app.ui.theme.IPTVAppTheme
import com.brivetor.app.ui.theme.categoryDocumentary
import com.brivetor.app.ui.theme.categoryEntertainment
import com.brivetor.app.ui.theme.categoryKids
import com.brivetor.app.ui.theme.categoryMovies
import com.brivetor.app.ui.theme.categoryMusic
import com.brivetor.app.ui.theme.categoryNews
import com.brivetor.app.ui.theme.categorySports
import com.brivetor.app.ui.theme.primaryLight

/**
 * Filter chip for a category, tinted with the category's color when selected
 */
@Composable
fun CategoryChip(
    category: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The color is looked up again on each recomposition, using a plain string match.
    val categoryColor = getCategoryColor(category)

    // When selected, the chip's fill is the category color at alpha 0.2 and its label is the same
    // color at full opacity, so "Sports" shows categorySports text over a faint categorySports
    // background.
    FilterChip(
        selected = isSelected,
        onClick = onClick,
        label = {
            Text(
                text = category,
                style = MaterialTheme.typography.labelLarge
            )
        },
        modifier = modifier.padding(horizontal = 4.dp),
        colors = FilterChipDefaults.filterChipColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            selectedContainerColor = categoryColor.copy(alpha = 0.2f),
            selectedLabelColor = categoryColor
        )
    )
}

/**
 * Get color for category
 */
private fun getCategoryColor(category: String): Color {
    // Because String.lowercase() uses the root locale, "Movies" and "MOVIES" both match "movies".
    // Any name not listed, including "All" or an empty string, falls back to primaryLight.
    return when (category.lowercase()) {
        "movies" -> categoryMovies
        "sports" -> categorySports
        "kids" -> categoryKids
        "news" -> categoryNews
        "music" -> categoryMusic
        "entertainment" -> categoryEntertainment
        "documentary" -> categoryDocumentary
        else -> primaryLight
    }
}

/**
 * Preview for CategoryChip
 */
@Preview(showBackground = true)
@Composable
fun CategoryChipPreview() {
    IPTVAppTheme {
        CategoryChip(
            category = "Movies",
            isSelected = false,
            onClick = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
fun CategoryChipSelectedPreview() {
    IPTVAppTheme {
        CategoryChip(
            category = "Sports",
            isSelected = true,
            onClick = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
fun CategoryChipAllCategoriesPreview() {
    IPTVAppTheme {
        // The Row applies the Scaffold's content padding, passed in as it.
        androidx.compose.material3.Scaffold {
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.padding(it),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)
            ) {
                // "All" has no mapping, so its selected tint comes from primaryLight. Each chip
                // also pads itself 4dp on each side, so neighbouring labels end up 4 + 8 + 4 =
                // 16dp apart.
                CategoryChip(category = "All", isSelected = true, onClick = {})
                CategoryChip(category = "Movies", isSelected = false, onClick = {})
                CategoryChip(category = "Sports", isSelected = false, onClick = {})
            }
        }
    }
}
