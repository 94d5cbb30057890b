/*
 * Serialises the current profile's favourite channel keys and custom groups into one JSON string.
 * It writes the string to whichever of two preference stores owns the snapshot key. Any exception
 * is swallowed, so a failed save leaves the earlier snapshot in place.
 */
package app.sync2

import org.json.JSONArray
import org.json.JSONObject

class UserDataSnapshotSaver(
    private val appDependencies: AppDependencies,
) {
    suspend operator fun invoke() {
        kotlin.runCatching {
            val favs = appDependencies.libraryRepository.getFavoriteChannelKeys()
            val profileId = appDependencies.profiles.getCurrentProfileId()
            // Without a group DAO nothing is saved, not even favourites.
            val groupDao = appDependencies.customGroupDao ?: return@runCatching
            val groupsJson = groupDao.getGroups(profileId).map { group ->
                JSONObject().apply {
                    put("name", group.name)
                    put("position", group.position)
                    put("members", JSONArray(groupDao.getGroupChannelKeys(group.id)))
                }
            }
            val json = JSONObject().apply {
                put("favourites", JSONArray(favs))
                put("groups", JSONArray(groupsJson))
                put("savedAt", System.currentTimeMillis())
            }.toString()
            with(appDependencies.appPreferences.profilePrefs) {
                val editor = device.edit()
                // When both stores are the same object they share one editor, so one `apply`
                // commits everything and no second editor can overwrite it.
                val secondaryEditor = if (secondaryPrefs === device) editor else secondaryPrefs.edit()
                // the key decides which of the two stores receives the value
                (if (prefsFor("user_data_snapshot") === device) editor else secondaryEditor).putString("user_data_snapshot", json)
                editor.apply()
                // The second editor is applied only when it is a separate store.
                if (secondaryEditor !== editor) secondaryEditor.apply()
            }
        }
    }
}
