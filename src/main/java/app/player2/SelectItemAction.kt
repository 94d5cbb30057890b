package app.player2

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusState

internal class SelectItemAction(
    val index: Int,
    val selectedIndex: MutableIntState,
    val variant: Int,
) : (FocusState) -> Unit {

    // Both variants select the item once it gains focus
    override fun invoke(state: FocusState) {
        // Losing focus writes nothing, so the last focused item stays selected.
        if (state.isFocused) {
            selectedIndex.intValue = index
        }
    }
}
