/*
 * Draws a modal prompt over the whole screen in one of two layouts: kind 0, or any other value.
 * Each layout remembers a FocusRequester, attaches it to the confirm button and starts a
 * LaunchedEffect keyed on Unit to move focus there once per entry into composition. Only kind 0
 * puts a key handler on the backdrop, sharing a remembered pressed flag with it. The composable
 * keeps no visibility state, so closing the prompt is left to whatever onConfirm and onDismiss do.
 */
package app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.buttons.ActionButton
import app.ui.chips.SelectableChip
import app.groups.DelayedReset
import app.ui.KeyEventHandler3
import app.ui.theme.AppColors
import app.ui.theme.AppShapes

/**
 * Full-screen prompt overlay showing [message] with two buttons; [kind] selects the layout.
 * The first button gets focus shortly after the prompt is shown.
 */
@Composable
fun PromptScreen(message: String, onConfirm: () -> Unit, onDismiss: () -> Unit, kind: Int) {
    when (kind) {
        0 -> {
            val focusRequester = remember { FocusRequester() }
            // The 80 ms wait in delayedInvokeCoroutine gives the chip time to attach the
            // focusRequester modifier, since requesting focus through an unattached requester
            // throws; runCatching swallows that case.
            LaunchedEffect(Unit) { delayedInvokeCoroutine(focusRequester) }
            // Remembered together with the handler below so the same flag and handler instance
            // survive recomposition.
            val pressed = remember { mutableStateOf(false) }
            // Key events that the focused chip does not consume bubble up to this backdrop's
            // onKeyEvent handler.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.b.copy(alpha = 0.72f))
                    .onKeyEvent(remember { KeyEventHandler3(3, pressed) }),
                contentAlignment = Alignment.Center,
            ) {
                // widthIn caps the dialog at 520 dp, so after the 28 dp padding on each side the
                // content is at most 464 dp wide; clip comes before background so the fill follows
                // the dialog shape.
                Column(
                    modifier = Modifier
                        .widthIn(max = 520.dp)
                        .clip(AppShapes.dialogShape)
                        .background(AppColors.dialogBackground)
                        .border(1.dp, Color.c.copy(alpha = 0.1f), AppShapes.dialogShape)
                        .padding(28.dp),
                ) {
                    Text(
                        text = stringResource(R.string.transient_message),
                        color = AppColors.textPrimary,
                        fontWeight = FontWeight.n,
                        style = MaterialTheme.typography.h,
                    )
                    Text(
                        text = message,
                        modifier = Modifier.padding(top = 6.dp, bottom = 22.dp),
                        color = AppColors.textSecondary,
                        style = MaterialTheme.typography.k,
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        val label = stringResource(R.string.button_ok)
                        // Only the confirm chip gets true as its second argument and the focus
                        // requester, so it is the one focused on entry.
                        SelectableChip(label, true, Modifier.focusRequester(focusRequester), onConfirm)
                        val label2 = stringResource(R.string.prompt_dismiss)
                        SelectableChip(label2, false, onClick = onDismiss)
                    }
                }
            }
        }
        else -> {
            val focusRequester = remember { FocusRequester() }
            // DelayedReset is remembered so the same block object is passed on every
            // recomposition; with the Unit key the effect is not restarted.
            LaunchedEffect(Unit, remember { DelayedReset(focusRequester, null) })
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.b.copy(alpha = 0.75f)),
                contentAlignment = Alignment.Center,
            ) {
                // Unlike kind 0, fillMaxWidth makes the dialog span the screen up to 520 dp,
                // leaving at most 472 dp for content inside the 24 dp padding.
                Column(
                    modifier = Modifier
                        .widthIn(max = 520.dp)
                        .fillMaxWidth()
                        .clip(AppShapes.dialogShape)
                        .background(AppColors.dialogBackground)
                        .border(1.dp, Color.c.copy(alpha = 0.1f), AppShapes.dialogShape)
                        .padding(24.dp),
                ) {
                    // Here message is formatted into the string resource rather than shown as a
                    // separate line under a fixed title.
                    Text(
                        text = stringResource(R.string.button2, message),
                        color = AppColors.textPrimary,
                        fontWeight = FontWeight.n,
                        style = MaterialTheme.typography.h,
                    )
                    Text(
                        text = stringResource(R.string.prompt_press_back_or_enter),
                        modifier = Modifier.padding(top = 6.dp),
                        color = AppColors.textSecondary,
                        style = MaterialTheme.typography.l,
                    )
                    // The Row has no spacedBy arrangement, so the two buttons sit next to each
                    // other with no gap added by the Row.
                    Row(modifier = Modifier.padding(top = 16.dp)) {
                        val label = stringResource(R.string.button_ok)
                        // The confirm button takes the focus requester, matching kind 0's choice
                        // of initial focus.
                        ActionButton(label, onConfirm, Modifier.focusRequester(focusRequester))
                        val label2 = stringResource(R.string.prompt_dismiss)
                        ActionButton(label2, onDismiss)
                    }
                }
            }
        }
    }
}
