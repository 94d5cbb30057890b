/*
 * Runs a full page fetch for the given channel and programme key, with refreshOnly turned off.
 */
package app.guide

import app.catalog.Channel
import app.catalog.EpgProgram

class GuideReloadContinuation(
    private val guideId: Channel,
    private val loadKey: EpgProgram,
    private val repository: GuideViewModel,
) {

    suspend fun run() {
        repository.fetchPages(guideId, loadKey, refreshOnly = false)
    }
}
