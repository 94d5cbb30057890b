package app.home

/** The start decision of PlayerViewModel.stateFlow: LoadingState, ReadyState or DetailUiState. */
interface GroupPrefStore

/** No decision yet: the stored playlists are still being read. */
object LoadingState : GroupPrefStore

/** No playlist is stored: the start goes to onboarding. */
object DetailUiState : GroupPrefStore
