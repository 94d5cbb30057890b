/*
 * Renders the guide row at the given index and marks it selected when the index matches
 * selectedIndex.
 */
package app.guide

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun GuideListItemContent(
    guides: List<GuideGroupRow>,
    selectedIndex: Int,
    onPick: (Int) -> Unit,
    index: Int,
) {
    val row = guides[index]
    // Keying on onPick and index reuses one click lambda until either of them changes.
    val onClick = remember(onPick, index) { { onPick(index) } }
    CategoryStatements(row, selectedIndex == index, onClick)
}
