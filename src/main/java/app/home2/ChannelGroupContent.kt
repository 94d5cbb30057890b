/*
 * Renders the list entry at index as a LabeledIcon from its label, icon and click triple,
 * highlighted only when showLiveTag is set.
 */
package app.home2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun LazyItemScope.ChannelGroupContent(
    index: Int,
    items: ArrayList<Triple<String, Painter, () -> Unit>>,
    showLiveTag: Boolean
) {
    val (label, icon, onClick) = items[index]
    // The highlight requires an exact match with the "Live TV" label.
    LabeledIcon(onClick, label, icon, highlighted = showLiveTag && label == "Live TV")
}
