/*
 * Builds the sources sheet. Callers wrap each playable stream in a SourceItem, with sourceBadge
 * supplying its badge, and gather items into SourceGroups. SourcesSheet draws the groups over a
 * dimmed full-screen backdrop. Each group contributes a header, a shimmer placeholder only while
 * it is loading and still empty, and one SourceRow per item. Rows track their own focus to swap
 * colours, a click calls the item's onClick, and Back calls onDismiss.
 */
package app.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.sync2.AddonStream
import app.ui.theme.AppColors
import app.ui.theme.AppShapes
import java.util.Locale

/** One playable choice of the sources sheet. */
data class SourceItem(val id: String, val title: String, val subtitle: String?, val badge: String?, val onClick: () -> Unit)

/** A titled group of the sheet; [loading] shows a waiting row while the group has no items yet. */
data class SourceGroup(val title: String, val items: List<SourceItem>, val loading: Boolean)

/** The resolution named in a source's text, such as "2160p" or "4K" (as "4K"), or null. */
fun qualityLabel(text: String): String? {
    /**
     * Uppercasing with Locale.ROOT makes matching case-insensitive and independent of the device
     * language, so "4k" and "uhd" match as well.
     */
    val upper = text.uppercase(Locale.ROOT)
    /**
     * Tests run from highest to lowest and the first hit wins, so text holding both "2160" and
     * "1080" gives "4K". Matches are plain substrings, so "720" anywhere gives "720p". The 4K
     * regex needs word boundaries: "WEB 4K HDR" matches, but "14K" and "4KHDR" do not.
     */
    return when {
        "2160" in upper || Regex("\\b4K\\b").containsMatchIn(upper) || "UHD" in upper -> "4K"
        "1080" in upper -> "1080p"
        "720" in upper -> "720p"
        "480" in upper -> "480p"
        else -> null
    }
}

/** The badge of an addon stream: its resolution, else its size in GB. */
fun sourceBadge(source: AddonStream): String? =
    qualityLabel(source.label + " " + source.detail.orEmpty())
        ?: source.sizeBytes?.takeIf { it > 0 }?.let { String.format(Locale.ROOT, "%.1f GB", it / 1_073_741_824.0) }

/** A full-screen sheet listing the [groups] of sources to play [title] from; Back closes it. */
@Composable
fun SourcesSheet(title: String, subtitle: String, groups: List<SourceGroup>, onDismiss: () -> Unit) {
    // Registered while the sheet is composed, so the system Back press calls onDismiss instead of
    // reaching the screen underneath.
    BackHandler { onDismiss() }
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.8f)),
        contentAlignment = Alignment.Center,
    ) {
        // Content is capped at 640 dp wide and the list at 480 dp tall, so long source lists
        // scroll inside the sheet.
        Column(modifier = Modifier.widthIn(max = 640.dp).fillMaxWidth().padding(24.dp)) {
            Text(text = title, color = AppColors.textPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
            Text(text = subtitle, modifier = Modifier.padding(bottom = 12.dp), color = AppColors.textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            LazyColumn(modifier = Modifier.heightIn(max = 480.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Entries are emitted flat, in group order: header, optional placeholder, then
                // item rows.
                for (group in groups) {
                    item { Text(text = group.title, modifier = Modifier.padding(top = 10.dp), color = AppColors.accent, fontWeight = FontWeight.SemiBold) }
                    // The placeholder disappears as soon as any item arrives, even while loading
                    // is still true.
                    if (group.loading && group.items.isEmpty()) {
                        item { Box(modifier = Modifier.fillMaxWidth().height(44.dp).clip(AppShapes.card).shimmer()) }
                    }
                    // SourceItem.id is not passed as a key, so rows are identified by their
                    // position in the list.
                    items(group.items) { SourceRow(it) }
                }
            }
        }
    }
}

@Composable
private fun SourceRow(item: SourceItem) {
    // The same source is handed to clickable below, so the collected focus state reflects this
    // row.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppShapes.card)
            .background(if (focused) AppColors.accent else Color.White.copy(alpha = 0.08f))
            .clickable(interactionSource = interactionSource, indication = null, onClick = item.onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        item.badge?.let {
            Text(text = it, modifier = Modifier.padding(end = 12.dp), color = if (focused) Color.Black else AppColors.accent, fontWeight = FontWeight.Bold)
        }
        Column {
            Text(text = item.title, color = if (focused) Color.Black else AppColors.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A null or blank subtitle is skipped, so no empty second line is drawn.
            item.subtitle?.takeIf { it.isNotBlank() }?.let {
                Text(text = it, color = if (focused) Color.Black else AppColors.textSecondary, maxLines = 2, overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
