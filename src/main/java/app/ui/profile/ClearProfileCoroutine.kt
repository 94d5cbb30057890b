/*
 * Deletes a profile's data on the IO dispatcher, then calls onCleared back in the caller's
 * context; if the delete throws, the callback is skipped.
 */
package app.ui.profile

import app.ui.callback.DoneCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearProfileCoroutine(
    viewModel: ProfileViewModel,
    profileId: Long,
    onCleared: DoneCallback
) {
    val repository = viewModel.profileRepository
    withContext(Dispatchers.IO) {
        deleteProfileData(repository, profileId)
    }
    onCleared.invoke()
}
