package app.sync2

import kotlinx.coroutines.flow.debounce

// Collects the owner's refresh events through a 3-second flow operator.
class DelayedCollect(private val owner: DevicePairingManager) {
    suspend fun collect() {
        owner.refreshEvents.debounce(3_000L).collect(ActionCollector(owner, 3))
    }
}
