/*
 * Fetches a channel page from epgDao, returning an empty list on any thrown error.
 */
package app.guide

internal suspend fun GuideViewModel.loadList(): List<TvChannel> = try {
    epgDao.getChannelsPage()
} catch (e: Throwable) {
    emptyList()
}
