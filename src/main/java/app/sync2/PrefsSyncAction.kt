package app.sync2

import com.brivetor.app.data.remote.dto.PrefsPushRequest
import org.json.JSONArray
import org.json.JSONObject

class PrefsSyncAction(private val repository: CustomGroupRepository2) {
    suspend fun run() {
        // Any failure is dropped, so the synced time is stored only when the push returns
        // normally.
        runCatching {
            // A blank panel id ends the run before anything is sent.
            val panelId = repository.account.store.getPanelId().ifBlank { null } ?: return
            val now = System.currentTimeMillis()
            val blob = JSONObject()
            val appSettings = repository.appPreferences.getAllUnsyncedPrefs()
            blob.put("settings", JSONObject(appSettings.mapValues { (_, v) ->
                when (v) { is Collection<*> -> JSONArray(v.map { it?.toString() }); else -> v } }))
            val groups = repository.customGroupDao.getGroups(repository.profiles.activeProfileId())
            blob.put("groups", JSONArray(groups.map { g ->
                JSONObject().apply {
                    put("name", g.name)
                    put("position", g.position)
                    put("members", JSONArray(repository.customGroupDao.getMembers(g.id)))
                }
            }))
            // The same now is sent and stored locally.
            repository.api.pushPrefs(PrefsPushRequest(panelId, blob.toString(), now))
            val pp = repository.appPreferences.profilePrefs
            // Write through the editor of whichever store owns the key, then apply both editors.
            val write = pp.devicePrefs.edit()
            val deviceWrite = if (pp.secondaryPrefs === pp.devicePrefs) write else pp.secondaryPrefs.edit()
            val primaryWrite = if (pp.prefsFor("remote_settings_synced_at") === pp.devicePrefs) write else deviceWrite
            primaryWrite.putLong("remote_settings_synced_at", now)
            write.apply()
            if (deviceWrite !== write) deviceWrite.apply()
        }
    }
}
