/*
 * Depending on rebuild, either starts a sync on the view model or calls clearAll on its itemDao.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

class CountRefreshAction(
    private val rebuild: Boolean,
    private val onRefresh: HomeViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (rebuild) {
            onRefresh.startSync()
            return
        }
        // Any exception thrown by clearAll is caught and dropped.
        runCatching { onRefresh.itemDao.clearAll() }
    }
}
