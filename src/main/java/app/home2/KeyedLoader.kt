package app.home2

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * Runs a load at most once per key, skipping keys that are in flight or already done.
 */
class KeyedLoader {

    /**
     * Cap on completedKeys. For example, the 33rd completed key evicts the oldest, which may then
     * load again.
     */
    private val loadOnce = 32
    private val semaphore = Semaphore(permits = 2)

    private val mutex = Mutex()
    private val pendingKeys = LinkedHashSet<String>()

    // Completed keys in insertion order; the oldest is evicted first
    private val completedKeys = LinkedHashSet<String>()

    suspend fun loadOnce(key: String, check: DownloadCheckContinuation) {
        if (key.isBlank()) return

        val shouldLoad = mutex.withLock {
            // This return leaves loadOnce itself; withLock still releases the mutex.
            if (completedKeys.contains(key)) return
            // Dedupe in-flight requests
            if (pendingKeys.contains(key)) return
            pendingKeys.add(key)
            true
        }

        if (!shouldLoad) return

        try {
            semaphore.withPermit {
                val didLoad = check()
                // Ensure coroutine is still active before updating caches
                coroutineContext.ensureActive()

                // A false result leaves the key unmarked, so a later call retries it.
                if (didLoad) {
                    mutex.withLock {
                        // Mark completed, evicting the oldest entries
                        completedKeys.add(key)
                        while (completedKeys.size > loadOnce) {
                            val iter = completedKeys.iterator()
                            if (iter.hasNext()) {
                                iter.next()
                                iter.remove()
                            }
                        }
                    }
                }
            }
        } finally {
            // Clear the in-flight mark even when cancelled
            withContext(NonCancellable) {
                // Without NonCancellable, withLock could throw in a cancelled coroutine and leave
                // the key pending forever.
                mutex.withLock { pendingKeys.remove(key) }
            }
        }
    }
}
