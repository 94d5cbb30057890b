package app.sync2

import kotlinx.coroutines.delay

/**
 * Every five minutes, refreshes the pairing while the device is not paired.
 */
class DevicePairingPoller(private val pairingManager: DevicePairingManager) {
    suspend fun poll() {
        delay(300_000)
        while (true) {
            if (!pairingManager.isPaired) {
                pairingManager.refreshPairing()
            }
            delay(300_000)
        }
    }
}
