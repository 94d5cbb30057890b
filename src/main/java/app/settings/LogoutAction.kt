package app.settings

import android.content.Context
import android.content.Intent
import com.brivetor.app.XtreamLoginActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the current playlist, drops a matching "pending delete" entry,
 * marks the playlist deleted in the UI state, clears the saved login and
 * opens [XtreamLoginActivity] with `force_login` set.
 */
class LogoutAction(
    private val viewModel: HomeViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val pid = viewModel.playlistId
        viewModel.playlistRepository.deletePlaylist(pid, deleteStored = true)
        // Clears the pending-delete marker only when it names this playlist; one for another
        // playlist is kept.
        if (viewModel.appPreferences.pendingDeletePlaylistId() == pid) {
            viewModel.appPreferences.setPendingDeletePlaylistId(null)
        }
        // The state is set before navigation, so observers see the deletion even while the screen
        // is being replaced.
        viewModel._uiState.value = viewModel._uiState.value.copy(
            isSignedOut = true,
        )
        viewModel.context
            .also { context ->
                val prefs = context.getSharedPreferences("m3ufy_login", Context.MODE_PRIVATE)
                // apply writes asynchronously; the in-memory prefs are already empty when the
                // login screen reads them.
                prefs.edit().clear().apply()
                
                val intent = Intent(context, XtreamLoginActivity::class.java).apply {
                    putExtra("force_login", true)
                    // NEW_TASK is needed to start from a non-activity context; CLEAR_TASK drops
                    // the existing stack so back cannot return here.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                context.startActivity(intent)
            }
    }
}
