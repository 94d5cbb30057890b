package app.sync2

// Collects the owner's refresh events through a 3-second flow operator.
class DelayedCollect(private val owner: DevicePairingManager) {
    suspend fun collect() {
        val source = V4.N_2.f(owner.refreshEvents, 3_000L)
        source.collect(ActionCollector(owner, 3))
    }
}
