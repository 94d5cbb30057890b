package app.playlist

import androidx.compose.runtime.MutableState
import app.sync.toKeyString

/**
 * Two list actions, chosen by the constructor that is used:
 *  - kind 0: checks an entered PIN `(code: String)`. A wrong code sets the error state. A
 *    correct one clears it and, if a selection was waiting for the unlock, unlocks the
 *    restrictions, applies that selection, clears the pending slot and drops the PIN prompt.
 *  - kind 1: move — (offset: Int). Moves the selected channel by the offset, clamped to the
 *    list, saves the new order (under the favorites row when one is selected, otherwise for
 *    the playlist) and resorts the loaded channels in the state to match the new order.
 */
internal class ChannelListActions private constructor(
    private val kind: Int,
    private val state: MutableState<Any?>,
    private val viewModel: LiveTvViewModel,
) : Function1<Any?, Unit> {

    /**
     * This parameter order (state first) selects kind 1, the move action.
     */
    constructor(state: MutableState<Any?>, viewModel: LiveTvViewModel) : this(1, state, viewModel)

    /**
     * This parameter order (view model first) selects kind 0, the PIN check.
     */
    constructor(viewModel: LiveTvViewModel, state: MutableState<Any?>) : this(0, state, viewModel)

    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val code = o as String
                val prefs = viewModel.appPreferences
                if (prefs.verifyPin(code)) {
                    state.value = false
                    val pending = viewModel.pendingLockedKey.value
                    if (pending != null) {
                        // Restrictions unlock only when a selection was waiting. A correct PIN
                        // with nothing pending just clears the error flag.
                        prefs.unlockRestrictions()
                        viewModel.pendingLockedKey.value = null
                        viewModel.selectedKey.value = pending
                        viewModel.uiState.value = viewModel.uiState.value.copy(pinPrompt = null)
                    }
                } else {
                    state.value = true
                }
            }
            else -> {
                val delta = o as Int
                val selectedKey = state.value as String? ?: return
                val keys = viewModel.uiState.value.channels.map { it.toKeyString() }
                // No selection, or a key not among the loaded channels, leaves the order
                // unchanged.
                val from = keys.indexOf(selectedKey).takeIf { it >= 0 } ?: return
                // With four channels and from = 1, an offset of -5 gives 0 and an offset of +5
                // gives 3.
                val to = (delta + from).coerceIn(0, keys.lastIndex)
                if (to == from) return
                // Moving [a, b, c, d] from 1 to 3 gives [a, c, d, b].
                val newKeys = keys.toMutableList().also { it.add(to, it.removeAt(from)) }
                // A selected favorites row keeps its own order; otherwise the playlist order is saved.
                val orderPlaylistId = (viewModel.selectedChannelItem.value as? GroupRow)
                    ?.takeIf { it.kind == PlaylistEntryType.FAVORITES }?.id
                val prefs = viewModel.appPreferences
                if (orderPlaylistId == null) {
                    prefs.saveFavoriteOrder(viewModel.playlistId, newKeys)
                } else {
                    // The key may belong to either preferences file; write through the one that owns it.
                    val store = prefs.store
                    val primary = store.primary
                    val editor = primary.edit()
                    val secondary = store.secondary
                    // When both preferences files are the same object they share one editor, so
                    // that file gets a single set of changes.
                    val secondaryEditor = if (secondary === primary) editor else secondary.edit()
                    val key = "favorite_row_order_$orderPlaylistId"
                    val value = newKeys.joinToString("\n")
                    (if (store.preferencesFor(key) === primary) editor else secondaryEditor).putString(key, value)
                    // Both editors are applied. The one not written to carries no change.
                    editor.apply()
                    if (secondaryEditor !== editor) {
                        secondaryEditor.apply()
                    }
                }
                // Immediate feedback in the state: resort the loaded channels to the new visible order.
                val byKey = viewModel.uiState.value.channels.associateBy { it.toKeyString() }
                val current = viewModel.uiState.value
                // Keys with no loaded channel are dropped from the resorted list.
                viewModel.uiState.value = current.copy(
                    channels = newKeys.mapNotNull(byKey::get),
                )
            }
        }
    }
}
