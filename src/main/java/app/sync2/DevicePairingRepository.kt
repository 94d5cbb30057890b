package app.sync2

import app.catalog.DevicePairing
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.EnvironmentReport
import app.network2.DeviceApi
import app.playlist.PlaylistRepository
import com.brivetor.app.data.remote.dto.DeviceSourceDto
import com.brivetor.app.data.remote.dto.DeviceSourcesResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DevicePairingRepository(
    val api: DeviceApi,
    val deviceIdProvider: DeviceIdentity,
    val signatureProvider: AppIdentity,
    val integritySignals: EnvironmentReport,
    val appPreferences: AppPreferences,
    val playlistRepository: PlaylistRepository
) {
    companion object {
        /**
         * Exposes the same keys as AppPreferences.FILTER_KEYS.
         */
        val FILTER_KEYS = AppPreferences.FILTER_KEYS
    }

    /** The id the backend knows this device by, sent as its X-Device-Token. */
    fun deviceId(): String = deviceIdProvider.deviceId

    /** Fetches the sources list on the IO dispatcher; the outcome is wrapped in a Result. */
    suspend fun fetchDeviceSources(): Result<List<DeviceSourceDto>> = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher so the caller's thread is not blocked.
        DeviceSourcesFetch(this@DevicePairingRepository).fetchDeviceSources()
    }

    /** The sources linked to this device on the backend, as playlists. */
    suspend fun fetchRemoteConfig(): Result<List<RemoteSource>> = fetchDeviceSources().map { it.parseDeviceSources() }

    /** Registers the device: the passcode and link to pair it, and the sources already linked. */
    suspend fun fetchRemoteStreams(): Result<DevicePairing> = registerDevice()

    /** The pairing the backend keeps for this device: its sources; null when the backend can't be reached. */
    suspend fun cachedPairing(): DeviceSourcesResponse? = fetchDeviceSources().getOrNull()?.let { DeviceSourcesResponse(it) }

    /**
     * Registration also runs on the IO dispatcher.
     */
    suspend fun registerDevice() = withContext(Dispatchers.IO) {
        DeviceRegistration(this@DevicePairingRepository)()
    }

    /**
     * API key sync also runs on the IO dispatcher.
     */
    suspend fun syncApiKeys() = withContext(Dispatchers.IO) {
        syncApiKeys(this)
    }
}

/** The name the wiring and the sync repositories give the pairing repository. */
typealias RemoteSyncGateway = DevicePairingRepository
