package app.sync2

import com.brivetor.app.data.remote.dto.ProfilesPushRequest
import com.brivetor.app.data.remote.dto.RemoteProfileDto

/** Pushes the on-device profile list (id, name, avatar) as-is to the API.
 *  No-op when the device isn't paired ([readDeviceId] null). */
class ProfilePushSync(private val owner: DevicePairingManager) {
    /** Push the current list. No-op when unpaired; a failure is ignored. */
    suspend fun run() {
        // Any exception, including one from the API call, is swallowed here.
        runCatching {
            // The return leaves run() itself, so an unpaired device sends nothing and keeps its
            // old timestamp.
            val deviceId = owner.readDeviceId() ?: return
            // One value is sent as updatedAt and stored locally, so both times match.
            val pushedAt = System.currentTimeMillis()
            owner.api
                .pushProfiles(
                    ProfilesPushRequest(
                        token = deviceId,
                        profiles =
                            owner.profileDao.getAllProfiles().map {
                                RemoteProfileDto(
                                    id = it.id,
                                    name = it.name,
                                    avatarKey = it.avatarKey,
                                    avatarUrl = it.avatarUrl,
                                    kind = it.kind,
                                    position = it.position,
                                    createdAtMillis = it.createdAtMillis
                                )
                            },
                        updatedAtMillis = pushedAt
                    )
                )
            // This is reached only when the push did not throw.
            owner.appPreferences.profilePrefs.edit().putLong("profiles_synced_at", pushedAt).apply()
        }
    }
}
