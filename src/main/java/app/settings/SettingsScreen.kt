/*
 * Draws a dialog for editing a playlist's URL over a dimmed full-screen backdrop. A width-capped
 * card holds the playlist name, a hint, a URL text field and three buttons. All state is owned by
 * the caller: urlState, nameState and both focus requesters come in as parameters. The composable
 * only writes those states or calls the supplied callbacks. Typing writes urlState directly, and
 * Save passes the current text to onUrlChange.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.ActionButton
import app.ui.theme.AppColors
import app.ui.theme.DialogShape
import app.ui.theme.DialogSurface
import app.ui.util.FocusableTextField
import com.brivetor.app.R

@Composable
internal fun SettingsScreen(
    playlist: PlaylistRow,
    focusRequester: FocusRequester,
    nextFocusRequester: FocusRequester,
    urlState: MutableState<String>,
    nameState: MutableState<String>,
    onUrlChange: (String) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    // The black fill at 0.7 alpha covers the whole screen, so content behind the dialog stays
    // visible but dimmed, and the card is centred on it.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.7f)),
        contentAlignment = Alignment.Center
    ) {
        // Modifier order matters here. The card is at most 560 dp wide and fills narrower screens
        // less 24 dp on each side. The background is drawn after that outer padding, so the final
        // 28 dp padding insets the content inside the dialog surface.
        Column(
            modifier = Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .background(DialogSurface, DialogShape)
                .padding(28.dp)
        ) {
            Text(
                text = playlist.name,
                color = AppColors.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = stringResource(R.string.playlist_url_hint),
                modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
                color = AppColors.textSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
            // nextRequester is the same requester attached to the Save button, so moving focus on
            // from the field lands on Save. The IME action writes the text it reports into
            // nameState, not urlState.
            FocusableTextField(
                value = urlState.value,
                onValueChange = { urlState.value = it },
                label = stringResource(R.string.playlist_url_label),
                requester = focusRequester,
                nextRequester = nextFocusRequester,
                onImeAction = { nameState.value = it }
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Save stays disabled while the URL is empty or whitespace only, such as "  ", and
                // sends urlState's current text rather than a captured copy.
                ActionButton(
                    label = stringResource(R.string.action_save),
                    primary = true,
                    enabled = urlState.value.isNotBlank(),
                    requester = nextFocusRequester,
                    onClick = { onUrlChange(urlState.value) }
                )
                // Cancel and Confirm take no input and just forward to the caller's callbacks;
                // neither reads urlState.
                ActionButton(
                    label = stringResource(R.string.action_cancel),
                    primary = false,
                    onClick = { onCancel() }
                )
                ActionButton(
                    label = stringResource(R.string.action_confirm),
                    primary = false,
                    onClick = { onConfirm() }
                )
            }
        }
    }
}
