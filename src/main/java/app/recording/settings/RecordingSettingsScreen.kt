/*
 * Draws a dialog-style form for an SMB share's server, share, path, user and password, with a
 * fixed row of action buttons below it. Each text field reads its text from a caller-held
 * MutableState and writes edits straight back, so the caller owns all form state. The focus
 * requesters chain the fields in order from server to password, and the password field then leads
 * to the save button. The save and permission buttons pass the prebuilt config to their callbacks,
 * not the live field text.
 */
package app.recording.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.recording.SmbShareConfig
import app.ui.compose.ActionButton
import app.ui.theme.DialogShape
import app.ui.theme.DialogSurface
import app.ui.theme.TextPrimary
import app.ui.theme.TextSecondary
import app.ui.util.FocusableTextField
import com.brivetor.app.R

/**
 * All inputs are fixed at construction. Edits typed into this form reach onSave and onPermission
 * only if the caller builds a new instance with a new config.
 */
class RecordingSettingsScreen(
    private val serverFocus: FocusRequester,
    private val shareFocus: FocusRequester,
    private val pathFocus: FocusRequester,
    private val userFocus: FocusRequester,
    private val passwordFocus: FocusRequester,
    private val saveFocus: FocusRequester,
    private val summary: String?,
    private val serverState: MutableState<String>,
    private val imeActionState: MutableState<String>,
    private val shareState: MutableState<String>,
    private val pathState: MutableState<String>,
    private val userState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val enabled: Boolean,
    private val checked: Boolean,
    private val onSave: (SmbShareConfig) -> Unit,
    private val config: SmbShareConfig,
    private val onPermission: (SmbShareConfig) -> Unit,
    private val savedConfig: SmbShareConfig?,
    private val onScan: () -> Unit,
    private val onOpenStorageSettings: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Reading all five states at the top means a change to any of them recomposes this
        // function and redraws the fields with the new text.
        val server = serverState.value
        val share = shareState.value
        val path = pathState.value
        val user = userState.value
        val password = passwordState.value
        // The dialog is capped at 640 by 520 dp. Its 1 dp border is white at 10% alpha, and
        // background and border share DialogShape so they follow the same outline.
        Column(
            modifier = Modifier
                .widthIn(max = 640.dp)
                .heightIn(max = 520.dp)
                .background(DialogSurface, DialogShape)
                .border(1.dp, Color.White.copy(alpha = 0.1f), DialogShape)
                .padding(28.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Scrollable form area; the button row below stays visible
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                Text(
                    stringResource(R.string.recording_settings_title),
                    color = TextPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    stringResource(R.string.recording_settings_desc),
                    color = TextSecondary,
                    style = MaterialTheme.typography.labelMedium
                )
                Spacer(Modifier.height(16.dp))
                // Only the server field reports IME actions, writing the action's string into
                // imeActionState. It has no prevRequester because it is first in the chain.
                FocusableTextField(
                    server,
                    { serverState.value = it },
                    stringResource(R.string.recording_smb_server),
                    requester = serverFocus,
                    nextRequester = shareFocus,
                    onImeAction = { imeActionState.value = it }
                )
                Spacer(Modifier.height(10.dp))
                FocusableTextField(
                    share,
                    { shareState.value = it },
                    stringResource(R.string.recording_smb_share),
                    requester = shareFocus,
                    nextRequester = pathFocus,
                    prevRequester = serverFocus
                )
                Spacer(Modifier.height(10.dp))
                FocusableTextField(
                    path,
                    { pathState.value = it },
                    stringResource(R.string.recording_smb_base_path),
                    requester = pathFocus,
                    nextRequester = userFocus,
                    prevRequester = shareFocus
                )
                Spacer(Modifier.height(10.dp))
                FocusableTextField(
                    user,
                    { userState.value = it },
                    stringResource(R.string.recording_smb_user),
                    requester = userFocus,
                    nextRequester = passwordFocus,
                    prevRequester = pathFocus
                )
                Spacer(Modifier.height(10.dp))
                // This is the last field, and it is multiline. Its next requester is saveFocus, so
                // moving forward from here leaves the scrollable column for the save button.
                FocusableTextField(
                    password,
                    { passwordState.value = it },
                    stringResource(R.string.rec_dest_settings_smb_pass),
                    multiline = true,
                    requester = passwordFocus,
                    nextRequester = saveFocus,
                    prevRequester = userFocus
                )
                // A null summary drops both the text and its 12 dp spacer.
                if (summary != null) {
                    Spacer(Modifier.height(12.dp))
                    Text(summary, color = TextPrimary, style = MaterialTheme.typography.labelLarge)
                }
            }
            Spacer(Modifier.height(18.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When enabled is false, the button shows the unavailable label and its click does
                // nothing. It also receives saveFocus and passwordFocus, the same pair that links
                // the password field to it.
                ActionButton(
                    if (enabled)
                        stringResource(R.string.recording_smb_save_settings)
                    else
                        stringResource(R.string.recording_smb_settings_unavailable),
                    checked,
                    saveFocus,
                    passwordFocus
                ) { if (enabled) onSave(config) }
                // This button has no enabled check, so onPermission still gets config when saving
                // is unavailable.
                ActionButton(
                    stringResource(R.string.recording_smb_permission),
                    checked
                ) { onPermission(config) }
                // The scan button appears only when savedConfig is non-null, yet its click ignores
                // savedConfig and calls onScan with no arguments.
                if (savedConfig != null) {
                    ActionButton(stringResource(R.string.recording_smb_scan)) { onScan() }
                }
                // This button is always shown and uses no form state.
                ActionButton(stringResource(R.string.recording_smb_storage_settings)) { onOpenStorageSettings() }
            }
        }
    }
}
