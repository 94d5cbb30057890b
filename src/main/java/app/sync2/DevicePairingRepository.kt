package app.sync2

import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.EnvironmentReport
import app.network2.DeviceApi
import app.playlist.PlaylistRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DevicePairingRepository(
    private val api: DeviceApi,
    private val deviceIdProvider: DeviceIdentity,
    private val signatureProvider: AppIdentity,
    private val integritySignals: EnvironmentReport,
    private val appPreferences: AppPreferences,
    private val playlistRepository: PlaylistRepository
) {
    companion object {
        /**
         * Exposes the same keys as AppPreferences.FILTER_KEYS.
         */
        val FILTER_KEYS = AppPreferences.FILTER_KEYS
    }

    /** Fetches the sources list on the IO dispatcher; the outcome is wrapped in a Result. */
    suspend fun fetchDeviceSources(): Result<List<SourceDto>> = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher so the caller's thread is not blocked.
        DeviceSourcesFetch(this@DevicePairingRepository)
    }

    /**
     * Registration also runs on the IO dispatcher.
     */
    suspend fun registerDevice() = withContext(Dispatchers.IO) {
        DeviceRegistration(this@DevicePairingRepository)
    }

    /**
     * API key sync also runs on the IO dispatcher.
     */
    suspend fun syncApiKeys() = withContext(Dispatchers.IO) {
        ApiKeySyncJob(this@DevicePairingRepository)
    }
}
