/*
 * Renders one program row of a lazy list by index, formatting the start time with the two given
 * formats. Kind 0 picks tag 0 for both actions and any other kind picks 1; the two branches differ
 * only in that tag.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import java.text.SimpleDateFormat

internal class TrackListItemContent2(
    private val items: List<*>,
    private val selection: MutableState<*>,
    private val onSelect: Function1<*, *>,
    private val dateFormat: SimpleDateFormat,
    private val timeFormat: SimpleDateFormat,
    private val pendingState: MutableState<*>,
    private val kind: Int,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        val index = p2
        // An index outside items throws, as does an element that isn't an EpgProgram.
        val item = items[index] as app.catalog.EpgProgram
        val time = formatDateOrTime(dateFormat, timeFormat, item.startTimeMillis)
        if (kind == 0) {
            // Keyed on item and selection, so pendingState changes alone keep the earlier action.
            val primaryAction = remember(item, selection) { BranchLambda(item, pendingState, selection, 0) }
            val secondaryAction = remember(onSelect, item) { ProgramSelectCallback(onSelect, item, 0) }
            ItemHeader(item, time, primaryAction, secondaryAction)
        } else {
            val primaryAction = remember(item, selection) { BranchLambda(item, pendingState, selection, 1) }
            val secondaryAction = remember(onSelect, item) { ProgramSelectCallback(onSelect, item, 1) }
            ItemHeader(item, time, primaryAction, secondaryAction)
        }
    }
}
