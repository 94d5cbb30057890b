/*
 * Feeds each custom group list the repository emits into a LiveFeedCollector.
 */
package app.groups

import app.collectors.LiveFeedCollector

suspend fun collectLiveFeedJob(viewModel: GroupViewModel) {
    viewModel.customGroupRepository.observeGroups().collect(LiveFeedCollector(4, viewModel))
}
