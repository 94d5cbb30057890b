/*
 * Lays out the trailer panel as a bordered column with a one-line title, an optional subtitle and
 * a lazy list of items whose content comes from ItemDefaults. invoke() must run inside
 * composition, and key events reach the remembered handler before any child sees them.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The screen contents: a bordered panel with the title, an optional subtitle and
 * the list of actions below them.
 */
internal class TrailerContent(
    private val position: Long,
    private val title: String,
    private val subtitle: String?,
    private val thumbnail: ItemList,
    private val onAction: (ScreenAction) -> Unit,
    private val theme: Callback,
    private val callback: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Built only on the first composition, so later changes to position do not reach the
        // handler.
        val keyHandler = remember { RecordingTap(position) }
        // The panel is kept between 380 and 520 dp wide, and its height is capped at 520 dp.
        Column(
            modifier = Modifier
                .onPreviewKeyEvent(keyHandler)
                .widthIn(min = 380.dp, max = 520.dp)
                .heightIn(max = 520.dp)
                .background(ThemeColors.panelBackground, ThemeShapes.panel)
                .border(1.dp, Color.White.copy(alpha = 0.1f), ThemeShapes.panel)
                .padding(22.dp)
        ) {
            Text(
                title,
                color = ThemeColors.titleText,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            // A null, empty or whitespace-only subtitle is left out entirely.
            if (!subtitle.isNullOrBlank()) {
                Text(
                    subtitle,
                    color = ThemeColors.subtitleText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            Spacer(Modifier.height(14.dp))

            val spacing = Arrangement.spacedBy(8.dp)
            // Rebuilt only when thumbnail or onAction change; a new theme or callback alone keeps
            // the old instance.
            val itemCallback = remember(thumbnail, onAction) {
                ItemDefaults(thumbnail, theme, onAction, callback)
            }
            // ItemDefaults is passed as the content lambda, so it has to be a LazyListScope.() ->
            // Unit that adds the rows.
            LazyColumn(
                verticalArrangement = spacing,
                content = itemCallback
            )
        }
    }
}
