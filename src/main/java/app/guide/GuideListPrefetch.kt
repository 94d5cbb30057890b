/*
 * Skips the prefetch when the guide list is empty; otherwise it prefetches using the source and
 * page number.
 */
package app.guide

class GuideListPrefetch(
    private val guideIds: List<GuideGroupRow>,
    private val source: ChannelSource,
    private val pageNumber: Int,
) {

    suspend fun run() {
        if (guideIds.isEmpty()) return
        prefetchGuide(source, pageNumber)
    }
}
