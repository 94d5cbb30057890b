/*
 * Imports server custom groups into the current profile and signals when profile settings change
 * so they can be pushed. importCustomGroups writes each group, then its channel links under the id
 * returned for that group. The preference listener emits into changes only while isRefreshing is
 * false, and nothing is emitted until registerPreferenceListener has been called.
 * pushRemoteSettings hands its work to PrefsSyncAction.
 */
package app.sync2

import android.content.SharedPreferences
import app.core.AppPreferences
import app.data.query.CustomGroupDao
import app.network2.DeviceApi
import com.brivetor.app.data.local.entity.CustomGroupChannelEntity
import com.brivetor.app.data.local.entity.CustomGroupEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONArray

@Singleton
class CustomGroupSyncRepository @Inject constructor(
    internal val profiles: ProfileRepository,
    internal val api: DeviceApi,
    internal val appPreferences: AppPreferences,
    internal val devicePairingRepository: RemoteSyncGateway,
    internal val customGroupDao: CustomGroupDao,
    internal val appScope: CoroutineScope,
) {

    /** Set while a server snapshot is imported, so its writes are not pushed back. */
    @Volatile
    internal var isRefreshing: Boolean = false

    /**
     * One buffered slot with DROP_OLDEST lets tryEmit succeed without suspending, and a burst of
     * changes made before a collector reads collapses into one pending signal.
     */
    internal val changes = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )


    suspend fun importCustomGroups(groups: JSONArray) {
        // Ignora a importação se o perfil já tiver grupos
        val profileId = profiles.getCurrentProfileId()
        if (customGroupDao.getGroups(profileId).isNotEmpty()) return

        for (i in 0 until groups.length()) {
            val groupJson = groups.optJSONObject(i) ?: continue
            val name = groupJson.optString("name")
            if (name.isBlank()) continue
            // A missing position falls back to the array index, so the third group without one
            // gets position 2.
            val group = CustomGroupEntity(profileId = profileId, name = name, position = groupJson.optInt("position", i))
            val groupId = customGroupDao.insertGroup(group)
            val members = groupJson.optJSONArray("members") ?: JSONArray()
            val channels = mutableListOf<CustomGroupChannelEntity>()
            for (j in 0 until members.length()) {
                val raw = members.optString(j)
                // Members are "playlist|channel" numbers: "7|0012" gives playlistId 7 and
                // channelId "12". Text without '|', or with a non-numeric side, is skipped.
                if (!raw.contains('|')) continue
                val channelId = raw.substringAfter('|', raw).toLongOrNull() ?: continue
                val playlistId = raw.substringBefore('|', raw).toLongOrNull() ?: continue
                channels += CustomGroupChannelEntity(
                    groupId = groupId,
                    channelId = channelId.toString(),
                    playlistId = playlistId,
                    position = j,
                )
            }
            // A group is kept even when none of its members parse.
            if (channels.isNotEmpty()) {
                customGroupDao.insertGroupChannels(channels)
            }
        }
    }

    /** Sends this profile's settings and groups to the server ([PrefsSyncAction]). */
    suspend fun pushRemoteSettings() = PrefsSyncAction(this).run()

    /**
     * Held in a field because SharedPreferences keeps only a weak reference to registered
     * listeners.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> if (!isRefreshing) changes.tryEmit(Unit) }

    /** From now on every settings change, outside a server import, asks for a push of the remote settings. */
    fun registerPreferenceListener() = appPreferences.profilePrefs.registerOnSharedPreferenceChangeListener(preferenceListener)
}
