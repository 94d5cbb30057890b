/*
 * Settings rows and a dialog built for D-pad and remote navigation: a text row, a language choice
 * row and a full-width dialog that hosts ApiSettings. Both rows work the same way: a remembered
 * interaction source tracks focus, the focus state picks the background and text colors, and a key
 * handler runs onClick on the KeyDown of any confirm key. An optional FocusRequester is attached
 * ahead of focusable so callers can move focus straight onto a row.
 */
package app.settings

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.core.AppLanguage
import app.theme.AppShapes
import app.theme.ThemeColors

/**
 * Keys that count as "confirm" in both row key handlers: D-pad center, both Enter keys and the
 * gamepad A button.
 */
val confirmKeyCodes: Set<Int> = setOf(
  KeyEvent.KEYCODE_DPAD_CENTER,
  KeyEvent.KEYCODE_ENTER,
  KeyEvent.KEYCODE_NUMPAD_ENTER,
  KeyEvent.KEYCODE_BUTTON_A,
)

@Composable
fun TextRow(
  label: String,
  enabled: Boolean,
  onClick: () -> Unit,
  focusRequester: FocusRequester? = null,
) {
  // Remembered so focus tracking survives recomposition; collectIsFocusedAsState recomposes the
  // row whenever focus enters or leaves it.
  val interactionSource = remember { MutableInteractionSource() }
  val focused by interactionSource.collectIsFocusedAsState()
  val shape = AppShapes.row
  // Focus outranks enabled, so a focused disabled row still shows secondaryColor; enabled only
  // picks the idle alpha (0.14 versus 0.06) and is not read by the key handler.
  val bg = Modifier.clip(shape).background(
    if (focused) ThemeColors.secondaryColor
    else if (enabled) Color.White.copy(alpha = 0.14f) else Color.White.copy(alpha = 0.06f),
  )
  val base = Modifier
    .height(50.dp)
    .then(bg)
    .padding(horizontal = 28.dp, vertical = 0.dp)
  // focusRequester has to come before focusable in the chain so that it targets this row's focus
  // node.
  Box(
    (if (focusRequester != null) base.focusRequester(focusRequester) else base)
      .focusable(interactionSource = interactionSource)
      .onKeyEvent { ev ->
        if (ev.type != KeyEventType.KeyDown) return@onKeyEvent false
        // KeyUp events and keys outside the confirm set return false and pass on, so D-pad arrows
        // still move focus between rows.
        if (ev.nativeKeyEvent.keyCode !in confirmKeyCodes) return@onKeyEvent false
        onClick()
        true
      },
    contentAlignment = Alignment.CenterStart,
  ) {
    // Black text keeps contrast against the secondaryColor background while focused.
    Text(
      text = label,
      color = if (focused) Color.Black else ThemeColors.onSurfaceColor,
      fontWeight = FontWeight.Medium,
    )
  }
}

@Composable
fun RadioOption(
  lang: AppLanguage,
  isSelected: Boolean,
  onClick: () -> Unit,
  focusRequester: FocusRequester?,
) {
  val interactionSource = remember { MutableInteractionSource() }
  val focused by interactionSource.collectIsFocusedAsState()
  val shape = AppShapes.row
  // A focused row turns solid white; otherwise a selected language gets a 0.28-alpha secondary
  // tint and the rest a faint 0.05 white.
  val bg = Modifier.clip(shape).background(
    if (focused) Color.White
    else if (isSelected) ThemeColors.secondaryColor.copy(alpha = 0.28f) else Color.White.copy(alpha = 0.05f),
  )
  val base = Modifier
    .fillMaxWidth()
    .height(52.dp)
    .then(bg)
    .padding(horizontal = 20.dp, vertical = 0.dp)
  Row(
    (if (focusRequester != null) base.focusRequester(focusRequester) else base)
      .focusable(interactionSource = interactionSource)
      .onKeyEvent { ev ->
        if (ev.type != KeyEventType.KeyDown) return@onKeyEvent false
        if (ev.nativeKeyEvent.keyCode !in confirmKeyCodes) return@onKeyEvent false
        // Languages without translated menus cannot be picked.
        if (lang.menusTranslated) onClick()
        // The confirm key is consumed even when the language cannot be picked, so the press does
        // nothing else.
        true
      },
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Untranslated languages are drawn at 0.35 alpha to show that they are inactive.
    val baseColor = if (lang.menusTranslated) ThemeColors.onSurfaceColor else ThemeColors.onSurfaceColor.copy(alpha = 0.35f)
    Text(
      text = lang.nativeName,
      modifier = Modifier.weight(1f),
      color = if (focused) Color.Black else baseColor,
      fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
    )
    // The untranslated note takes precedence over the selection dot, so a selected but
    // untranslated language shows only the note.
    if (!lang.menusTranslated) {
      Text(
        text = stringResource(R.string.lang_menus_not_translated),
        color = if (focused) Color.Black.copy(alpha = 0.55f) else ThemeColors.onSurfaceVariantColor.copy(alpha = 0.6f),
        style = MaterialTheme.typography.labelSmall,
      )
    } else if (isSelected) {
      // The dot marks the current selection and follows the focus color.
      Text(
        text = "\u25CF",
        color = if (focused) Color.Black else ThemeColors.secondaryColor,
        style = MaterialTheme.typography.labelSmall,
      )
    }
  }
}

@Composable
fun EditDialog(
  current: String,
  onApply: (String) -> Unit,
  onDismiss: () -> Unit,
) {
  // With usePlatformDefaultWidth off, the content sets its own width. Back or an outside tap calls
  // onDismiss, but onApply is handed straight to ApiSettings, so the caller must stop showing the
  // dialog after applying.
  Dialog(
    onDismissRequest = onDismiss,
    properties = DialogProperties(usePlatformDefaultWidth = false),
  ) {
    ApiSettings(
      status = current,
      onConfirm = onApply,
      onCancel = onDismiss,
    )
  }
}
