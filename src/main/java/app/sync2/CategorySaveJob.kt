/*
 * Saves one category's content for a playlist while holding a shared mutex, then records a
 * progress entry and evicts the repository's oldest entry. Jobs that share the same Mutex
 * therefore save and count one at a time.
 */
package app.sync2

import com.brivetor.app.data.local.entity.CategoryEntity
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class CategorySaveJob(
    private val lock: Mutex,
    private val playlist: StalkerPlaylist,
    private val contentType: ContentType,
    private val category: CategoryEntity,
    private val repository: ChannelRepository,
    private val counterRef: AtomicInteger,
    private val eventList: List<Any?>,
) {

    suspend operator fun invoke() {
        lock.lock()
        try {
            // For playlist 7 and category 12 the key reads 7|<type name>|12.
            val categoryKey = "${playlist.id}|${contentType.name}|${category.id}"
            // A failed save is ignored; the progress entry is recorded either way.
            runCatching {
                withContext(Dispatchers.IO) {
                    SaveCategoryContent(
                        repository, playlist.id, categoryKey,
                        contentType, true, category.id,
                    )()
                }
            }
            // The entry is keyed by playlist id, so each job replaces the previous one; it holds
            // the shared counter after increment and the event list size.
            repository.lastUsedByKey[playlist.id] =
                PlaylistGroupCounts(playlist.id, contentType, counterRef.incrementAndGet(), eventList.size)
            repository.evictOldestEntry()
        } finally {
            lock.unlock()
        }
    }
}
