/*
 * Holds a volatile paired flag and two one-slot signal flows, and refreshes pairing by running the
 * profile sync job and then the add-on sync job on the IO dispatcher. Both jobs receive this
 * manager and reach the DAOs, API, preferences and app scope through its internal fields.
 */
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
    internal val profileDao: ProfileDao,
    internal val addonDao: AddonDao,
    internal val api: DeviceApi,
    internal val appPreferences: AppPreferences,
    private val devicePairingRepository: DevicePairingRepository,
    internal val appScope: CoroutineScope,
) {

    /**
     * Volatile, so a read on another thread sees the latest write; only code in this module can
     * set it.
     */
    @Volatile
    var isPaired: Boolean = false
        internal set

    /**
     * No replay and one buffered slot with DROP_OLDEST, so tryEmit never suspends, and several
     * signals sent before a collector runs merge into one.
     */
    private val _refreshRequests = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val _refreshEvents = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /** Asks for a push of the profile list (ActionCollector 0, 2). */
    val refreshRequests: MutableSharedFlow<Unit> get() = _refreshRequests
    /** Asks for an add-on sync (ActionCollector 1, 3). */
    val refreshEvents: MutableSharedFlow<Unit> get() = _refreshEvents

    internal fun readDeviceId(): String? {
        // A blank device id becomes null.
        return devicePairingRepository.deviceId().ifBlank { null }
    }

    suspend fun refreshPairing() {
        // Profile sync completes before add-on sync starts; if the first job throws, the second
        // does not run.
        withContext(Dispatchers.IO) { ProfileSyncJob(this@DevicePairingManager).run() }
        withContext(Dispatchers.IO) { AddonSyncJob(this@DevicePairingManager).run() }
    }
}
