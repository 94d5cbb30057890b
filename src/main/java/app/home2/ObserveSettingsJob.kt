package app.home2

import kotlin.jvm.internal.Ref

/** Collects the service state and hands each change to [PlayerStateUpdater]. */
internal class ObserveSettingsJob(private val viewModel: HomeViewModel) {
    suspend fun run() {
        // The ref starts null and is shared by every emission of this collection.
        val previous = Ref.ObjectRef<Any?>()
        viewModel.profileRepository.state
            .collect(CollectorStage(previous, PlayerStateUpdater(viewModel, 0), 6))
    }
}
