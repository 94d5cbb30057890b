package app.player2

/**
 * Refreshes the player state for [key] once, using the engine's current UI state.
 */
internal class PlayerStateRefresh(
    private val repository: PlayerViewModel,
    private val key: String,
) {
    suspend operator fun invoke() {
        // Reads uiState.value at call time, so refresh uses the latest state.
        repository.refreshState(repository.uiState.value, key, true)
    }

}
