/*
 * Hands the sync request straight to the repository, suspending until it returns.
 */
package app.catalog

suspend fun runChannelSyncJob(repository: ChannelRepository, request: ChannelSyncRequest) {
    repository.sync(request)
}
