/*
 * Collects owner.updates, passed through f with 3000L, into StoreCollector(owner, 3).
 */
package app.catalog

import U4.f

class DelayedFetch(
    private val owner: CacheStore<RedditRepository.FeedCache, List<RedditPost>>,
) {
    suspend fun fetchAfterDelay() {
        owner.updates.f(3000L).collect(StoreCollector(owner, 3))
    }
}
