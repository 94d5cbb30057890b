package app.settings

import kotlinx.coroutines.CoroutineScope

class SetAddonEnabledAction(private val immediate: Boolean, private val viewModel: HomeViewModel, private val addonId: String) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // When immediate, the addon is enqueued against the current playlist; otherwise the source is
        // removed by its id alone.
        if(immediate){
            viewModel.epgRepository
                .enqueueLinkSync(viewModel.playlistId, addonId)
        }else{
            viewModel.epgRepository
                .removeGuideSource(addonId)
        }
    }
}
