package app.recording.settings

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Reloads the storage-related settings and writes them to the state in one update, so the UI never
 * sees a half-refreshed mix. Failures in the count and prune calls are swallowed, so the rest
 * still runs.
 */
internal suspend fun RecordingViewModel.storageRefresh() {
    // The returned count is not used.
    runCatching { repository.activeRecordingCount() }
    runCatching { withContext(Dispatchers.IO) { repository.pruneLocalRecordings() } }
    val destinations = storage.getDestinations()
    val chosen = storage.getSelectedDestination()
    val startMin = appPreferences.readIntSafe(2, "recording_pad_start")
    val endMin = appPreferences.readIntSafe(5, "recording_pad_end")
    // Without a chosen destination the value is 0, so space counts as insufficient. A negative
    // value counts as enough. Otherwise at least 200 MiB (209715200 bytes) is needed.
    val hasRoom = (chosen?.freeBytes ?: 0L).let { it < 0 || it >= 200 * 1024 * 1024 }
    val canPickFolder = runCatching {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        // A resolving package whose name contains "frameworkpackagestubs" counts as having no
        // folder picker, and so does any exception.
        val pkg = storage.context.packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName.orEmpty()
        pkg.isNotBlank() && !pkg.contains("frameworkpackagestubs", ignoreCase = true)
    }.getOrDefault(false)
    val evictOldest = appPreferences.devicePrefs.getBoolean("recording_delete_oldest", false)
    val smbConfig = networkShare.loadConfig()
    state.update { it.copy(
        evictOldest = evictOldest,
        destinations = destinations,
        chosenDestination = chosen,
        smbConfig = smbConfig,
        startPadMinutes = startMin,
        endPadMinutes = endMin,
        hasEnoughSpace = hasRoom,
        canPickFolder = canPickFolder,
    ) }
}
