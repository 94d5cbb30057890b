/*
 * Builds the group manager screen for a TV remote: a column of mode tabs on the left and, on the
 * right, the list or editor for the mode the view model holds. A tab selects its mode as soon as
 * it gains focus. Right or Enter from the tabs moves focus to the first list row through
 * listFocusRequester, and Left from the list returns through tabFocusRequester to the selected
 * tab. Rows act on key presses rather than clicks. In REORDER, selecting a row starts a move that
 * Up, Down and the page keys carry out through the view model.
 */
@file:JvmName("GroupsComposableKt")

package app.groups

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.components.ChannelPickerDialog
import app.components.MyGroupsEditor
import app.catalog.ContentType
import app.catalog.ManagedGroup
import app.theme.ThemeColors
import app.util.rememberPageSize
import com.brivetor.app.R

// Android key codes: DPAD_RIGHT, DPAD_CENTER, ENTER.
val HighlightIds: Set<Int> = setOf(22, 23, 66)

// Android key codes: DPAD_CENTER, ENTER, NUMPAD_ENTER.
val ExtraHighlightIds: Set<Int> = setOf(23, 66, 160)

/**
 * Lays out the two SHOW_HIDE buttons side by side at equal weight. The first button is enabled
 * only while pinned is false. In PinnedGroupList pinned means no group is hidden, so "show all" is
 * offered only when something is hidden. Only the second button reports focus changes, through
 * onChange.
 */
@Composable
fun PinToggleRow(
    pinned: Boolean,
    onPinClick: () -> Unit,
    onShowHideClick: () -> Unit,
    onChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val label = stringResource(R.string.groups_show_all)
        ActionButton(
            label = label,
            enabled = !pinned,
            onClick = onPinClick,
            modifier = Modifier.weight(1f),
        )
        ActionButton(
            label = stringResource(R.string.groups_hide_all),
            enabled = true,
            onClick = onShowHideClick,
            modifier = Modifier.weight(1f),
            onFocusChange = onChange,
        )
    }
}

/**
 * A focusable button for D-pad use. It fires onClick on key-down of a code in ExtraHighlightIds,
 * and only while enabled. A disabled button still takes focus but returns false for those keys, so
 * they pass on to outer handlers. interactionSource tracks focus, and the focus state sets both
 * the background and the text colour.
 */
@Composable
fun ActionButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    onFocusChange: (Boolean) -> Unit = {},
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // This also runs on first composition with focused = false, so the callback always gets an
    // initial false.
    LaunchedEffect(focused) {
        onFocusChange(focused)
    }
    Row(
        modifier = modifier
            .height(56.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(if (focused) ThemeColors.accent() else Color.White.copy(alpha = 0.06f))
            .focusable(interactionSource = interactionSource)
            .onKeyEvent { event ->
                if (enabled && event.type == KeyEventType.KeyDown && event.key.nativeKeyCode in ExtraHighlightIds) {
                    // Consuming the key stops it from reaching the handlers of the enclosing list
                    // or column.
                    onClick()
                    true
                } else {
                    false
                }
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = if (focused) {
                // Focused text is black because the background is the accent colour then.
                // Otherwise the enabled state picks the primary or secondary text colour.
                Color.Black
            } else if (enabled) {
                ThemeColors.textPrimary
            } else {
                ThemeColors.textSecondary
            },
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}

/**
 * Draws a row's round marker. Here pinned means marked in whatever sense the mode gives it, and
 * highlighted means the row has focus. A marked, focused row gets a black circle with a white
 * icon. A marked row without focus gets an accent circle with a black icon. Unmarked rows get a
 * faint circle with no icon, darker when focused.
 */
@Composable
fun GroupActionIcon(
    pinned: Boolean,
    highlighted: Boolean,
    kind: FilterMode,
) {
    Box(
        modifier = Modifier
            .size(28.dp)
            .clip(CircleShape)
            .background(
                if (pinned && highlighted) {
                    Color.Black
                } else if (pinned) {
                    ThemeColors.accent()
                } else if (highlighted) {
                    Color.Black.copy(alpha = 0.15f)
                } else {
                    Color.White.copy(alpha = 0.12f)
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (pinned) {
            // PIN shows a pushpin, and every other mode shows a check mark.
            val icon = if (kind == FilterMode.PIN) Icons.Filled.PushPin else Icons.Filled.Check
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = if (highlighted) Color.White else Color.Black,
            )
        }
    }
}

/**
 * A rounded, faint badge holding the count text shown beside the mode title.
 */
@Composable
fun CountBadge(
    text: String,
) {
    Box(
        modifier = Modifier
            .clip(MaterialTheme.shapes.small)
            .background(Color.White.copy(alpha = 0.12f))
            .padding(horizontal = 18.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = ThemeColors.textPrimary, fontWeight = FontWeight.Medium)
    }
}

/**
 * Lists the groups for SHOW_HIDE, PIN and REORDER. It holds the REORDER move state in two
 * remembered values: moving says a move is active, and movingId names the group that was last
 * clicked. The key handler sits on the LazyColumn, so it sees keys that rows do not consume.
 * focusRequester is attached only to the first group row, and onExitLeft hands focus back to the
 * tabs.
 */
@Composable
fun PinnedGroupList(
    state: ManageGroupsUiState,
    onToggle: (ManagedGroup) -> Unit,
    onSetAllHidden: (Boolean) -> Unit,
    onMove: (Int) -> Boolean,
    focusRequester: FocusRequester,
    onExitLeft: () -> Unit,
) {
    // REORDER lists only pinned groups. The other modes list every group.
    val groups = if (state.tab == FilterMode.REORDER) state.sortedVisibleGroups() else state.groups
    val listState = rememberLazyListState()
    // Sets how far a page key moves the picked item.
    val pageSize = rememberPageSize()
    var moving by remember { mutableStateOf(false) }
    // Set on each REORDER click, even a click that ends a move, so it always names the last
    // clicked group. A row counts as moving only while moving is also true.
    var movingId by remember { mutableStateOf<String?>(null) }
    // With no groups the LazyColumn is not composed, so listFocusRequester is attached to no node
    // until groups appear.
    if (groups.isEmpty()) {
        Text(
            text = if (state.tab == FilterMode.REORDER) {
                "No pinned groups yet. Pin some in \"Pin Groups\" first."
            } else {
                "This playlist has no groups here."
            },
            color = ThemeColors.textSecondary,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Returning early leaves out the key handler and all rows, so nothing in this pane can
        // take focus.
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize().onKeyEvent { event ->
            if (event.type != KeyEventType.KeyDown) {
                false
            } else {
                when (event.key) {
                    // Left is always consumed. It ends any move in progress and hands focus back
                    // to the tab column, so it never reaches default traversal.
                    Key.DirectionLeft -> {
                        moving = false
                        onExitLeft()
                        true
                    }
                    // Arrow and page keys are consumed only while moving. Otherwise they return
                    // false and normal focus traversal moves between rows. If onMove returns
                    // false, the key falls through to focus traversal too.
                    Key.DirectionUp -> moving && onMove(-1)
                    Key.DirectionDown -> moving && onMove(1)
                    // Page keys move the item by pageSize positions, for example -10 or +10 when
                    // pageSize is 10.
                    Key.PageUp -> moving && onMove(-pageSize)
                    Key.PageDown -> moving && onMove(pageSize)
                    else -> false
                }
            }
        },
        state = listState,
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (state.tab == FilterMode.SHOW_HIDE) {
            // Only in SHOW_HIDE does a button row come before the groups. pinned is true when no
            // group is hidden, which disables "show all". Focusing the "hide all" button ends any
            // move in progress, and losing its focus (false) changes nothing.
            item {
                // Show all hides nothing (false). The second button hides every group (true).
                PinToggleRow(
                    pinned = groups.none { it.hidden },
                    onPinClick = { onSetAllHidden(false) },
                    onShowHideClick = { onSetAllHidden(true) },
                    onChange = { if (it) moving = false },
                )
            }
        }
        // Each click first calls onToggle, whatever the mode. Only the row at index 0 carries
        // focusRequester, so requesting it focuses the first group row, even in SHOW_HIDE, where
        // the button row sits above it.
        itemsIndexed(groups) { index, group ->
            GroupRow(
                group = group,
                mode = state.tab,
                selected = moving && group.category.id == movingId,
                onClick = {
                    onToggle(group)
                    if (state.tab == FilterMode.REORDER) {
                        // moving flips on every click, whichever row is clicked. Clicking row A
                        // starts moving A. Clicking row B next ends the move rather than starting
                        // one for B, and movingId becomes B.
                        moving = !moving
                        movingId = group.category.id
                    }
                },
                focusRequester = if (index == 0) focusRequester else null,
            )
        }
    }
}

/**
 * One focusable row per group. checked picks the marker. selected, meaning this row is moving,
 * gives the accent tint and border. Focus gives the white background and black text. For the
 * background, selected wins over focus, so a moving row keeps its accent tint while focused.
 */
@Composable
fun GroupRow(
    group: ManagedGroup,
    mode: FilterMode,
    selected: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester?,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // What the row's circle marks depends on the mode. SHOW_HIDE marks hidden groups, PIN marks
    // pinned ones, REORDER marks the moving state, and MY_GROUPS marks nothing.
    val checked = when (mode) {
        FilterMode.SHOW_HIDE -> group.hidden
        // A negative pinnedRank means not pinned. Rank 0 counts as pinned.
        FilterMode.PIN -> group.pinnedRank >= 0
        FilterMode.REORDER -> selected
        FilterMode.MY_GROUPS -> false
    }
    // Clipping comes before the background and border so both follow the rounded shape. Padding
    // comes last, so it insets only the content.
    val paddedModifier = Modifier
        .fillMaxWidth()
        .height(64.dp)
        .clip(MaterialTheme.shapes.medium)
        .background(
            if (selected) {
                ThemeColors.accent().copy(alpha = 0.25f)
            } else if (focused) {
                Color.White
            } else {
                Color.White.copy(alpha = 0.06f)
            },
        )
        .then(if (selected) Modifier.border(2.dp, ThemeColors.accent(), MaterialTheme.shapes.medium) else Modifier)
        .padding(horizontal = 20.dp)
    // focusRequester is applied before focusable so that it targets this row's focusable node.
    Row(
        modifier = (if (focusRequester != null) paddedModifier.focusRequester(focusRequester) else paddedModifier)
            .focusable(interactionSource = interactionSource)
            .onFocusChanged { }
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key.nativeKeyCode in ExtraHighlightIds) {
                    // Reached on key-down of a code in ExtraHighlightIds. Consuming it keeps the
                    // key from the list's handler. Other keys return false and bubble up to
                    // PinnedGroupList, which handles moves and Left.
                    onClick()
                    true
                } else {
                    false
                }
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // checked is passed as pinned, so depending on the mode the marker means hidden, pinned or
        // moving.
        GroupActionIcon(pinned = checked, highlighted = focused, kind = mode)
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = group.category.name,
            modifier = Modifier.weight(1f),
            color = if (focused) Color.Black else ThemeColors.textPrimary,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        if (mode == FilterMode.REORDER) {
            // In REORDER the arrow points up while moving and down otherwise.
            val icon = if (selected) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (focused) Color.Black else ThemeColors.textSecondary,
            )
        } else if (mode == FilterMode.SHOW_HIDE && group.hidden) {
            // Only in SHOW_HIDE, and only on hidden rows, does this label appear, giving a second
            // cue beside the marker.
            Text(
                text = stringResource(R.string.groups_hidden),
                color = if (focused) Color.Black else ThemeColors.textSecondary,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

// A tab becomes the current mode as soon as it gains focus.
@Composable
fun GroupTab(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    first: Boolean,
    focusRequester: FocusRequester?,
) {
    // Focus is read from the interaction source, so the background, the text colour and the
    // mode-selecting effect all follow the same state.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Used when the screen passes no requester, which is every tab except the current mode's, so
    // each tab's node always carries some requester.
    val ownFocusRequester = remember { FocusRequester() }
    // Focusing a tab selects its mode. Moving through the tabs with the D-pad switches the right
    // pane without a click.
    LaunchedEffect(focused) {
        if (focused) onClick()
    }
    // Keyed on Unit, so the first tab asks for focus once, when the tab first enters composition,
    // and never again. It asks through the requester its node carries (the screen's one while the
    // tab is the selected mode).
    LaunchedEffect(Unit) {
        if (first) (focusRequester ?: ownFocusRequester).requestFocus()
    }
    // When the mode changes, the screen recomposes and tabFocusRequester moves onto the new
    // current tab. That is why onExitLeft lands on the tab of the mode being shown. The requester
    // is applied before focusable.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(vertical = 6.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(
                if (focused) {
                    // Focus wins over selection: the focused tab is white, the selected but
                    // unfocused tab a lighter tint, and the others fainter.
                    Color.White
                } else if (selected) {
                    Color.White.copy(alpha = 0.14f)
                } else {
                    Color.White.copy(alpha = 0.05f)
                },
            )
            .padding(horizontal = 24.dp)
            .focusRequester(focusRequester ?: ownFocusRequester)
            .focusable(interactionSource = interactionSource),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = label,
            color = if (focused) Color.Black else ThemeColors.textPrimary,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Wires the view model's state into the two-pane layout. Both FocusRequesters are remembered here
 * and shared. listFocusRequester goes to the first list row or to the editor, and
 * tabFocusRequester goes to the tab of the current mode. Each pane's exit key requests the other
 * requester.
 */
@Composable
fun GroupsScreen(
    onBack: () -> Unit,
    viewModel: GroupViewModel = viewModel(),
) {
    // Each new state from the view model recomposes the screen, which also moves tabFocusRequester
    // onto the tab of the new mode.
    val uiState by viewModel.state.collectAsState()
    val listFocusRequester = remember { FocusRequester() }
    val tabFocusRequester = remember { FocusRequester() }

    // The picker dialog is composed only while a group is chosen for picking, and the screen below
    // stays composed.
    if (uiState.pickingForGroupId != null) {
        // The arguments are passed by position, so their order has to match ChannelPickerDialog's
        // parameters.
        ChannelPickerDialog(
            uiState.pickingForGroupName,
            uiState.pickerQuery,
            uiState.pickerResults,
            uiState.pickedCount,
            uiState.pickerLoading,
            viewModel::searchChannels,
            viewModel::togglePick,
            viewModel::addPicked,
            viewModel::closePicker,
        )
    }

    Box(
        modifier = Modifier.fillMaxSize().background(ThemeColors.background()),
    ) {
        Row(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .width(360.dp)
                    .fillMaxHeight()
                    .padding(start = 40.dp, top = 40.dp, end = 20.dp)
                    .onKeyEvent { event ->
                        if (event.type == KeyEventType.KeyDown && event.key.nativeKeyCode in HighlightIds) {
                            // rows repeats PinnedGroupList's choice of rows, so focus is requested
                            // only when that list has a first row carrying listFocusRequester.
                            // MY_GROUPS skips the check because the requester goes to
                            // MyGroupsEditor instead.
                            val rows = if (uiState.tab == FilterMode.REORDER) uiState.sortedVisibleGroups() else uiState.groups
                            if (uiState.tab == FilterMode.MY_GROUPS || rows.isNotEmpty()) listFocusRequester.requestFocus()
                            // Consumed even when focus does not move, so Right, Center and Enter
                            // never reach default traversal from the tab column.
                            true
                        } else {
                            false
                        }
                    },
            ) {
                // The heading names the content type. Any type other than the three listed falls
                // back to "Groups".
                Text(
                    text = "< " + when (uiState.contentType) {
                        ContentType.LIVE -> "Live TV Groups"
                        ContentType.MOVIE -> "VOD Groups"
                        ContentType.SERIES -> "Series Groups"
                        else -> "Groups"
                    },
                    modifier = Modifier.padding(start = 8.dp, bottom = 16.dp),
                    color = ThemeColors.textSecondary,
                    style = MaterialTheme.typography.titleMedium,
                )
                // MY_GROUPS is offered only for LIVE content. The list is rebuilt only when
                // contentType changes.
                val modes = remember(uiState.contentType) {
                    FilterMode.entries.filter {
                        it != FilterMode.MY_GROUPS || uiState.contentType == ContentType.LIVE
                    }
                }
                // For MOVIE or SERIES content this draws three tabs, and for LIVE four. Only index
                // 0 asks for focus on entry.
                modes.forEachIndexed { index, mode ->
                    GroupTab(
                        label = mode.title,
                        selected = uiState.tab == mode,
                        onClick = { viewModel.setMode(mode) },
                        first = index == 0,
                        focusRequester = if (uiState.tab == mode) tabFocusRequester else null,
                    )
                }
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(start = 24.dp, top = 40.dp, end = 40.dp, bottom = 24.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = uiState.tab.title,
                            color = ThemeColors.textPrimary,
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.headlineSmall,
                        )
                        Text(
                            text = uiState.tab.description,
                            modifier = Modifier.padding(top = 4.dp),
                            color = ThemeColors.textSecondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    // SHOW_HIDE and PIN show a share, for example 3 hidden of 20 groups gives
                    // "3/20". REORDER and MY_GROUPS show a plain count.
                    val count = when (uiState.tab) {
                        FilterMode.SHOW_HIDE -> "${uiState.countChecked()}/${uiState.groups.size}"
                        FilterMode.PIN -> "${uiState.groups.count { it.pinnedRank >= 0 }}/${uiState.groups.size}"
                        // REORDER counts sortedVisibleGroups, the same rows its list shows.
                        FilterMode.REORDER -> uiState.sortedVisibleGroups().size.toString()
                        // MY_GROUPS counts the user's own groups, not the playlist's.
                        FilterMode.MY_GROUPS -> uiState.customGroups.size.toString()
                    }
                    CountBadge(text = count)
                }
                Spacer(modifier = Modifier.height(20.dp))
                // MY_GROUPS swaps the list for the editor. Its arguments also go by position, with
                // the list requester and a way back to the tabs last.
                if (uiState.tab == FilterMode.MY_GROUPS) {
                    MyGroupsEditor(
                        uiState,
                        viewModel::createGroup,
                        viewModel::renameGroup,
                        viewModel::deleteGroup,
                        viewModel::openPicker,
                        viewModel::toggleMovingGroup,
                        viewModel::moveGroup,
                        listFocusRequester,
                        { tabFocusRequester.requestFocus() },
                    )
                } else {
                    // onToggle passes the current tab so the view model can act by mode.
                    // movePicked's Boolean result decides whether a move key is consumed, and Left
                    // returns focus to the current tab.
                    PinnedGroupList(
                        state = uiState,
                        onToggle = { group -> viewModel.toggleGroup(uiState.tab, group) },
                        onSetAllHidden = viewModel::setAllHidden,
                        onMove = viewModel::movePicked,
                        focusRequester = listFocusRequester,
                        onExitLeft = { tabFocusRequester.requestFocus() },
                    )
                }
            }
        }
    }
}
