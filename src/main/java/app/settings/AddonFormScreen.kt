/*
 * Renders a modal add/edit form for a playlist item, and its content switches on whether the
 * item's type label marks it as Xtream. Every field value lives in MutableState owned by the
 * caller, so typing writes straight into that state and onSave reads it at click time. Focus runs
 * from the name field to username, password and the primary button, or from name straight to the
 * button when credentials are hidden. For Xtream forms the close button takes saveFocus, so the
 * chain still ends on a button.
 */
package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

/**
 * Add/edit form shown over a dimmed backdrop: a title, the form's description,
 * the main value field, optional username/password fields and a button row.
 *
 * Field focus requesters are taken in (not created here) so the caller can
 * drive the focus chain from the fields down to the save button.
 */
@Composable
fun AddonFormScreen(
    form: PlaylistItem,
    nameFocus: FocusRequester,
    usernameFocus: FocusRequester,
    saveFocus: FocusRequester,
    passwordFocus: FocusRequester,
    nameState: MutableState<String>,
    nameFocusedState: MutableState<Boolean>,
    usernameState: MutableState<String>,
    passwordState: MutableState<String>,
    onSave: (String, String, String) -> Unit,
    onCancel: () -> Unit
) {
    // The type is decided by an exact match on the label text. Any other label, even one differing
    // only in case, gets the non-Xtream form: the credentials option, the save button and the
    // other name-field label.
    val isXtream = form.typeLabel == "Xtream Codes"
    // Delegated to the caller's state objects, so edits land in state the caller owns and keeps
    // across recompositions of this screen.
    var name by nameState
    var nameFocused by nameFocusedState
    // Xtream forms never show the credential fields.
    val showCredentials = if (isXtream) false else form.hasCredentials

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f)),
        contentAlignment = Alignment.Center
    ) {
        // The outer horizontal padding comes before the background, so the surface is 48dp
        // narrower than the column. On a wide screen the column is 560dp, the surface 512dp and
        // the content, after the inner 24dp, 464dp.
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .background(AppColors.surface, AppShapes.dialog)
                .padding(24.dp)
        ) {
            Text(
                text = stringResource(R.string.provider_form_title),
                color = AppColors.textPrimary,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = form.description,
                modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
                color = AppColors.textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
            // When credentials are hidden, focus skips to saveFocus, which is the close button for
            // Xtream forms and the save button otherwise.
            TextFieldWithLabel(
                value = name,
                onValueChange = { name = it },
                label = stringResource(
                    if (isXtream)
                        R.string.provider_add_title_xtream
                    else R.string.provider_add_title_m3u_epg
                ),
                modifier = Modifier.focusRequester(nameFocus),
                nextFocus = if (showCredentials) usernameFocus else saveFocus,
                onFocusChange = { nameFocused = it }
            )
            // The username and password requesters are attached only inside this branch. When the
            // branch is skipped, their states keep whatever the caller holds, and those values are
            // still passed to onSave.
            if (showCredentials) {
                Spacer(Modifier.height(12.dp))
                var username by usernameState
                TextFieldWithLabel(
                    value = username,
                    onValueChange = {
                        username = it
                    },
                    label = stringResource(R.string.settings_pref_label_username),
                    modifier = Modifier.focusRequester(usernameFocus),
                    nextFocus = passwordFocus
                )
                Spacer(Modifier.height(12.dp))
                var password by passwordState
                TextFieldWithLabel(
                    value = password,
                    onValueChange = { password = it },
                    label = stringResource(R.string.settings_pref_label_password),
                    modifier = Modifier.focusRequester(passwordFocus),
                    nextFocus = saveFocus
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!isXtream) {
                    // A blank name, such as three spaces, disables saving. The click reads the
                    // caller's three states when it fires.
                    val canSave = name.isNotBlank()
                    DialogButton(
                        text = stringResource(R.string.settings_pref_title_has_credentials),
                        isPrimary = true,
                        enabled = canSave,
                        focusRequester = saveFocus,
                        onClick = { onSave(nameState.value, usernameState.value, passwordState.value) }
                    )
                }
                // Xtream forms have no save button, so this close button takes saveFocus to end
                // the focus chain; otherwise it gets its own remembered requester that nothing
                // here references. The click calls onCancel without reading any field.
                DialogButton(
                    text = stringResource(if (isXtream) R.string.action_close else R.string.settings_pref_summary_has_credentials),
                    isPrimary = false,
                    focusRequester = if (isXtream) saveFocus else remember { FocusRequester() },
                    onClick = { onCancel() }
                )
            }
        }
    }
}
