/*
 * Mirrors the server's profile list only when a device id exists, the list is non-empty and its
 * timestamp is newer than the one stored. It then writes each remote profile, deletes local ones
 * no longer listed, and points the selected profile back to 1 if it vanished. The new timestamp is
 * saved last.
 */
package app.sync2

import app.core.AppPreferences
import com.brivetor.app.data.local.entity.ProfileEntity

/** Pulls the remote profile list and mirrors it into the local profile table; failures are swallowed. */
class ProfileSyncJob(private val manager: DevicePairingManager) {
    suspend fun run() {
        // A return inside this inline block leaves run itself, and any exception is caught and
        // dropped.
        runCatching {
            val deviceId = manager.readDeviceId() ?: return
            val response = manager.api.getProfiles(deviceId)
            if (response.profiles.isEmpty()) return
            // An equal or older timestamp means this list was already applied, so nothing is
            // written.
            if (response.updatedAtMillis <= AppPreferences.readLongSafe("profiles_synced_at", 0L, manager.appPreferences.profilePrefs)) return
            // isPaired stays true only while the writes run; the finally block clears it even when
            // a DAO call throws.
            manager.isPaired = true
            try {
                val currentById = manager.profileDao.getAllProfiles().associateBy { it.id }
                response.profiles.forEach { dto ->
                    val current = currentById[dto.id]
                    // createdAtMillis keeps the local value if one exists, else the remote value
                    // when positive, else the current time.
                    manager.profileDao.insertProfile(ProfileEntity(
                        id = dto.id,
                        name = dto.name,
                        avatarKey = dto.avatarKey,
                        avatarUrl = dto.avatarUrl,
                        kind = dto.kind,
                        position = dto.position,
                        createdAtMillis = current?.createdAtMillis ?: dto.createdAtMillis.takeIf{it > 0L} ?: System.currentTimeMillis(),
                    ))
                }
                val remoteIds = response.profiles.map{it.id}.toSet()
                // Profile 1 is the fallback profile and is never removed.
                currentById.keys.filterNot{it in remoteIds || it == 1L}.forEach{id ->
                    manager.profileDao.deleteProfileWithData(id)
                }
                val selectedProfileId = AppPreferences.readLongSafe("current_profile_id", 1L, manager.appPreferences.devicePrefs)
                if (manager.profileDao.getProfileById(selectedProfileId) == null) {
                    manager.appPreferences.devicePrefs.edit().putLong("current_profile_id", 1L).apply()
                }
                // Stored only after every write succeeds, so a pass that throws is retried on the
                // next run.
                manager.appPreferences.profilePrefs.edit().putLong("profiles_synced_at", response.updatedAtMillis).apply()
            } finally {
                manager.isPaired = false
            }
        }
    }
}
