/*
 * Delegates to the view model's pending guide fetch for one channel.
 */
package app.guide

import app.catalog.Channel

class PendingGuideFetch(
    private val repository: GuideViewModel,
    private val guideId: Channel,
) {

    suspend fun run() = repository.fetchPendingGuide(guideId)
}
