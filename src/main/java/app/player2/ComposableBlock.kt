/*
 * Renders one of two Compose contents, picked by the variant that the chosen constructor stores.
 * Built from a PlayerUiState, it shows a primary pane and a secondary pane. They sit side by side
 * in a Row when the BoxWithConstraints scope is at least 820 dp wide, and are stacked in a Column
 * otherwise. Built from a callback, it shows a selectable list item that is clicked through a
 * CallbackAction. The casts in invoke depend on the private constructor pairing variant 0 with a
 * state and variant 1 with a callback, and variant 0 also needs a BoxWithConstraintsScope.
 */
package app.player2

import android.support.v4.media.session.PlayerPanel
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.widgets.SelectableListItem

internal class ComposableBlock private constructor(
    private val variant: Int,
    val flag: Boolean,
    val source: Any?,
) {

    constructor(callback: (Any?) -> Unit, flag: Boolean) : this(1, flag, callback)

    constructor(source: PlayerUiState, flag: Boolean) : this(0, flag, source)

    @Composable
    operator fun invoke(scope: Any) {
        when (variant) {
            0 -> {
                val box = scope as BoxWithConstraintsScope
                val state = source as PlayerUiState
                if (box.maxWidth >= 820.dp) {
                    // Wide layout: both panes share the largest measured height
                    val density = LocalDensity.current
                    val maxWidth = box.maxWidth
                    // A change in any of these keys gives a fresh state that starts at 0, so the
                    // shared height is measured again for new content, width or density instead of
                    // keeping the old value.
                    val paneHeight = remember(state.description, state.episodeTitle, maxWidth, density, flag) {
                        mutableIntStateOf(0)
                    }
                    // The measured pixel height becomes a dp minimum; on the first frame it is 0
                    // dp, so there is no minimum yet.
                    val minHeight = Modifier.heightIn(min = with(density) { paneHeight.intValue.toDp() })
                    // Keyed on paneHeight, so a new tracker is built whenever the state above is
                    // recreated; both panes share this one modifier and report into the same
                    // state.
                    val tracker = remember(paneHeight) { PaneHeightTracker(paneHeight, 0) }
                    val paneModifier = minHeight.onSizeChanged(tracker)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        // The weights split the width left after the 14 dp gap: at 1000 dp, 986 dp
                        // remain, so the panes get about 364.8 dp and 621.2 dp.
                        PlayerPanel(Modifier.weight(0.37f).then(paneModifier)) {
                            PrimaryPane(state, flag, 0).Content()
                        }
                        PlayerPanel(Modifier.weight(0.63f).then(paneModifier)) {
                            SecondaryPane(state, 0).Content()
                        }
                    }
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        PlayerPanel(Modifier.fillMaxWidth()) {
                            // The narrow layout passes 1 as the last pane argument, where the wide
                            // layout passes 0.
                            PrimaryPane(state, flag, 1).Content()
                        }
                        PlayerPanel(Modifier.fillMaxWidth()) {
                            SecondaryPane(state, 1).Content()
                        }
                    }
                }
            }
            else -> {
                val callback = source as (Any?) -> Unit
                // Remembered against the callback, so the action is rebuilt only when a different
                // callback instance arrives.
                val onClick = remember(callback) { CallbackAction(0, callback) }
                // The flag is inverted here, so a true flag passes false as the first argument.
                SelectableListItem(!flag, onClick, PlayerItemLabels.headline)
            }
        }
    }
}
