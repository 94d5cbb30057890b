package app.sync2

import android.util.Log
import app.core.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pulls this device's settings snapshot from the server and applies it when it is newer
 * than both the last applied snapshot and the last local change. Errors are ignored.
 */
internal suspend fun remoteSettingsSync(owner: CustomGroupSyncRepository) {
    try {
        val deviceId = owner.devicePairingRepository.deviceId()?.takeIf { it.isNotBlank() } ?: return
        val prefs = owner.api.getPrefs(deviceId)
        val payload = prefs.payload?.takeIf { it.isNotBlank() } ?: return
        // Only snapshots newer than the last applied one are considered, so an equal timestamp is
        // skipped.
        if (prefs.updatedAtMillis <= AppPreferences.readLongSafe("remote_settings_synced_at", 0L, owner.appPreferences.profilePrefs)) return
        // A local change at least as new as the server's copy wins over it.
        if (prefs.updatedAtMillis <= AppPreferences.readLongSafe("remote_settings_changed_at", 0L, owner.appPreferences.profilePrefs)) {
            Log.i("RemoteSettings", "kept this box's own copy: changed at " +
                "${AppPreferences.readLongSafe("remote_settings_changed_at", 0L, owner.appPreferences.profilePrefs)}, the server's is from ${prefs.updatedAtMillis}")
            // Record the server's snapshot as seen, then push the local copy.
            owner.appPreferences.profilePrefs.edit().putLong("remote_settings_synced_at", prefs.updatedAtMillis).apply()
            withContext(Dispatchers.IO) { owner.pushRemoteSettings() }
            return
        }
        // Set for the import; the finally clears it even when parsing or importing fails.
        owner.isRefreshing = true
        try {
            // A malformed payload throws here and is swallowed below. synced_at stays unchanged,
            // so the same snapshot is retried.
            val root = JSONObject(payload)

            root.optJSONObject("settings")?.let { settingsJson ->
                val map = linkedMapOf<String, Any?>()
                val keys = settingsJson.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val raw = settingsJson.get(key)
                    // JSON arrays become lists of strings.
                    val value = if (raw is JSONArray) {
                        (0 until raw.length()).map { raw.optString(it) }
                    } else raw
                    map[key] = value
                }
                owner.appPreferences.importSettings(map)
            }

            root.optJSONArray("groups")?.let { owner.importCustomGroups(it) }
            // Mark this snapshot as applied.
            // This is written only after both imports succeed, so a failed import is retried on the
            // next sync.
            owner.appPreferences.profilePrefs.edit().putLong("remote_settings_synced_at", prefs.updatedAtMillis).apply()
            Log.i("RemoteSettings", "applied the server's copy from ${prefs.updatedAtMillis}")
        } finally {
            owner.isRefreshing = false
        }
    } catch (_: Throwable) {
        // Any failure leaves the local settings as they are.
    }
}
