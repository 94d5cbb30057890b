/*
 * Builds one JSON blob of exported app settings and the current profile's custom groups with their
 * member channel keys, pushes it for this device, and records the push time; any exception ends
 * run() silently.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.PrefsPushRequest
import org.json.JSONArray
import org.json.JSONObject

class PrefsSyncAction(private val repository: CustomGroupSyncRepository) {
    suspend fun run() {
        runCatching {
            // The return leaves run() entirely when there is no device id, so nothing is pushed.
            val panelId = repository.devicePairingRepository.deviceId().ifBlank { null } ?: return
            val now = System.currentTimeMillis()
            val blob = JSONObject()
            val appSettings = repository.appPreferences.exportSettings()
            // Collection settings become JSON arrays of strings; other values are put as they are.
            blob.put("settings", JSONObject(appSettings.mapValues { (_, value) ->
                when (value) { is Collection<*> -> JSONArray(value.map { it?.toString() }); else -> value } }))
            val groups = repository.customGroupDao.getGroups(repository.profiles.getCurrentProfileId())
            blob.put("groups", JSONArray(groups.map { group ->
                JSONObject().apply {
                    put("name", group.name)
                    put("position", group.position)
                    put("members", JSONArray(repository.customGroupDao.getGroupChannelKeys(group.id)))
                }
            }))
            repository.api.pushPrefs(PrefsPushRequest(panelId, blob.toString(), now))
            // Reached only if pushPrefs did not throw.
            repository.appPreferences.profilePrefs.edit().putLong("remote_settings_synced_at", now).apply()
        }
    }
}
