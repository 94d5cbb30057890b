package app.home2

import app.sync2.ContinueWatchingItem

/**
 * Передаёт ключи элемента в watchProgressSyncRepository; если их нет — единственный contentKey.
 */
private suspend fun HomeViewModel.emitRows(item: ContinueWatchingItem) {
    // An empty sourceKeys list falls back to a one-key list.
    val raw = item.sourceKeys.ifEmpty { listOf(item.contentKey) }
    watchProgressSyncRepository.load(raw)
}
