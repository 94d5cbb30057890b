package app.settings

import kotlinx.coroutines.CoroutineScope

class SetAddonEnabledAction(private val immediate: Boolean, private val viewModel: HomeViewModel, private val addonId: String) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // When immediate, the addon is enqueued against the current playlist; otherwise syncUrl
        // receives only the id.
        if(immediate){
            viewModel.epgRepository
                .enqueueLink(viewModel.playlistId, addonId)
        }else{
            viewModel.epgRepository
                .syncUrl(addonId)
        }
    }
}
