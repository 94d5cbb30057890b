package app.player2

import kotlinx.coroutines.withTimeoutOrNull

/**
 * The fetch gets 3 seconds; a timeout or null result yields an empty list.
 */
internal suspend fun DelayedFetchCoroutine(
    vm: PlayerViewModel,
    epKey: String,
    wantPackageDaemon: Boolean,
    prewarmExtensionId: Int?,
    prewarmServerName: Int?,
): List<*> =
    withTimeoutOrNull(3_000) { StreamFetchTask(vm, epKey, wantPackageDaemon, prewarmExtensionId, prewarmServerName).run() }
        ?: emptyList<Any?>()
