package app.ui.profile

import app.ui.callback.DoneCallback

suspend fun saveProfileCoroutine(
    viewModel: ProfileViewModel,
    name: String,
    avatarKey: String,
    kids: Boolean,
    onDone: DoneCallback
) {
    viewModel.profileRepository.addProfile(name, avatarKey, kids)
    // onDone runs only after addProfile returns; an exception skips it.
    onDone.invoke()
}
