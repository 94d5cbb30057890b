/*
 * Draws one of six pages, or dialogs, from a single class that keeps four untyped slots plus a
 * variant number. Each secondary constructor fixes the variant and stores its arguments into the
 * slots, often in a different order from its parameter list. invoke then branches on the variant,
 * casts the slots back and passes them to shared widgets such as DetailsPanel, GroupListContent,
 * MenuButton, DialogButton, MenuEntry and ContentFrame. The slot layout written by a constructor
 * must match the casts in the matching branch of invoke.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.actions.CallbackAction
import app.buttons.MenuButton
import app.data.ProgramItem
import app.details.DetailsPanel
import app.details.DetailsState
import app.dialog.DialogButton
import app.frame.ContentFrame
import app.frame.FrameState
import app.lists.GroupListContent
import app.menu.FocusEffect
import app.menu.MenuEntry
import app.menu.itemSubtitle
import app.theme.AppColors
import app.theme.AppShapes

// Renders one of several pages; [variant] selects which one and how the four slots are used.
class SettingsPageRenderer private constructor(
  val variant: Int,
  val first: Any?,
  val second: Any?,
  val third: Any?,
  val fourth: Any?,
) {
  /**
   * Details page, variant 1. The title is stored in third and the state in fourth. invoke hands
   * them to DetailsPanel as onClose, onSelect, state, title, so the state comes before the title
   * there.
   */
  constructor(
    onClose: () -> Unit,
    onSelect: Function1<*, *>,
    title: String,
    state: DetailsState,
  ) : this(1, onClose, onSelect, title, state)

  /**
   * Group-list page, variant 2. The arguments are stored in a different order from the parameter
   * list: groups go first, focusRequester second, onSelect third and selectedGroup fourth. The
   * variant 2 branch reads them back from those slots.
   */
  constructor(
    onSelect: Function1<*, *>,
    selectedGroup: MutableState<*>,
    focusRequester: FocusRequester,
    groups: List<*>,
  ) : this(2, groups, focusRequester, onSelect, selectedGroup)

  /**
   * Variant 5 has no branch of its own. It is drawn by the else branch, which reads onBack from
   * first and the frame state, header and content from second to fourth.
   */
  constructor(
    state: FrameState,
    header: Function3<*, *, *, *>,
    content: Function3<*, *, *, *>,
    onBack: () -> Unit,
  ) : this(5, onBack, state, header, content)

  /**
   * Stores every argument in the slot of the same name; only the parameter order puts second ahead
   * of first. The caller picks the variant. Variant 0 casts second to FocusRequester and fourth to
   * MutableState. Variant 4 casts second to ProgramItem and fourth to () -> Unit. Any variant
   * outside 0 to 4 reaches the else branch and needs the FrameState layout.
   */
  constructor(
    second: Any?,
    first: () -> Unit,
    third: () -> Unit,
    fourth: Any?,
    variant: Int,
  ) : this(variant, first, second, third, fourth)

  /**
   * Info page, variant 3. The primary callback is stored first, the focusRequester second, the
   * secondary callback third and the label/value rows fourth.
   */
  constructor(
    rows: List<Pair<String, String>>,
    focusRequester: FocusRequester,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
  ) : this(3, onPrimary, focusRequester, onSecondary, rows)

  /**
   * Each branch casts the slots back to the types its constructor stored. A slot of another type
   * makes the cast throw during composition. The generic casts are checked only against the erased
   * type, which is what the suppression covers.
   */
  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke() {
    when (variant) {
      0 -> {
        // Variant 0: a choice dialog capped at 560dp wide. The padding comes after the background,
        // so the 24dp sits inside the dialog shape.
        Column(
          modifier = Modifier
            .widthIn(max = 560.dp)
            .background(AppColors.panel(), AppShapes.dialog())
            .padding(24.dp),
        ) {
          Text(
            text = stringResource(2131625018),
            color = AppColors.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
          )
          Text(
            text = stringResource(2131625015),
            modifier = Modifier.padding(top = 8.dp, bottom = 20.dp),
            color = AppColors.textSecondary,
            style = MaterialTheme.typography.bodyMedium,
          )
          // Both buttons share the same choiceState and differ only in the number given to
          // StateAction. Only the first button receives a focus requester. Each action is
          // remembered without keys, so it is built once and keeps the first choiceState it saw.
          Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            val choiceState = fourth as MutableState<*>
            DialogButton(
              stringResource(2131625017),
              second as FocusRequester,
              remember { StateAction(7, choiceState) },
              first as () -> Unit,
            )
            DialogButton(
              stringResource(2131625016),
              null,
              remember { StateAction(8, choiceState) },
              third as () -> Unit,
            )
          }
        }
      }

      1 -> {
        DetailsPanel(
          first as () -> Unit,
          second as (Any?) -> Unit,
          fourth as DetailsState,
          third as String,
        )
      }

      2 -> {
        // Variant 2: a dimmed full-screen scrim with the list panel centred on it. The panel is at
        // most 620dp wide and 82% of the available height, so long lists scroll inside the
        // LazyColumn.
        Box(
          modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.78f)),
          contentAlignment = Alignment.Center,
        ) {
          Column(
            modifier = Modifier
              .widthIn(max = 620.dp)
              .fillMaxHeight(0.82f)
              .clip(AppShapes.panel())
              .background(AppColors.panel().copy(alpha = 0.97f))
              .padding(vertical = 18.dp),
          ) {
            Text(
              text = stringResource(2131624728),
              modifier = Modifier.padding(horizontal = 24.dp, vertical = 6.dp),
              color = AppColors.textPrimary,
              fontWeight = FontWeight.Bold,
              style = MaterialTheme.typography.titleMedium,
            )
            val groups = first as List<*>
            val onSelect = third as Function1<*, *>
            // Content is rebuilt when groups, onSelect, the focus requester or the selection
            // state change.
            val content = remember(groups, onSelect, second, fourth) {
              GroupListContent(groups, second as FocusRequester, onSelect, fourth as MutableState<*>, 1)
            }
            // The remembered content is passed straight to LazyColumn as its item builder.
            LazyColumn(content = content)
          }
        }
      }

      3 -> {
        Box(
          modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f)),
          contentAlignment = Alignment.Center,
        ) {
          // The outer horizontal padding is applied before the background, so the panel is inset
          // from its width cap. On a wide screen the width is 640dp and the background is 640 - 48
          // = 592dp. After the inner 26dp padding, 540dp are left for content.
          Column(
            modifier = Modifier
              .widthIn(max = 640.dp)
              .fillMaxWidth()
              .padding(horizontal = 24.dp)
              .background(AppColors.panel(), AppShapes.panel())
              .padding(26.dp),
          ) {
            Text(
              text = stringResource(2131623936),
              color = AppColors.textPrimary,
              fontWeight = FontWeight.Bold,
              style = MaterialTheme.typography.titleMedium,
            )
            // One label/value row per entry
            for ((label, value) in fourth as List<Pair<String, String>>) {
              Row(
                modifier = Modifier
                  .fillMaxWidth()
                  .padding(top = 10.dp),
              ) {
                // The fixed 190dp label width makes every value start at the same x, so values
                // line up in a column however long each label is.
                Text(
                  text = label,
                  modifier = Modifier.width(190.dp),
                  color = AppColors.textSecondary,
                  style = MaterialTheme.typography.bodySmall,
                )
                Text(
                  text = value,
                  color = AppColors.textPrimary,
                  style = MaterialTheme.typography.bodySmall,
                )
              }
            }
            Row(
              modifier = Modifier
                .fillMaxWidth()
                .padding(top = 22.dp),
              horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
              val primaryText = stringResource(2131623941)
              val onPrimary = first as () -> Unit
              // The click action is keyed on the callback, so a new lambda from the caller
              // rebuilds it; otherwise the same instance is reused across recompositions.
              val primaryClick = remember(onPrimary) { CallbackAction(onPrimary, 8) }
              MenuButton(
                text = primaryText,
                primary = true,
                focusRequester = second as FocusRequester,
                onClick = primaryClick,
              )
              val secondaryText = stringResource(2131624759)
              val onSecondary = third as () -> Unit
              val secondaryClick = remember(onSecondary) { CallbackAction(onSecondary, 9) }
              // The secondary button is not primary and gets no focus requester, so initial focus
              // can only go to the primary button through second.
              MenuButton(
                text = secondaryText,
                primary = false,
                onClick = secondaryClick,
              )
            }
          }
        }
      }

      4 -> {
        // Variant 4: a per-item menu. The focus requester and the keyReady flag, which starts
        // false, live only inside this branch and survive recomposition.
        val focusRequester = remember { FocusRequester() }
        val keyReady = remember { mutableStateOf(false) }
        val focusEffect = remember { FocusEffect(keyReady, focusRequester, null) }
        // Keyed on Unit, so the FocusEffect block runs once when this branch enters composition.
        // It receives the same keyReady and focusRequester as the rest of the page.
        LaunchedEffect(Unit, focusEffect)
        // KeyGate sees key events before the children do and shares keyReady with the FocusEffect
        // started above.
        Box(
          modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.74f))
            .onPreviewKeyEvent(remember { KeyGate(10, keyReady) }),
          contentAlignment = Alignment.Center,
        ) {
          Column(
            modifier = Modifier
              .width(560.dp)
              .clip(AppShapes.dialog())
              .background(AppColors.card())
              .border(1.dp, Color.White.copy(alpha = 0.1f), AppShapes.dialog())
              .padding(26.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
          ) {
            val item = second as ProgramItem
            // The title is the item name and detail joined by an em dash, and is cut with an
            // ellipsis after two lines.
            Text(
              text = StringBuilder().append(item.name).append(" \u2014 ").append(item.detail).toString(),
              color = AppColors.textPrimary,
              fontWeight = FontWeight.Bold,
              overflow = TextOverflow.Ellipsis,
              maxLines = 2,
              style = MaterialTheme.typography.titleMedium,
            )
            Text(
              text = itemSubtitle(item),
              color = AppColors.textSecondary,
              style = MaterialTheme.typography.labelMedium,
            )
            Spacer(Modifier.height(8.dp))
            // Only the first entry gets the focus requester handed to FocusEffect; the other two
            // pass null. Slots first, third and fourth supply the three callbacks in display
            // order.
            MenuEntry(stringResource(2131624968), focusRequester, first as () -> Unit)
            MenuEntry(stringResource(2131624967), null, third as () -> Unit)
            MenuEntry(stringResource(2131624966), null, fourth as () -> Unit)
          }
        }
      }

      else -> {
        // Handles variant 5 and any other number not matched above. The casts need second to be a
        // FrameState and third and fourth to be three-argument functions.
        ContentFrame(
          second as FrameState,
          third as Function3<*, *, *, *>,
          fourth as Function3<*, *, *, *>,
          first as () -> Unit,
        )
      }
    }
  }
}
