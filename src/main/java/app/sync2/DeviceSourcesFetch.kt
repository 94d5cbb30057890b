/*
 * Fetches the sources registered under this device's id; any thrown exception becomes a failed
 * Result instead.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.DeviceSourceDto

// Fetches this device's sources.
class DeviceSourcesFetch(private val repo: RemoteSyncGateway) {
    suspend fun fetchDeviceSources(): Result<List<DeviceSourceDto>> = runCatching {
        repo.api.getSources(repo.deviceId()).sources
    }
}
