package app.player2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import app.library.LibraryEntry
import app.library.LibraryGroup
import app.settings.HomeUiState
import app.settings.HomeViewModel
import app.settings.SettingKey
import app.settings.SettingOption
import app.ui.setFlag
import d.i_2

/** True while [player] still plays the same item on [exoPlayer], not paused, not muted and with volume up. */
class AudibleCheck(
    private val player: LivePlayer,
    private val exoPlayer: ExoPlayer,
    private val url: String?,
    private val startMs: Long?,
    private val title: String?,
) : () -> Boolean {
    /**
     * Every check must hold; swapping in a new ExoPlayer or changing the url, start or title
     * counts as not audible.
     */
    override fun invoke(): Boolean =
        player.exoPlayer === exoPlayer &&
            player.mediaUrl == url &&
            player.mediaStartMs == startMs &&
            player.mediaTitle == title &&
            !player.isPaused() &&
            !player.muted &&
            exoPlayer.volume > 0f
}

/** Confirms the name dialog: renames the entry being edited, or creates a new one. */
class NameConfirm(
    private val onRename: (Long, String) -> Unit,
    private val onCreate: (String) -> Unit,
    private val nameState: MutableState<String>,
    private val editingId: MutableState<Long?>,
    private val dialogOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Whitespace is trimmed, so a blank name neither renames nor creates anything.
        val name = nameState.value.trim()
        val id = editingId.value
        if (name.isNotEmpty()) {
            if (id != null) {
                onRename(id, name)
            } else {
                onCreate(name)
            }
        }
        // The dialog closes and the edit target is cleared after every confirm, including a blank
        // name that changed nothing.
        dialogOpen.value = false
        editingId.value = null
    }
}

/** Closes the menu, then either hands the entry to the pending pick or opens it. */
class EntryClick(
    private val onPick: (LibraryEntry) -> Unit,
    private val entry: LibraryEntry,
    private val onOpen: (String, Long?) -> Unit,
    private val menuOpen: MutableState<Boolean>,
    private val picking: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu closes before either callback runs.
        menuOpen.value = false
        if (picking.value) {
            // Pick mode is reset before onPick, so one pick consumes exactly one entry.
            picking.value = false
            onPick(entry)
        } else {
            onOpen(entry.name, entry.parentId)
        }
    }
}

/** Opens the only file or folder of the group directly; otherwise shows the chooser. */
class GroupClick(
    private val group: LibraryGroup,
    private val onFile: (Any?) -> Unit,
    private val onFolder: (Any?) -> Unit,
    private val chooserOpen: MutableState<Boolean>,
    private val chooserExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val files = group.files
        val folders = group.folders
        // Exactly one file and no folders opens that file; exactly one folder and no files opens
        // that folder.
        if (files.size == 1 && folders.isEmpty()) {
            onFile(files.first())
        } else if (files.isEmpty() && folders.size == 1) {
            onFolder(folders.first())
        } else if (files.isNotEmpty() || folders.isNotEmpty()) {
            chooserOpen.value = true
            setFlag(chooserExpanded, true)
        }
    }
}

/** Selects [option] for [key] unless the choice is locked. */
class OptionSelect(
    private val option: SettingOption,
    private val selections: MutableMap<SettingKey, SettingOption>,
    private val key: SettingKey,
    private val locked: MutableState<Boolean>,
    private val selected: MutableState<SettingOption>,
) : () -> Unit {
    override fun invoke() {
        // While locked, neither the shown choice nor the stored map changes.
        if (!locked.value) {
            selected.value = option
            selections[key] = option
        }
    }
}

class DeferredAction(
    private val handler: () -> Unit,
    private val viewModel: HomeViewModel,
    private val screen: Context,
    private val onLogin: i_2,
    private val uiState: State<HomeUiState>,
) : () -> Unit {
    override fun invoke() {
        val storeUi = uiState.value
        // Without a subscription the action is simply dismissed.
        if (!storeUi.subscribed) {
            handler()
            return
        }
        when {
            storeUi.signedIn -> viewModel.buySubscription()
            storeUi.verifying -> {
                // nothing to do while verification is still running
            }
            else -> {
                val intent = viewModel.accounts.current()
                    ?.let { viewModel.authIntents.create(screen, it.login) }
                if (intent != null) onLogin.U(intent)
                else viewModel.onSignInUnavailable()
            }
        }
    }
}
