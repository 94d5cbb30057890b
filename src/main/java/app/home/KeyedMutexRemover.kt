/*
 * Removes one key from the shared entries map while holding its mutex, so concurrent callers
 * remove one at a time.
 */
package app.home

import kotlinx.coroutines.sync.withLock

/**
 * Removes [key] under [DisplayCapabilities]'s mutex and returns the removed value.
 */
internal suspend fun KeyedMutexRemover(store: DisplayCapabilities, key: String): Any? = store.mutex.withLock {
    store.entries.remove(key)
}
