package app.guide

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.catalog.Channel
import app.ui.PickerRowLazyRowContent

/**
 * Content of the guide's channel LazyColumn. It has one item for each row of [uiState], and
 * the item keys come from [channels].
 */
class ChannelListContent(
    private val uiState: MutableState<TvGuideUiState>,
    private val channels: List<Channel>,
    private val items: List<GuideRow>,
    private val isFavorites: Boolean,
    private val listStyle: ListStyle,
    private val spacing: Float,
    private val listState: MutableIntState,
    private val selectedItemState: MutableState<Int>,
) : (LazyListScope) -> Unit {

    override fun invoke(o: LazyListScope) {
        // Reading uiState.value here makes the item count follow each new rows list when the
        // content is rebuilt.
        val rows = uiState.value.rows

        // Compose requires lazy list keys to be unique, so the keys built from channels must not
        // repeat.
        o.items(
            count = rows.size,
            key = PickerRowLazyRowContent(channels, 1),
        ) { index ->
            ParamStatement(items, isFavorites, listStyle, spacing, uiState, listState, selectedItemState, index)
        }
    }
}
