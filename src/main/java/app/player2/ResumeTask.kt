/*
 * Sends each preference change to the player for as long as collection runs.
 */
package app.player2

class ResumeTask(
    private val player: LivePlayer,
) {
    suspend operator fun invoke() {
        player.preferences.changes.collect { player.onPreferencesChanged(it) }
    }
}
