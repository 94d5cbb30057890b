package app.sync2

import app.core.AppPreferences
import app.data.query.AddonDao
import app.data.query.ProfileDao
import app.network2.DeviceApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

/**
 * Holds the device pairing state and refreshes it on the IO dispatcher.
 */
class DevicePairingManager(
    private val deviceStore: ProfileDao,
    private val sessionStore: AddonDao,
    private val api: DeviceApi,
    private val appPreferences: AppPreferences,
    private val devicePairingRepository: DevicePairingRepository,
    private val appScope: CoroutineScope,
) {

    @Volatile
    var isPaired: Boolean = false
        private set

    private val _refreshRequests = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val _refreshEvents = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    internal fun readDeviceId(): String? {
        val id = devicePairingRepository.storage.deviceId()
        return id.ifBlank { null }
    }

    suspend fun refreshPairing() {
        withContext(Dispatchers.IO, ProfileSyncJob(this))
        withContext(Dispatchers.IO, AddonSyncJob(this))
    }
}
