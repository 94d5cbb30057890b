/*
 * Runs three suspending steps for one addon in order, each starting only after the previous one
 * returns.
 */
package app.settings

internal class AddonPersistTask(
    private val viewModel: HomeViewModel,
    private val addonId: String,
    private val addonName: String,
) {

    suspend fun run() {
        val v = viewModel
        val repo = v.epgRepository
        repo.syncUrl(addonId)
        v.removeRecentItem(addonId)
        repo.enqueueLink(v.playlistId, addonName)
    }
}
