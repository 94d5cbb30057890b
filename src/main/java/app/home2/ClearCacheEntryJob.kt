/*
 * Removes one key from the loader's pendingKeys while holding its mutex, and returns what remove
 * yields.
 */
package app.home2

internal class ClearCacheEntryJob(private val cache: KeyedLoader, private val key: String) {
    suspend fun run(): Any? {
        val loader = cache
        val key = key
        val mu = loader.mutex
        mu.lock()
        try {
            return loader.pendingKeys.remove(key)
        } finally {
            mu.unlock()
        }
    }
}
