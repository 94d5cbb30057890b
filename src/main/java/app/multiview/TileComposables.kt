/*
 * Builds a remote-driven multiview screen in Compose that shows several player tiles at once,
 * either as an even grid or as a spotlight with one large tile above a strip. MultiviewScreen
 * collects the view model's state and keeps the menu and picker state locally. It routes remote
 * keys through viewModel.keyHandler, which it installs in a DisposableEffect and clears on
 * dispose. Keys and clicks are handled in three modes, checked in priority order: channel picker
 * open, action menu open, then plain tile browsing. The menu's key path and its click path both
 * end in performToolbarAction; the picker, menu, grids and TileItem only render the indices and
 * flags passed to them.
 */
package app.multiview

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.catalog.Channel
import app.catalog.EpgProgram
import app.multiview.MultiviewState
import app.multiview.Tile
import app.multiview.ViewMode
import app.multiview.ToolbarAction
import app.multiview.MultiPlayerViewModel
import app.theme.ColorSchemes
import app.theme.ThemeColors
import coil.compose.AsyncImage
import com.brivetor.app.R
import kotlinx.coroutines.delay

/**
 * Channel picker overlay: categories on the left, channels of the selected category on the right.
 */
@Composable
fun ChannelPicker(
    categories: List<String?>,
    selectedCategory: Int,
    categoryFocused: Boolean,
    channels: List<Channel>,
    epgNow: Map<String, EpgProgram>,
    selectedChannel: Int,
    onCategoryClick: (Int) -> Unit,
    onChannelClick: (Int) -> Unit,
) {
    // The category column and the channel column scroll separately, and the effects below scroll
    // each one to its highlighted row.
    val channelListState = rememberLazyListState()
    val categoryListState = rememberLazyListState()

    // Keep the highlighted rows scrolled into view
    LaunchedEffect(selectedChannel, channels.size) {
        // The index check skips scrolling when the selection is out of range, for example cursor 0
        // on an empty channel list. channels.size is a key, so the scroll runs again once a new
        // category's channels arrive.
        if (selectedChannel in channels.indices) {
            channelListState.scrollToItem(selectedChannel)
        }
    }
    LaunchedEffect(selectedCategory) {
        // This effect is keyed only on selectedCategory, so a change in the number of categories
        // does not rescroll.
        if (selectedCategory in categories.indices) {
            categoryListState.scrollToItem(selectedCategory)
        }
    }

    // A dim full-screen scrim with the panel pinned to the start edge, so the tiles still show
    // faintly behind it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.72f)),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier
                .padding(start = 32.dp)
                .fillMaxHeight(0.88f)
                .clip(ColorSchemes.compactScheme())
                .background(ThemeColors.background().copy(alpha = 0.97f))
                .padding(vertical = 14.dp)
        ) {
            // The left column holds the fixed-width category list.
            Column(
                modifier = Modifier
                    .width(260.dp)
                    .fillMaxHeight()
            ) {
                Text(
                    text = stringResource(R.string.multiview_categories),
                    modifier = Modifier.padding(horizontal = 22.dp, vertical = 6.dp),
                    color = ThemeColors.textSecondary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge
                )
                // A row's highlight depends on both its index and categoryFocused, so the selected
                // category stays faintly marked while focus is in the channel column (see
                // rowBackground).
                LazyColumn(state = categoryListState) {
                    // The null entry at index 0 is drawn as an empty name through orEmpty.
                    itemsIndexed(categories) { index, category ->
                        CategoryRow(
                            name = category.orEmpty(),
                            isSelected = index == selectedCategory,
                            isActive = categoryFocused,
                            onClick = { onCategoryClick(index) }
                        )
                    }
                }
            }
            // The right column holds the channel list, with the current program under each name.
            Column(
                modifier = Modifier
                    .width(560.dp)
                    .fillMaxHeight()
            ) {
                Text(
                    text = stringResource(R.string.multiview_channels),
                    modifier = Modifier.padding(horizontal = 22.dp, vertical = 6.dp),
                    color = ThemeColors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                LazyColumn(state = channelListState) {
                    // epgNow is looked up by channel.id, and a channel with no entry shows only
                    // its name. isActive is the inverse of categoryFocused, so at most one column
                    // shows the solid white highlight at a time.
                    itemsIndexed(channels) { index, channel ->
                        ChannelRow(
                            channel = channel,
                            program = epgNow[channel.id],
                            isSelected = index == selectedChannel,
                            isActive = !categoryFocused,
                            onClick = { onChannelClick(index) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * One picker row: a logo slot, the channel name and, when present, the current program title. The
 * text turns black only when the row is both selected and in the active column, which is the case
 * where rowBackground returns solid white.
 */
@Composable
fun ChannelRow(
    channel: Channel,
    program: EpgProgram?,
    isSelected: Boolean,
    isActive: Boolean,
    onClick: () -> Unit,
) {
    // With indication = null there is no ripple, so the rowBackground highlight is the only
    // feedback. The outer padding lies outside the clip and background and leaves gaps between
    // rows, while the inner padding lies inside them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 2.dp)
            .clip(ColorSchemes.baseScheme())
            .background(rowBackground(isSelected, isActive))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 44dp slot is drawn even without a logo, so channel names stay aligned across rows.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(ColorSchemes.halfScheme())
                .background(Color.White.copy(alpha = 0.08f)),
            contentAlignment = Alignment.Center
        ) {
            // A blank logo shows no image.
            val logo = channel.logoUrl
            // isNullOrBlank covers both a missing URL and an empty one.
            if (!logo.isNullOrBlank()) {
                AsyncImage(
                    model = logo,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().padding(4.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(
                text = channel.name,
                color = if (isSelected && isActive) Color.Black else ThemeColors.textPrimary,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // A blank title counts as no title, so the second line is left out instead of being
            // drawn empty.
            val epgTitle = program?.title?.takeIf { it.isNotBlank() }
            if (epgTitle != null) {
                Text(
                    text = epgTitle,
                    color = if (isSelected && isActive) Color.Black.copy(alpha = 0.7f) else ThemeColors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Even grid of all tiles, where the column count follows the tile count: 0 or 1 tile gives 1
 * column, 2 to 4 give 2, and 5 or more give 3.
 */
@Composable
fun TileGrid(
    state: MultiviewState,
    onTileClick: (Int) -> Unit,
) {
    val tiles = state.tiles

    // With 0 tiles the grid still uses 1 column, but chunked yields no rows, so the Column stays
    // empty.
    val columns = when (tiles.size) {
        0, 1 -> 1
        2, 3, 4 -> 2
        else -> 3
    }

    // Example: 5 tiles with 3 columns chunk into rows of 3 and 2. chunked keeps list order, so the
    // on-screen order follows state.tiles.
    val rows = tiles.chunked(columns)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Each row has weight 1, so all rows share the height equally however many tiles each
        // holds.
        rows.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The index sent to onTileClick and compared with state.focused is the tile's
                // position in the whole list, found by indexOf, not its position in the row.
                row.forEach { tile ->
                    val index = tiles.indexOf(tile)
                    TileItem(
                        tile = tile,
                        isFocused = index == state.focused,
                        onClick = { onTileClick(index) },
                        modifier = Modifier.weight(1f).fillMaxHeight()
                    )
                }
                // Fill the last row so the tiles keep the same width
                repeat(columns - row.size) {
                    // One empty weighted spacer per missing slot keeps the tiles in a short last
                    // row as wide as the others. Example: 5 tiles leave a row of 2, so one spacer
                    // is added.
                    Box(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Menu listing the actions available for the focused tile.
 */
@Composable
fun ActionMenu(
    actions: List<ToolbarAction>,
    selectedIndex: Int,
    modifier: Modifier,
    onSelect: (ToolbarAction) -> Unit,
) {
    // Draws one row per action. selectedIndex is only compared and never range-checked, so a value
    // out of range simply highlights nothing.
    Column(
        modifier = modifier
            .width(260.dp)
            .clip(ColorSchemes.compactScheme())
            .background(ThemeColors.background().copy(alpha = 0.96f))
            .padding(vertical = 10.dp)
    ) {
        // Each label comes from the action's labelRes string resource, and only the selected row
        // gets the white background and bold black text.
        actions.forEachIndexed { index, action ->
            val isSelected = index == selectedIndex
            Text(
                text = stringResource(action.labelRes),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 2.dp)
                    .clip(ColorSchemes.baseScheme())
                    .background(if (isSelected) Color.White else Color.Transparent)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onSelect(action) }
                    )
                    .padding(horizontal = 14.dp, vertical = 11.dp),
                color = if (isSelected) Color.Black else ThemeColors.textPrimary,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}

/**
 * The view model holds the tiles, focus, channels and categories, while the menu and picker state
 * lives in remember slots here. pickerChannel and pickerCategory are positions in the current
 * channel list and in categories. The channel cursor goes back to 0 whenever the category changes
 * or the picker closes.
 */
@Composable
fun MultiviewScreen(
    sourceId: Long,
    channelId: String?,
    onBack: () -> Unit,
    onFullScreen: (Channel) -> Unit,
    viewModel: MultiPlayerViewModel,
) {
    // The key handler lambda reads this State's value too, so it sees the current tiles and
    // channels when a key arrives.
    val uiState = viewModel.state.collectAsState()
    val menuOpen = remember { mutableStateOf(false) }
    // Index into actions, reset to 0 whenever the menu opens or closes.
    val menuIndex = remember { mutableStateOf(0) }
    // Id of the tile the channel picker is open for, null while closed
    val pickerTileId = remember { mutableStateOf<Int?>(null) }
    // Index into uiState's channels, which is the channel list of the currently selected group.
    val pickerChannel = remember { mutableStateOf(0) }
    // True when the arrow keys act on the category column, false when they act on the channel
    // column.
    val categoryFocus = remember { mutableStateOf(false) }
    val pickerCategory = remember { mutableStateOf(0) }

    // viewModel.start is called once for each distinct pair of sourceId and channelId;
    // recomposition alone does not call it again.
    LaunchedEffect(sourceId, channelId) {
        viewModel.start(sourceId, channelId)
    }

    // getOrNull makes this null when there are no tiles or focused is out of range.
    val focusedTile = uiState.value.tiles.getOrNull(uiState.value.focused)
    val focusedChannel = focusedTile?.channel
    val tileCount = uiState.value.tiles.size
    val maxTiles = uiState.value.maxTiles
    val viewMode = uiState.value.viewMode
    // The list is rebuilt only when one of these keys changes. Example: 3 tiles, maxTiles 4 and a
    // focused tile with a channel give CHANGE, ADD, FULL, LAYOUT, REMOVE; a single empty tile with
    // maxTiles 1 gives only CHOOSE.
    val actions = remember(focusedChannel, tileCount, maxTiles, viewMode) {
        buildList {
            // The first entry is always CHOOSE or CHANGE, so the list is never empty and menuIndex
            // 0 is always valid.
            add(if (focusedTile?.channel == null) ToolbarAction.CHOOSE else ToolbarAction.CHANGE)
            if (uiState.value.tiles.size < uiState.value.maxTiles) {
                add(ToolbarAction.ADD)
            }
            if (focusedTile?.channel != null) {
                add(ToolbarAction.FULL)
            }
            // LAYOUT is offered only from 3 tiles upward, so with 2 tiles the layout cannot be
            // switched from the menu.
            if (uiState.value.tiles.size > 2) {
                add(ToolbarAction.LAYOUT)
            }
            // REMOVE needs at least 2 tiles, which matches the size check inside
            // performToolbarAction.
            if (uiState.value.tiles.size > 1) {
                add(ToolbarAction.REMOVE)
            }
        }
    }

    // When the picker opens, or the channel list becomes empty while it is open, focus moves to
    // the category column so the arrow keys have rows to move through.
    LaunchedEffect(pickerTileId.value, uiState.value.channels.isEmpty()) {
        if (pickerTileId.value != null && uiState.value.channels.isEmpty()) {
            categoryFocus.value = true
        }
    }

    // The leading null entry stands for "no category filter"
    val groups = uiState.value.categories
    // Keyed on the categories list object. categories[i + 1] is the name of group i, and these
    // entries are what selectGroup receives, so index 0 passes null.
    val categories = remember(groups) {
        listOf(null) + uiState.value.categories.map { it.name }
    }

    // Back steps out one level at a time: from the channel column to the category column, then
    // closes the picker, then closes the menu, and only after that calls onBack.
    BackHandler {
        when {
            // This branch only moves focus, and the picker stays open.
            pickerTileId.value != null && !categoryFocus.value -> categoryFocus.value = true
            pickerTileId.value != null -> {
                // pickerCategory is not reset here, so the picker reopens on the last category
                // chosen.
                pickerTileId.value = null
                pickerChannel.value = 0
            }
            menuOpen.value -> {
                menuOpen.value = false
                menuIndex.value = 0
            }
            else -> onBack()
        }
    }

    // A counter bumped on every key press; it is the key of the effect below.
    val hintTrigger = remember { mutableIntStateOf(0) }
    val hintVisible = remember { mutableStateOf(true) }
    // Each bump restarts this effect and cancels the running delay, so the name hint stays up
    // until 4 seconds after the last key press.
    LaunchedEffect(hintTrigger.intValue) {
        hintVisible.value = true
        delay(4000)
        hintVisible.value = false
    }

    // Remote-control key handling while the screen is shown
    DisposableEffect(
        uiState.value.tiles.size,
        uiState.value.focused,
        menuOpen.value,
        actions,
        pickerTileId.value,
        uiState.value.channels.size,
        categoryFocus.value,
        categories.size
    ) {
        // The handler returns true when it consumed the key and false otherwise. It is rebuilt
        // whenever a DisposableEffect key changes, so the captured actions and categories lists
        // are current, and MutableState reads inside always get the latest values.
        viewModel.keyHandler = { keyCode ->
            hintTrigger.intValue++
            val current = uiState.value
            when {
                // While the picker is open only the arrow and confirm keys are handled, and other
                // keys return false.
                pickerTileId.value != null -> when (keyCode) {
                    // Left always moves focus to the categories. Right moves it to the channels
                    // only when the group has any, and otherwise keeps it on the categories.
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        categoryFocus.value = true
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        categoryFocus.value = current.channels.isEmpty()
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Up steps by -1 and Down by +1.
                        val step = if (keyCode == KeyEvent.KEYCODE_DPAD_UP) -1 else 1
                        if (categoryFocus.value) {
                            // The index is clamped to the category range, so Up on the first row
                            // does nothing. Moving to a new category resets the channel cursor to
                            // 0 and asks the view model for that group right away.
                            val next = (pickerCategory.value + step).coerceIn(0, categories.lastIndex)
                            if (next != pickerCategory.value) {
                                pickerCategory.value = next
                                pickerChannel.value = 0
                                viewModel.selectGroup(categories[next])
                            }
                        } else {
                            // maxOf(…, 0) keeps the range valid on an empty list, where
                            // coerceIn(0, -1) would throw because the minimum is above the
                            // maximum.
                            pickerChannel.value = (pickerChannel.value + step)
                                .coerceIn(0, maxOf(current.channels.lastIndex, 0))
                        }
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        // Enter on a category selects that group again and moves focus to the
                        // channel column with the cursor at the top.
                        if (categoryFocus.value) {
                            pickerChannel.value = 0
                            categoryFocus.value = false
                            viewModel.selectGroup(categories[pickerCategory.value])
                        } else if (pickerChannel.value in current.channels.indices) {
                            pickerTileId.value?.let { viewModel.assignChannel(it, pickerChannel.value) }
                            pickerTileId.value = null
                            pickerChannel.value = 0
                            categoryFocus.value = false
                        }
                        true
                    }
                    else -> false
                }
                // In the menu, Up and Down move the cursor, clamped the same way as the channel
                // cursor, and Enter runs the highlighted action.
                menuOpen.value -> when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                        val step = if (keyCode == KeyEvent.KEYCODE_DPAD_UP) -1 else 1
                        menuIndex.value = (menuIndex.value + step).coerceIn(0, maxOf(actions.lastIndex, 0))
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        // getOrNull covers a menuIndex left past the end of a shortened actions
                        // list.
                        actions.getOrNull(menuIndex.value)?.let { action ->
                            performToolbarAction(
                                viewModel, onFullScreen, uiState, menuOpen, menuIndex,
                                pickerChannel, categoryFocus, pickerTileId, action
                            )
                        }
                        true
                    }
                    else -> false
                }
                else -> when (keyCode) {
                    // With nothing open, Enter opens the menu at its first item. Arrow keys are
                    // not handled here and return false.
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        menuIndex.value = 0
                        menuOpen.value = true
                        true
                    }
                    else -> false
                }
            }
        }
        // Clearing the handler on dispose, before the next effect installs its own, keeps a single
        // handler in place.
        onDispose { viewModel.keyHandler = null }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // Clicking the focused tile opens the menu, just like Enter. Clicking any other tile only
        // moves focus. viewModel.state.value is read at click time, so the comparison uses the
        // latest focus.
        val onTileClick: (Int) -> Unit = { index ->
            if (index == viewModel.state.value.focused) {
                menuIndex.value = 0
                menuOpen.value = true
            } else {
                viewModel.selectTile(index)
            }
        }
        // Spotlight needs at least 2 tiles; with one tile the even grid is drawn even in spotlight
        // mode.
        if (uiState.value.viewMode == ViewMode.SPOTLIGHT && uiState.value.tiles.size > 1) {
            SpotlightGrid(uiState.value, onTileClick)
        } else {
            TileGrid(uiState.value, onTileClick)
        }

        // The hint shows the focused tile's channel name, or empty text when the tile has no
        // channel.
        AnimatedVisibility(
            visible = hintVisible.value,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            val hintTile = uiState.value.tiles.getOrNull(uiState.value.focused)
            Text(
                text = hintTile?.channel?.name.orEmpty(),
                modifier = Modifier
                    .padding(bottom = 24.dp)
                    .background(Color.Black.copy(alpha = 0.6f), ColorSchemes.halfScheme())
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                color = ThemeColors.textPrimary
            )
        }

        // The menu and the picker come after the grid in the Box, so they are drawn on top of the
        // tiles.
        if (menuOpen.value) {
            ActionMenu(
                actions = actions,
                selectedIndex = menuIndex.value,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 24.dp),
                onSelect = { action ->
                    performToolbarAction(
                        viewModel, onFullScreen, uiState, menuOpen, menuIndex,
                        pickerChannel, categoryFocus, pickerTileId, action
                    )
                }
            )
        }

        // Copied into a local, so onChannelClick below assigns to the tile the picker was opened
        // for.
        val pickerTile = pickerTileId.value
        if (pickerTile != null) {
            // Clicking a category selects it and moves focus to the channel column. Clicking a
            // channel assigns it and closes the picker, the same as pressing Enter.
            ChannelPicker(
                categories = categories,
                selectedCategory = pickerCategory.value,
                categoryFocused = categoryFocus.value,
                channels = uiState.value.channels,
                epgNow = uiState.value.nowPrograms,
                selectedChannel = pickerChannel.value,
                onCategoryClick = { index ->
                    pickerCategory.value = index
                    pickerChannel.value = 0
                    categoryFocus.value = false
                    viewModel.selectGroup(categories[index])
                },
                onChannelClick = { index ->
                    viewModel.assignChannel(pickerTile, index)
                    pickerTileId.value = null
                    pickerChannel.value = 0
                    categoryFocus.value = false
                }
            )
        }
    }
}

/**
 * Runs one menu action on the focused tile. If no tile is focused it returns at once and leaves
 * the menu open; otherwise it always closes the menu and resets its cursor before acting.
 */
fun performToolbarAction(
    viewModel: MultiPlayerViewModel,
    onFullScreen: (Channel) -> Unit,
    uiState: State<MultiviewState>,
    menuOpen: MutableState<Boolean>,
    menuIndex: MutableState<Int>,
    pickerChannel: MutableState<Int>,
    categoryFocus: MutableState<Boolean>,
    pickerTileId: MutableState<Int?>,
    action: ToolbarAction,
) {
    val tile = uiState.value.tiles.getOrNull(uiState.value.focused) ?: return
    menuOpen.value = false
    menuIndex.value = 0
    val channel = tile.channel
    val tileId = tile.id
    when (action) {
        ToolbarAction.CHOOSE, ToolbarAction.CHANGE -> {
            // Open the picker on the tile's current channel, or the first one
            val index = uiState.value.channels.indexOfFirst { it.id == channel?.id }
            pickerChannel.value = if (index >= 0) index else 0
            // With no channels loaded, the picker opens with focus on the categories.
            categoryFocus.value = uiState.value.channels.isEmpty()
            // Set last, so the picker appears with its cursor and focus already set.
            pickerTileId.value = tileId
        }
        ToolbarAction.ADD -> viewModel.addTile(null)
        ToolbarAction.FULL -> if (channel != null) onFullScreen(channel)
        // Switches between GRID and SPOTLIGHT by writing a copy of the state into
        // viewModel._state.
        ToolbarAction.LAYOUT -> {
            val flow = viewModel._state
            flow.value = flow.value.copy(
                viewMode = if (flow.value.viewMode == ViewMode.GRID) ViewMode.SPOTLIGHT else ViewMode.GRID
            )
        }
        ToolbarAction.REMOVE -> {
            val flow = viewModel._state
            val tiles = flow.value.tiles
            // This check repeats the two-tile rule, so the last remaining tile is never removed.
            if (tiles.size > 1) {
                // The tile is looked up by id in the current flow value; if it is no longer there,
                // nothing changes.
                val removed = tiles.firstOrNull { it.id == tileId } ?: return
                // runCatching swallows any error from release, so the tile is still removed from
                // the state.
                runCatching { removed.player.release() }
                val remaining = tiles.filter { it.id != tileId }
                // focused is clamped to the shorter list. Example: 3 tiles with focus on index 2;
                // removing it leaves 2 tiles and focus moves to 1. With focus 0, it stays 0, which
                // is now the tile that was at index 1.
                flow.value = flow.value.copy(
                    tiles = remaining,
                    focused = flow.value.focused.coerceIn(0, remaining.lastIndex)
                )
                // Called after the new state is written, so it sees the shortened list.
                viewModel.onTilesChanged()
            }
        }
    }
}

/**
 * A single text row for a category, using the same highlight and text color rules as ChannelRow
 * through rowBackground.
 */
@Composable
fun CategoryRow(
    name: String,
    isSelected: Boolean,
    isActive: Boolean,
    onClick: () -> Unit,
) {
    Text(
        text = name,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 2.dp)
            .clip(ColorSchemes.baseScheme())
            .background(rowBackground(isSelected, isActive))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 14.dp, vertical = 10.dp),
        color = if (isSelected && isActive) Color.Black else ThemeColors.textPrimary,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * Spotlight layout: the focused tile large on top, the other tiles in a strip below.
 */
@Composable
fun SpotlightGrid(
    state: MultiviewState,
    onTileClick: (Int) -> Unit,
) {
    val tiles = state.tiles
    // Clamped to lastIndex, so a focus value past the end shows the last tile as the large one.
    // The caller uses this layout only with 2 or more tiles.
    val focusedIndex = state.focused.coerceAtMost(tiles.lastIndex)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The large tile is always drawn with the focused border.
        TileItem(
            tile = tiles[focusedIndex],
            isFocused = true,
            onClick = { onTileClick(focusedIndex) },
            modifier = Modifier.fillMaxWidth().weight(1f)
        )
        // The strip is sized from a fraction of the column's height, and the weighted large tile
        // takes the space that remains.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.28f),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Indices refer to the full tile list, so clicking a strip tile moves focus to that
            // tile.
            tiles.forEachIndexed { index, tile ->
                if (index != focusedIndex) {
                    TileItem(
                        tile = tile,
                        isFocused = false,
                        onClick = { onTileClick(index) },
                        modifier = Modifier.weight(1f).fillMaxHeight()
                    )
                }
            }
        }
    }
}

/**
 * Centered text in the secondary color, drawn over a tile for an error or for a tile with no
 * channel.
 */
@Composable
fun TileMessage(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 24.dp),
        color = ThemeColors.textSecondary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * One tile: a PlayerView bound to tile.player with its controller turned off, a message when there
 * is an error or no channel, and the channel name in the top-left corner.
 */
@Composable
fun TileItem(
    tile: Tile,
    isFocused: Boolean,
    onClick: () -> Unit,
    modifier: Modifier
) {
    val context = LocalContext.current
    val audioAmplitude = remember(tile.id) { mutableStateOf(0f) }

    // The listener is tied to the player. If the tile gets a new player, the effect is disposed
    // and the listener is removed from the old one before being added to the new one.
    DisposableEffect(tile.player) {
        val listener = object : Player.Listener {
            override fun onVolumeChanged(volume: Float) {
                audioAmplitude.value = volume
            }
        }
        tile.player.addListener(listener)
        onDispose { tile.player.removeListener(listener) }
    }

    // The focused tile gets a 3dp border in the accent color; the others get a faint 1dp line.
    Box(
        modifier = modifier
            .clip(ColorSchemes.baseScheme())
            .background(Color(0xFF07090D))
            .border(
                if (isFocused) 3.dp else 1.dp,
                if (isFocused) ThemeColors.accent() else Color.White.copy(alpha = 0.1f),
                ColorSchemes.baseScheme()
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // Video surface
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply { useController = false }
            },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                view.player = tile.player
            }
        )

        // An error message takes priority over the no-channel message, and a tile that has a
        // channel still shows its name overlay next to an error.
        val channel = tile.channel
        val error = tile.error
        // Error or empty state
        if (error != null) {
            TileMessage(error)
        } else if (channel == null) {
            TileMessage(stringResource(R.string.multiview_no_channel))
        }

        // Channel name overlay (top-left)
        if (channel != null) {
            Text(
                text = channel.name,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(10.dp)
                    .background(Color.Black.copy(alpha = 0.6f), ColorSchemes.halfScheme())
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                color = ThemeColors.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * Row background: solid when selected in the active list, faint when selected elsewhere.
 */
fun rowBackground(isSelected: Boolean, isActive: Boolean): Color =
    if (isSelected && isActive) {
        Color.White
    } else if (isSelected) {
        // The faint fill keeps the selection visible in whichever column does not have focus.
        Color.White.copy(alpha = 0.16f)
    } else {
        Color.Transparent
    }
