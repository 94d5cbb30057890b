/*
 * Adapts TileComposables.runMenu to a one-argument function over MenuItem. The constructor
 * captures the view model, the selection callback and the menu state holders, and invoke passes
 * them with the chosen item added as the last argument.
 */
package app.multiview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class MultiviewRunMenuFunction(
    private val viewModel: MultiviewViewModel,
    private val onItemSelected: (MenuItem?) -> Unit,
    private val menuVisible: State<Boolean>,
    private val selectedItem: MutableState<Int?>,
    private val showDialog: MutableState<Boolean>,
    private val expanded: MutableState<Boolean>,
    private val scrollPosition: MutableState<Int>,
    private val pendingAction: MutableState<Boolean>,
) : Function1<MenuItem, Unit> {
    /**
     * Runs once per chosen item and keeps nothing of its own between calls.
     */
    override fun invoke(
        p0: MenuItem
    ) {
        TileComposables.runMenu(viewModel, onItemSelected, menuVisible, selectedItem, showDialog, expanded, scrollPosition, pendingAction, p0)}
}
