/*
 * Builds a TV live-channel screen with three columns: a collapsible sidebar of playlists or
 * categories, a scrolling channel list, and a preview pane showing the current channel and its
 * programme guide. ChannelBrowser reads state from LiveTvViewModel and holds the screen's
 * short-lived UI state: sidebar visibility, the channel being moved, dialog targets and the
 * quick-action index. It passes values and callbacks down to ChannelCarousel, ChannelItem and
 * PlayerPane. Focus moves between the columns through FocusRequesters driven by D-pad keys.
 * Lifecycle observers restore scroll and focus on resume and bump a tick that makes PlayerPane
 * re-attach its video view. Video goes either to a native surface when the controller uses mpv, or
 * to an ExoPlayer bound to a SurfaceView or TextureView picked by isHeavyVideo.
 */
package app.playlist

import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import androidx.annotation.OptIn
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import app.common.MatchPickerDialog
import app.common.QuickAction
import app.dialogs.MessageToast
import app.dialogs.PinDialog
import app.input.dpadFocusable
import app.input.rememberMenuKeyCode
import app.media.ChannelLogo
import app.media.NativeVideoSurface
import app.menu.ContextMenu
import app.favourites.favouriteKey
import app.catalog.Channel
import app.channels.ui.RetryLambda
import app.player2.PlaybackController
import app.sidebar.CategorySidebar
import app.sidebar.GroupPickerDialog
import app.sidebar.PlaylistSidebar
import app.ui.theme.AppColors
import app.ui.theme.AppShapes
import app.theme.ColorUtils
import app.ui.ContextMenuAction
import app.ui.ContextMenuItem
import app.ui.LocalTimePattern
import com.brivetor.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Width of the player pane. */
val PlayerPaneWidth = 560.dp

/**
 * Lazy list of channel rows that keeps the scroll position and one focus target on the active
 * channel. The focus requester is attached only to the row at the computed index, so a focus
 * request can only succeed once that row is composed, which is why every restore scrolls first.
 * Chip visibility is held here by channel id, so at most one row shows quick-action chips at a
 * time, while the chip index and action list come from the caller.
 */
@Composable
fun ChannelCarousel(
    channels: List<Channel>,
    activeChannelId: String?,
    initialChannelId: String?,
    recentZapIds: Map<String, String>,
    watchedChannelIds: Set<String>,
    recordingChannelIds: Set<String>,
    onSelect: (Channel) -> Unit,
    focusRequester: FocusRequester,
    onLifecycleResume: () -> Unit,
    onPlay: (Channel) -> Unit,
    onOpenMenu: (Channel) -> Unit,
    isFavourites: Boolean,
    movingChannelId: String?,
    onMovingChannelChange: (String?) -> Unit,
    onMoveChannel: (Int) -> Unit,
    statusText: String?,
    actionIndex: Int,
    actions: List<QuickAction>,
    onActionIndexChange: (Int) -> Unit,
    onPerformAction: () -> Unit,
    onDismissActions: () -> Unit,
    modifier: Modifier
) {
    val listState = rememberLazyListState()
    // Falls back to initialChannelId if activeChannelId is null.
    val index = remember(channels, activeChannelId, initialChannelId) {
        val target = activeChannelId ?: initialChannelId
        // indexOfFirst gives -1 when no channel matches or both ids are null, and coercing to 0
        // makes the first row the target. For example, target "b" in [a, b, c] gives 1, and a
        // missing target gives 0.
        channels.indexOfFirst { it.id == target }.coerceAtLeast(0)
    }
    // Scope for the scroll-and-focus work started from the lifecycle observer, which runs outside
    // composition.
    val scope = rememberCoroutineScope()
    // The scroll target is the target channel itself, clamped to the last index below. Target 4
    // of 10 scrolls to 4, and target 9 scrolls to 9.
    val scrollIndex = index
    // Only the last channel's id is watched, so the effect below reruns when a list ending on a
    // different channel arrives. Replacing [a, b, c] with [d, e] reruns it; reordering to [b, a,
    // c] does not.
    val lastChannelId = channels.lastOrNull()?.id

    // Re-position the list whenever its content changes
    LaunchedEffect(lastChannelId) {
        // The empty check matters because lastIndex is -1 for an empty list.
        if (channels.isNotEmpty()) {
            // Clamping keeps an index computed against an older, longer list inside the new list's
            // range.
            listState.scrollToItem(scrollIndex.coerceAtMost(channels.lastIndex))
        }
    }

    // The observer is registered once per lifecycle owner, so the values below are wrapped with
    // rememberUpdatedState to let it read the latest scroll index, playing id, emptiness and list,
    // not the ones captured when it was added.
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentScrollIndex by rememberUpdatedState(scrollIndex)
    val currentPlayingId by rememberUpdatedState(initialChannelId)
    val hasChannels by rememberUpdatedState(channels.isNotEmpty())
    val currentChannels by rememberUpdatedState(channels)
    // Channel whose quick-action chips are shown
    val actionsChannelId = remember { mutableStateOf<String?>(null) }

    // The observer is added when this effect starts and removed on dispose, so a new lifecycle
    // owner gets a fresh observer and the old one is detached.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Pausing hides any open chips, so they are not still showing when the screen
                // returns.
                Lifecycle.Event.ON_PAUSE -> actionsChannelId.value = null
                // Resume work is skipped for an empty list, where there is no row to select,
                // scroll to or focus.
                Lifecycle.Event.ON_RESUME -> if (hasChannels) {
                    onLifecycleResume()
                    // This re-selects the channel that is playing, not the last focused one, so
                    // the caller's focused-channel state matches the player again. If that channel
                    // is no longer in the list, nothing is selected.
                    currentChannels.firstOrNull { it.id == currentPlayingId }?.let(onSelect)
                    // Scrolling and focusing share one coroutine, so requestFocus runs only after
                    // scrollToItem has brought the row holding the focus requester into
                    // composition.
                    scope.launch {
                        listState.scrollToItem(currentScrollIndex.coerceAtMost(currentChannels.lastIndex))
                        focusRequester.requestFocus()
                    }
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    LazyColumn(modifier = modifier.padding(vertical = 12.dp), state = listState) {
        // Each row gets these values. isActive marks the playing channel, which can differ from
        // the focused one. The subtitle is statusText on the playing row when it is non-null, and
        // otherwise the recentZapIds entry for that id. Favourites are matched through
        // favouriteKey while recordings use the raw id. OK on the row being moved ends move mode
        // instead of playing. Chip perform and dismiss clear the local chip owner before calling
        // up. Only the row at index gets the focus requester.
        itemsIndexed(channels) { position, channel ->
            ChannelItem(
                channel = channel,
                isActive = channel.id == initialChannelId,
                epgTitle = statusText?.takeIf { channel.id == initialChannelId } ?: recentZapIds[channel.id],
                isFavourite = watchedChannelIds.contains(favouriteKey(channel)),
                isRecording = recordingChannelIds.contains(channel.id),
                onFocused = { onSelect(channel) },
                onClick = {
                    if (channel.id == movingChannelId) onMovingChannelChange(null) else onPlay(channel)
                },
                onLongClick = { onOpenMenu(channel) },
                onShowActions = { actionsChannelId.value = channel.id },
                onMove = onMoveChannel,
                isMoving = channel.id == movingChannelId,
                showActions = actionsChannelId.value == channel.id,
                actionIndex = actionIndex,
                actions = actions,
                inFavourites = isFavourites,
                onActionIndexChange = onActionIndexChange,
                onPerformAction = {
                    actionsChannelId.value = null
                    onPerformAction()
                },
                onDismissActions = {
                    actionsChannelId.value = null
                    onDismissActions()
                },
                focusRequester = if (position == index) focusRequester else null
            )
        }
    }
}

/**
 * One channel row that handles its own D-pad keys in a fixed order: open chips first, then
 * move-mode up/down, then OK press and release with long-press detection, then the Menu key. Focus
 * is tracked through the same interaction source given to clickable and reported upward through
 * onFocused. Its look is layered from the moving, active and focused states and from the optional
 * chips and badges.
 */
@Composable
fun ChannelItem(
    channel: Channel,
    isActive: Boolean,
    epgTitle: String?,
    isFavourite: Boolean,
    isRecording: Boolean,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onShowActions: () -> Unit,
    onMove: (Int) -> Unit,
    isMoving: Boolean,
    showActions: Boolean,
    actionIndex: Int,
    actions: List<QuickAction>,
    inFavourites: Boolean,
    onActionIndexChange: (Int) -> Unit,
    onPerformAction: () -> Unit,
    onDismissActions: () -> Unit,
    focusRequester: FocusRequester?
) {
    // This interaction source is shared with clickable, which emits focus interactions into it, so
    // isFocused follows the row's focus.
    val interaction = remember { MutableInteractionSource() }
    val isFocused by interaction.collectIsFocusedAsState()

    // Keyed on the focus flag, so onFocused fires once each time the row gains focus, not on every
    // recomposition.
    LaunchedEffect(isFocused) {
        if (isFocused) onFocused()
    }

    // Set when a held OK key has fired the long press, so the release that follows does not also
    // count as a click.
    val longPressHandled = remember { mutableStateOf(false) }
    // Reset when the action chips open or close so the confirming key-up is not taken as a click
    val keyDownSeen = remember(showActions) { mutableStateOf(false) }

    // Lifts the row by 3% while it is being moved, animated over 140 ms.
    val scale by animateFloatAsState(
        targetValue = if (isMoving) 1.03f else 1f,
        animationSpec = tween(140),
        label = "channelLift"
    )

    // The first matching state wins: moving over active over focused. So a focused row that is
    // also playing keeps the active tint.
    val rowBg = when {
        isMoving -> AppColors.accent.copy(alpha = 0.45f)
        isActive -> AppColors.accent.copy(alpha = 0.22f)
        isFocused -> AppColors.accent.copy(alpha = 0.16f)
        else -> Color.Transparent
    }
    // Title and subtitle colours come from the chosen background, so the text matches whichever of
    // the four tints is in use.
    val (titleColor, subColor) = ColorUtils.contentColorsFor(rowBg)

    val baseModifier = Modifier.fillMaxWidth()
    // Only the row the carousel picked carries the focus requester; the others get the plain
    // modifier.
    val focusModifier = if (focusRequester != null) baseModifier.focusRequester(focusRequester) else baseModifier
    // The row's keys are read before the click handler below, which would take OK first.
    val itemModifier = focusModifier
        .onPreviewKeyEvent { evt ->
            val isCenter = evt.key == Key.DirectionCenter || evt.key == Key.Enter
            // Branch order sets precedence. While chips are open, move and click handling are
            // skipped entirely.
            when {
                // With chips open, only key-downs are used: left and right step the index by one,
                // OK performs and Back dismisses. Other keys and all key-ups are passed on.
                showActions -> {
                    if (evt.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    when (evt.key) {
                        Key.DirectionLeft -> { onActionIndexChange(-1); true }
                        Key.DirectionRight -> { onActionIndexChange(1); true }
                        Key.DirectionCenter, Key.Enter -> { onPerformAction(); true }
                        Key.Back -> { onDismissActions(); true }
                        else -> false
                    }
                }
                // In move mode, up and down key-downs ask for a move of -1 or +1 and are consumed,
                // so focus stays on the moving row.
                isMoving && evt.type == KeyEventType.KeyDown && evt.key == Key.DirectionUp -> {
                    onMove(-1)
                    true
                }
                isMoving && evt.type == KeyEventType.KeyDown && evt.key == Key.DirectionDown -> {
                    onMove(1)
                    true
                }
                // OK key-downs are always consumed, so clickable never sees the D-pad OK key. Its
                // onClick still serves other kinds of click.
                isCenter && evt.type == KeyEventType.KeyDown -> {
                    // A repeated key-down means the key is held: treat it as a long press
                    if (evt.nativeKeyEvent.repeatCount > 0 && !longPressHandled.value) {
                        longPressHandled.value = true
                        onLongClick()
                    }
                    // Records that the press began on this row, so a release whose key-down
                    // happened before focus arrived here is not taken as a click.
                    keyDownSeen.value = true
                    true
                }
                // On release, a click fires only if no long press happened and a key-down was
                // seen, and both flags are then reset. A tap goes down, then up, and clicks. A
                // hold goes down, repeats and long-presses, then the up does nothing.
                isCenter && evt.type == KeyEventType.KeyUp -> {
                    val handled = longPressHandled.value
                    longPressHandled.value = false
                    if (!handled && keyDownSeen.value) onClick()
                    keyDownSeen.value = false
                    true
                }
                // Menu key-down opens the chips on this row. The caller's chip index is not reset
                // here.
                evt.type == KeyEventType.KeyDown && evt.key == Key.Menu -> {
                    onShowActions()
                    true
                }
                else -> false
            }
        }
        .dpadFocusable()
        .clickable(interactionSource = interaction, indication = null, onClick = onClick)
        .scale(scale)
    // A moving row gets an accent border and its own tint in place of rowBg.
    val decorated = if (isMoving) {
        itemModifier
            .border(2.dp, AppColors.accent, AppShapes.medium)
            .background(AppColors.accent.copy(alpha = 0.35f), AppShapes.medium)
    } else {
        itemModifier.background(rowBg, AppShapes.medium)
    }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = decorated.padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        // A thin accent bar marks the playing channel only.
        if (isActive) {
            Box(
                modifier = Modifier
                    .padding(end = 10.dp)
                    .width(3.dp)
                    .height(28.dp)
                    .clip(AppShapes.pill)
                    .background(AppColors.accent, RectangleShape)
            )
        }
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(AppShapes.pill)
                .background(Color.White.copy(alpha = 0.08f), RectangleShape),
            contentAlignment = Alignment.Center
        ) {
            // The logo is fitted inside a 36 dp pill with 4 dp padding; channel motif and name are
            // passed along with the URL.
            ChannelLogo(channel.logoUrl, channel.motif, channel.name, Modifier.fillMaxSize().padding(4.dp), ContentScale.Fit)
        }
        Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
            Text(
                text = channel.name,
                color = titleColor,
                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The subtitle line is left out for null or blank text, so rows without guide data
            // stay one line tall.
            if (epgTitle != null && !epgTitle.isBlank()) {
                Text(
                    text = epgTitle,
                    color = subColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        if (isMoving) {
            Spacer(Modifier.width(10.dp))
            Text(
                text = stringResource(R.string.livetv_moving),
                color = titleColor,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium
            )
        }
        // Quick-action chip strip showing one action at a time, with arrows for neighbours.
        if (showActions) {
            Spacer(Modifier.width(10.dp))
            // An index outside the action list falls back to FAVOURITE, so a stale index still
            // shows a chip.
            val action = actions.getOrNull(actionIndex) ?: QuickAction.FAVOURITE
            // Arrows appear only when there is a neighbour in that direction. With 4 actions,
            // index 0 shows only the right arrow and index 3 only the left one.
            if (actionIndex > 0) {
                Text("\u2039", color = AppColors.text, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(4.dp))
            }
            // The favourite label switches between add and remove using isFavourite, and any
            // action not listed gets the record label.
            val label = when (action) {
                QuickAction.REORDER -> stringResource(R.string.livetv_reorder)
                QuickAction.FAVOURITE -> stringResource(if (isFavourite) R.string.livetv_remove_favourite else R.string.livetv_add_favourite)
                QuickAction.GUIDE -> stringResource(R.string.livetv_choose_guide)
                QuickAction.LOGO -> stringResource(R.string.livetv_choose_logo)
                QuickAction.GROUP -> stringResource(R.string.livetv_add_to_group)
                else -> stringResource(R.string.livetv_record)
            }
            // The chip is drawn as selected only for the favourite action on a channel that is
            // already a favourite.
            ModeChip(label, action == QuickAction.FAVOURITE && isFavourite)
            if (actionIndex < actions.lastIndex) {
                Spacer(Modifier.width(4.dp))
                Text("\u203a", color = AppColors.text, fontWeight = FontWeight.Bold)
            }
        }
        // The recording dot and the star below are hidden while chips are open.
        if (isRecording && !showActions) {
            Box(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFE53935), RectangleShape)
            )
        }
        if (isFavourite && !showActions) {
            Icon(
                Icons.Filled.Star,
                "Favourite channel",
                modifier = Modifier.padding(start = 8.dp).size(16.dp),
                tint = AppColors.accent
            )
        }
        // Channel numbers of zero or below are not shown.
        val number = channel.number
        if (number > 0) {
            Text(
                text = number.toString(),
                modifier = Modifier.padding(start = 10.dp),
                color = AppColors.text.copy(alpha = 0.55f),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * Small rounded tag with a translucent white background. PlayerPane uses it for the channel number
 * and catch-up tags.
 */
@Composable
fun SectionLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .clip(AppShapes.small)
            .background(Color.White.copy(alpha = 0.08f), RectangleShape)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = AppColors.text,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * Draws a small red dot followed by the live label string. PlayerPane shows it under the channel
 * name for non-radio content.
 */
@Composable
fun EmptyChannelsMessage() {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(7.dp)
                .clip(AppShapes.pill)
                .background(Color(0xFFFF4D4D), RectangleShape)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.livetv_live),
            color = Color(0xFFFF6B6B),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Screen root. It collects view-model state and keeps transient UI state in remembered holders.
 * Each dialog is shown while its target holder is non-null and closes by setting the holder back
 * to null. It wires sidebar, carousel and player pane together through three focus requesters and
 * key handlers.
 */
@Composable
fun ChannelBrowser(
    onChannelSelected: (Channel, List<Channel>) -> Unit,
    viewModel: LiveTvViewModel = viewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val message by viewModel.message.collectAsState()
    // Toasts the current message and clears it through the view model when done.
    MessageToast(message, viewModel::clearMessage)
    val menuKeyCode = rememberMenuKeyCode()

    val pinRequest by viewModel.pinRequest.collectAsState()
    // Turns true after a PIN is rejected (submitPin returns false) and is cleared on cancel. The
    // dialog stays while pinRequest is non-null.
    val pinError = remember { mutableStateOf(false) }
    if (pinRequest != null) {
        PinDialog(
            false,
            pinError.value,
            true,
            { pin -> pinError.value = !viewModel.submitPin(pin) },
            {
                pinError.value = false
                viewModel.cancelPinRequest()
            }
        )
    }

    // Passed to PlayerPane as refreshTick. Each increment makes the video view re-attach to the
    // player or native surface.
    val previewTick = remember { mutableIntStateOf(0) }
    // Set once the screen has been resumed for the first time
    val resumedOnce = remember { booleanArrayOf(false) }
    // When pictureCheckRequestCount changes after the first resume, previewTick is bumped.
    // lastChannelCount starts at the current value, so the first run of the effect does not bump.
    // A change before the first resume only updates the stored count.
    val channelCount by viewModel.player.pictureCheckRequestCount.collectAsState()
    val lastChannelCount = remember { mutableIntStateOf(channelCount) }
    LaunchedEffect(channelCount) {
        if (resumedOnce[0] && channelCount != lastChannelCount.intValue) {
            previewTick.intValue++
        }
        lastChannelCount.intValue = channelCount
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The first resume is the initial showing and only sets the flag. Later resumes
                // refresh the view model and bump the tick.
                if (resumedOnce[0]) {
                    viewModel.onScreenResumed()
                    previewTick.intValue++
                }
                resumedOnce[0] = true
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Saveable, so the hidden state survives activity recreation.
    val sidebarHidden = rememberSaveable { mutableStateOf(false) }
    // Width animates between 240 dp and 0 over 220 ms.
    val sidebarWidth by animateDpAsState(
        targetValue = if (sidebarHidden.value) 0.dp else 240.dp,
        animationSpec = tween(220),
        label = "sidebarWidth"
    )

    val sidebarFocus = remember { FocusRequester() }
    val listFocus = remember { FocusRequester() }
    val playerFocus = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current

    val hasCategories = uiState.categories.isNotEmpty()
    // Keyed on whether categories exist, so focus jumps to the sidebar when categories first
    // appear, and again after they empty and refill. The first row may not be laid out yet, so the
    // request is retried until it is.
    LaunchedEffect(hasCategories) {
        if (uiState.categories.isNotEmpty()) {
            RetryLambda(sidebarFocus, focusManager).invoke(this)
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(AppColors.backgroundBrush)) {
        Row(modifier = Modifier.fillMaxSize()) {
            // The box is clipped while its child keeps a fixed 240 dp width, so shrinking crops
            // the sidebar instead of re-laying it out. Focus entering the sidebar un-hides it.
            Box(
                modifier = Modifier
                    .width(sidebarWidth)
                    .fillMaxHeight()
                    .clip(RectangleShape)
                    .onFocusChanged { if (it.hasFocus) sidebarHidden.value = false }
            ) {
                // Playlists take precedence over categories, and either sidebar receives
                // sidebarFocus for the initial and left-key focus requests.
                if (uiState.playlists.isNotEmpty()) {
                    PlaylistSidebar(
                        if (uiState.isRadio) "Radio" else "Channels",
                        uiState.playlists,
                        uiState.selectedPlaylistId,
                        viewModel::selectPlaylist,
                        Modifier.width(240.dp).fillMaxHeight(),
                        sidebarFocus
                    )
                } else {
                    CategorySidebar(
                        if (uiState.isRadio) "Radio" else "Channels",
                        uiState.categories,
                        uiState.selectedCategoryId,
                        viewModel::selectCategory,
                        Modifier.width(240.dp).fillMaxHeight(),
                        sidebarFocus
                    )
                }
            }

            val movingChannelId = remember { mutableStateOf<String?>(null) }
            // Favourites mode is recognised by one fixed category id. It adds reorder to both the
            // context menu and the chip actions.
            val isFavourites = uiState.selectedCategoryId == "__m3ufy_favorites__"
            val groups by viewModel.groups.collectAsState()
            val menuChannel = remember { mutableStateOf<Channel?>(null) }
            val actionIndex = remember { mutableIntStateOf(0) }
            val guideChannel = remember { mutableStateOf<Channel?>(null) }
            val logoChannel = remember { mutableStateOf<Channel?>(null) }
            val groupChannel = remember { mutableStateOf<Channel?>(null) }

            val menuTarget = menuChannel.value
            // The context menu is shown while menuChannel holds a channel.
            if (menuTarget != null) {
                val isFavourite = uiState.favouriteKeys.contains(favouriteKey(menuTarget))
                // Rebuilt on each composition: reorder only in favourites, favourite or
                // unfavourite by current membership, group only when groups exist, then guide,
                // logo and record.
                val items = buildList {
                    if (isFavourites) {
                        add(ContextMenuItem("reorder", stringResource(R.string.livetv_reorder), ContextMenuAction.REORDER))
                    }
                    add(
                        ContextMenuItem(
                            "favourite",
                            stringResource(if (isFavourite) R.string.livetv_remove_favourite else R.string.livetv_add_favourite),
                            if (isFavourite) ContextMenuAction.UNFAVOURITE else ContextMenuAction.FAVOURITE,
                            isFavourite
                        )
                    )
                    if (groups.isNotEmpty()) {
                        add(ContextMenuItem("group", stringResource(R.string.livetv_add_to_group), ContextMenuAction.GROUP))
                    }
                    add(ContextMenuItem("guide", stringResource(R.string.livetv_choose_guide), ContextMenuAction.GUIDE))
                    add(ContextMenuItem("logo", stringResource(R.string.livetv_choose_logo), ContextMenuAction.LOGO))
                    add(ContextMenuItem("record", stringResource(R.string.livetv_record), ContextMenuAction.RECORD))
                }
                ContextMenu(
                    menuTarget.name,
                    null,
                    items,
                    { item ->
                        menuChannel.value = null
                        // The menu is closed before the action runs. REORDER enters move mode,
                        // while GROUP, GUIDE and LOGO open their dialogs by setting a target.
                        when (item.action) {
                            ContextMenuAction.REORDER -> movingChannelId.value = menuTarget.id
                            ContextMenuAction.FAVOURITE, ContextMenuAction.UNFAVOURITE -> viewModel.toggleFavourite(menuTarget)
                            ContextMenuAction.GROUP -> groupChannel.value = menuTarget
                            ContextMenuAction.GUIDE -> guideChannel.value = menuTarget
                            ContextMenuAction.LOGO -> logoChannel.value = menuTarget
                            ContextMenuAction.RECORD -> viewModel.recordChannel(menuTarget)
                            else -> Unit
                        }
                    },
                    { menuChannel.value = null }
                )
            }

            val groupsEmpty = groups.isEmpty()
            // Recomputed only when favourites mode or group emptiness changes. FAVOURITE, GUIDE
            // and LOGO are always present, so lastIndex is at least 2 and the coerceIn below
            // always has a valid range. Favourites with groups gives [REORDER, FAVOURITE, GROUP,
            // GUIDE, LOGO].
            val quickActions = remember(isFavourites, groupsEmpty) {
                buildList {
                    if (isFavourites) add(QuickAction.REORDER)
                    add(QuickAction.FAVOURITE)
                    if (groups.isNotEmpty()) add(QuickAction.GROUP)
                    add(QuickAction.GUIDE)
                    add(QuickAction.LOGO)
                }
            }

            // Wiring for the list. Playing marks the channel watched and hands it to the caller
            // with the whole list. Opening the menu resets the chip index to 0. Index changes are
            // clamped, so at 4 of 5 actions a right press stays at 4. Performing acts on the menu
            // channel or, failing that, the focused one.
            ChannelCarousel(
                channels = uiState.channels,
                activeChannelId = uiState.focusedChannelId,
                initialChannelId = uiState.currentChannel?.id,
                recentZapIds = uiState.nowPlaying,
                watchedChannelIds = uiState.favouriteKeys,
                recordingChannelIds = uiState.recordingKeys,
                onSelect = viewModel::focusChannel,
                focusRequester = listFocus,
                onLifecycleResume = viewModel::onListResumed,
                onPlay = { channel ->
                    viewModel.markWatched(channel)
                    onChannelSelected(channel, uiState.channels)
                },
                onOpenMenu = { channel ->
                    menuChannel.value = channel
                    actionIndex.intValue = 0
                },
                isFavourites = isFavourites,
                movingChannelId = movingChannelId.value,
                onMovingChannelChange = { movingChannelId.value = it },
                onMoveChannel = { delta ->
                    movingChannelId.value?.let { viewModel.moveFavourite(it, delta) }
                },
                statusText = null,
                actionIndex = actionIndex.intValue,
                actions = quickActions,
                onActionIndexChange = { delta ->
                    actionIndex.intValue = (actionIndex.intValue + delta).coerceIn(0, quickActions.lastIndex)
                },
                onPerformAction = {
                    // The row's menu key opens the chips on the focused channel without setting menuChannel.
                    val channel = menuChannel.value ?: uiState.channels.firstOrNull { it.id == uiState.focusedChannelId }
                    if (channel != null) {
                        // The menu target is cleared first, so a chip action started from the
                        // context-menu path also closes that menu.
                        menuChannel.value = null
                        // The action is picked by the current index. An out-of-range index does
                        // nothing.
                        when (quickActions.getOrNull(actionIndex.intValue)) {
                            QuickAction.REORDER -> movingChannelId.value = channel.id
                            QuickAction.FAVOURITE -> viewModel.toggleFavourite(channel)
                            QuickAction.GROUP -> groupChannel.value = channel
                            QuickAction.GUIDE -> guideChannel.value = channel
                            QuickAction.LOGO -> logoChannel.value = channel
                            else -> Unit
                        }
                    }
                },
                onDismissActions = { menuChannel.value = null },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .onFocusChanged { if (it.hasFocus) sidebarHidden.value = false }
                    .onKeyEvent { evt ->
                        if (evt.type != KeyEventType.KeyDown) return@onKeyEvent false
                        // This handler sees key-downs that the focused row did not consume, as key
                        // events pass from the focused row up to this list.
                        when {
                            // The platform menu key opens the context menu for the focused channel
                            // and is consumed only when such a channel exists.
                            evt.nativeKeyEvent.keyCode == menuKeyCode -> {
                                val focused = uiState.channels.firstOrNull { it.id == uiState.focusedChannelId }
                                if (focused != null) {
                                    menuChannel.value = focused
                                }
                                focused != null
                            }
                            // In move mode, the remaining keys are left unconsumed here, so left
                            // and right do not switch columns mid-move.
                            movingChannelId.value != null -> false
                            // Right hides the sidebar and focuses the player pane. The request is
                            // launched in a coroutine rather than made inline.
                            evt.key == Key.DirectionRight -> {
                                sidebarHidden.value = true
                                scope.launch { playerFocus.requestFocus() }
                                true
                            }
                            // Left shows the sidebar and focuses it directly.
                            evt.key == Key.DirectionLeft -> {
                                sidebarHidden.value = false
                                sidebarFocus.requestFocus()
                                true
                            }
                            // Back moves focus leftwards and is consumed only if focus actually
                            // moved.
                            evt.key == Key.Back -> focusManager.moveFocus(FocusDirection.Left)
                            else -> false
                        }
                    }
            )

            val groupTarget = groupChannel.value
            if (groupTarget != null) {
                // Choosing a group assigns it and closes the dialog; dismissing only closes it.
                GroupPickerDialog(
                    groupTarget.name,
                    groups,
                    { group ->
                        viewModel.assignGroup(groupTarget, group)
                        groupChannel.value = null
                    },
                    { groupChannel.value = null }
                )
            }

            val guideTarget = guideChannel.value
            if (guideTarget != null) {
                val suggestions by viewModel.matchSuggestions.collectAsState()
                val results by viewModel.matchResults.collectAsState()
                // Guide search is prepared once per target channel id, not on every recomposition.
                LaunchedEffect(guideTarget.id) {
                    viewModel.prepareGuideSearch()
                }
                MatchPickerDialog(
                    guideTarget.name,
                    guideTarget.epgChannelId,
                    false,
                    suggestions,
                    results,
                    { viewModel.searchGuide(it) },
                    { viewModel.filterGuide(it) },
                    viewModel::loadMoreGuide,
                    { match ->
                        viewModel.assignGuide(guideTarget, match)
                        guideChannel.value = null
                    },
                    {
                        // The clear option removes the channel's guide assignment and closes the
                        // dialog.
                        viewModel.clearGuide(guideTarget)
                        guideChannel.value = null
                    },
                    { guideChannel.value = null }
                )
            }

            val logoTarget = logoChannel.value
            if (logoTarget != null) {
                val suggestions by viewModel.matchSuggestions.collectAsState()
                val results by viewModel.matchResults.collectAsState()
                // Same pattern as the guide dialog, with logo search, filtering and paging.
                LaunchedEffect(logoTarget.id) {
                    viewModel.prepareLogoSearch()
                }
                MatchPickerDialog(
                    logoTarget.name,
                    null,
                    true,
                    suggestions,
                    results,
                    { viewModel.searchLogos(it) },
                    { viewModel.filterLogos(it) },
                    viewModel::loadMoreLogos,
                    { match ->
                        viewModel.assignLogo(logoTarget, match)
                        logoChannel.value = null
                    },
                    {
                        // The clear option removes the channel's logo assignment and closes the
                        // dialog.
                        viewModel.clearLogo(logoTarget)
                        logoChannel.value = null
                    },
                    { logoChannel.value = null }
                )
            }

            val statusMessage by viewModel.player.error.collectAsState()
            val isBuffering by viewModel.player.isLoading.collectAsState()
            val controller = viewModel.player
            // If usesMpv() returns the same value both times, exactly one of exoPlayer and
            // nativeController is non-null. In the ExoPlayer case, ensurePlayer, setting volume to
            // 1 and resume run each time this block recomposes.
            val exoPlayer = if (controller.usesMpv()) {
                null
            } else {
                controller.ensurePlayer().also {
                    it.volume = 1f
                    controller.resume()
                }
            }
            val nativeController = viewModel.player.takeIf { it.usesMpv() }

            // Focusing the pane hides the sidebar. Left or Back in the pane returns focus to the
            // list. Clicking plays the current channel, if there is one, with the full list.
            PlayerPane(
                state = uiState,
                player = exoPlayer,
                controller = nativeController,
                statusMessage = statusMessage,
                isBuffering = isBuffering,
                refreshTick = previewTick.intValue,
                focusRequester = playerFocus,
                onFocused = { sidebarHidden.value = true },
                onNavigateBack = { listFocus.requestFocus() },
                onClick = {
                    uiState.currentChannel?.let { channel ->
                        viewModel.markWatched(channel)
                        onChannelSelected(channel, uiState.channels)
                    }
                },
                modifier = Modifier.width(PlayerPaneWidth).fillMaxHeight(),
                onVideoViewCreated = viewModel::onVideoViewCreated
            )
        }

        // A radio screen with no categories shows a centred message over the whole layout.
        if (uiState.isRadio && uiState.categories.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(R.string.livetv_no_radio),
                    color = AppColors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/** Video preview, channel details and the programme guide of the current channel. */
@Composable
fun PlayerPane(
    state: LiveTvUiState,
    player: ExoPlayer?,
    controller: PlaybackController?,
    statusMessage: String?,
    isBuffering: Boolean,
    refreshTick: Int,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onNavigateBack: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier,
    onVideoViewCreated: (View) -> Unit
) {
    val timePattern = LocalTimePattern.current
    // Rebuilt only when the time pattern changes.
    val timeFormat = remember(timePattern) { SimpleDateFormat(timePattern, Locale.getDefault()) }
    val channel = state.currentChannel
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val isFocused = remember { mutableStateOf(false) }
    // 140 dp in pixels; at density 2.0 one D-pad step scrolls 280 px.
    val scrollStep = with(density) { 140.dp.roundToPx() }
    // Holds the tick the current video view was last bound for. It starts at -1 until a view is
    // created.
    val lastTick = remember { mutableIntStateOf(-1) }

    Column(
        modifier = modifier
            .padding(20.dp)
            .verticalScroll(scrollState)
            .focusRequester(focusRequester)
            .onFocusChanged {
                // Focus drives the preview border highlight and tells the caller, which hides the
                // sidebar.
                isFocused.value = it.hasFocus
                if (it.hasFocus) onFocused()
            }
            .onKeyEvent { evt ->
                if (evt.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only key-downs are handled. Down always scrolls. Left or Back hands focus back.
                when (evt.key) {
                    Key.DirectionLeft, Key.Back -> {
                        onNavigateBack()
                        true
                    }
                    Key.DirectionDown -> {
                        scope.launch { scrollState.animateScrollBy(scrollStep.toFloat()) }
                        true
                    }
                    Key.DirectionUp -> {
                        // At the top, Up is not consumed, so focus can move on out of the pane.
                        if (scrollState.value == 0) {
                            false
                        } else {
                            scope.launch { scrollState.animateScrollBy(-scrollStep.toFloat()) }
                            true
                        }
                    }
                    else -> false
                }
            }
            .clickable(enabled = channel != null, onClick = onClick)
    ) {
        // 16:9 preview frame whose border grows from 1 dp to 3 dp and turns fully opaque while the
        // pane has focus.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(AppShapes.medium)
                .border(
                    if (isFocused.value) 3.dp else 1.dp,
                    AppColors.accent.copy(alpha = if (isFocused.value) 1f else 0.35f),
                    AppShapes.medium
                )
                .background(
                    Brush.linearGradient(
                        listOf(Color.White.copy(alpha = 0.07f), Color.White.copy(alpha = 0.03f))
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            // The native surface is chosen first, ExoPlayer only when there is no controller, and
            // the pick-a-channel hint only when channels exist. With none of these, the frame
            // stays empty.
            if (channel != null && controller != null) {
                NativeVideoSurface(controller, refreshTick, Modifier.fillMaxSize())
            } else if (channel != null && player != null) {
                // SurfaceView for high-resolution or HEVC video, TextureView otherwise
                var useSurfaceView by remember(player) { mutableStateOf(isHeavyVideo(player)) }
                // Re-checks the video kind after each track change. Flipping the flag swaps the
                // view type through the key below.
                DisposableEffect(player) {
                    val listener = object : Player.Listener {
                        override fun onTracksChanged(tracks: Tracks) {
                            useSurfaceView = isHeavyVideo(player)
                        }
                    }
                    player.addListener(listener)
                    onDispose { player.removeListener(listener) }
                }
                // Keying on the view type discards the old AndroidView when it changes, so the
                // factory runs again and binds the other kind of view to the player.
                key(useSurfaceView) {
                    AndroidView(
                        factory = { context ->
                            val view: View = if (useSurfaceView) {
                                SurfaceView(context).also { player.setVideoSurfaceView(it) }
                            } else {
                                TextureView(context).also { player.setVideoTextureView(it) }
                            }
                            lastTick.intValue = refreshTick
                            onVideoViewCreated(view)
                            view
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .layout { measurable, constraints ->
                                val placeable = measurable.measure(constraints)
                                // Centres the child within the full constraints. A 1200×600 child
                                // in a 1280×720 box is placed at (40, 60).
                                layout(constraints.maxWidth, constraints.maxHeight) {
                                    placeable.placeRelative(
                                        (constraints.maxWidth - placeable.width) / 2,
                                        (constraints.maxHeight - placeable.height) / 2
                                    )
                                }
                            },
                        onRelease = {},
                        update = { view ->
                            if (lastTick.intValue != refreshTick) {
                                // When the tick has moved since the last bind, the existing view
                                // is bound again and reported, without recreating it.
                                lastTick.intValue = refreshTick
                                when (view) {
                                    is SurfaceView -> player.setVideoSurfaceView(view)
                                    is TextureView -> player.setVideoTextureView(view)
                                }
                                onVideoViewCreated(view)
                            }
                        }
                    )
                }
            } else if (state.channels.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.livetv_pick_channel),
                    color = AppColors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // An error message covers the frame and takes priority over the buffering label.
            if (channel != null && statusMessage != null) {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.72f)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = statusMessage,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            } else if (channel != null && isBuffering) {
                Text(
                    text = stringResource(R.string.livetv_buffering),
                    color = AppColors.textSecondary,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        if (channel != null) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().padding(top = 18.dp)
            ) {
                val logo = channel.logoUrl
                // The logo box and its spacer appear only for a non-blank logo URL.
                if (logo != null && !logo.isBlank()) {
                    Box(
                        modifier = Modifier
                            .size(56.dp)
                            .clip(AppShapes.medium)
                            .background(Color.White.copy(alpha = 0.06f)),
                        contentAlignment = Alignment.Center
                    ) {
                        ChannelLogo(channel.logoUrl, channel.motif, null, Modifier.size(46.dp).padding(3.dp), ContentScale.Fit)
                    }
                    Spacer(Modifier.width(14.dp))
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = channel.name,
                        color = AppColors.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        modifier = Modifier.padding(top = 6.dp)
                    ) {
                        // The live badge is shown for TV channels only, not radio.
                        if (!state.isRadio) {
                            EmptyChannelsMessage()
                        }
                        val number = channel.number
                        if (number > 0) {
                            SectionLabel("CH $number")
                        }
                        if (channel.hasCatchup) {
                            SectionLabel("CATCH-UP")
                        }
                    }
                }
            }

            val programme = state.currentProgramme
            if (programme != null) {
                // The clock is captured when the programme changes and refreshed every 30 s. The
                // loop is cancelled when the programme id changes or this branch leaves
                // composition.
                val now = remember(programme.id) { mutableStateOf(System.currentTimeMillis()) }
                LaunchedEffect(programme.id) {
                    while (true) {
                        delay(30_000L)
                        now.value = System.currentTimeMillis()
                    }
                }
                // Clamping to 1 ms avoids dividing by zero for a zero-length or inverted
                // programme.
                val duration = (programme.endTimeMillis - programme.startTimeMillis).coerceAtLeast(1L)
                // A 20:00–21:00 programme at 20:15 gives 900000 / 3600000 = 0.25. Times before the
                // start or after the end clamp to 0 or 1.
                val progress = ((now.value - programme.startTimeMillis).toFloat() / duration).coerceIn(0f, 1f)
                // Integer division floors, so 59.5 minutes left shows as 59. Past the end it stays
                // at 0.
                val minutesLeft = ((programme.endTimeMillis - now.value) / 60000L).coerceAtLeast(0L)

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 18.dp)
                        .clip(AppShapes.medium)
                        .background(Color.White.copy(alpha = 0.04f))
                        .padding(16.dp)
                ) {
                    SectionHeader("ON NOW")
                    Text(
                        text = programme.title,
                        modifier = Modifier.padding(top = 6.dp),
                        color = AppColors.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth().padding(top = 10.dp)
                    ) {
                        Text(
                            text = timeFormat.format(Date(programme.startTimeMillis)) + " \u2013 " + timeFormat.format(Date(programme.endTimeMillis)),
                            color = AppColors.textSecondary,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        Spacer(Modifier.weight(1f))
                        // Under one minute left, or after the end, the text reads "ending now".
                        Text(
                            text = if (minutesLeft > 0L) "$minutesLeft min left" else "ending now",
                            color = AppColors.accent,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp)
                            .height(5.dp)
                            .clip(AppShapes.pill)
                            .background(Color.White.copy(alpha = 0.1f))
                    ) {
                        // The inner bar fills the progress fraction of the track's width.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(progress)
                                .fillMaxHeight()
                                .clip(AppShapes.pill)
                                .background(AppColors.accent)
                        )
                    }
                    // A null or blank description is not shown; others are capped at five lines.
                    val description = programme.description?.takeUnless { it.isBlank() }
                    if (description != null) {
                        Text(
                            text = description,
                            modifier = Modifier.padding(top = 12.dp),
                            color = AppColors.textSecondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 5,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                }
            } else {
                Text(
                    text = stringResource(R.string.livetv_no_programme),
                    modifier = Modifier.padding(top = 18.dp),
                    color = AppColors.textSecondary,
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            // Falls back to the single next programme when the upcoming list is empty.
            // listOfNotNull yields an empty list when there is no next programme either.
            val upcoming = state.upcoming.ifEmpty { listOfNotNull(state.nextProgramme) }
            if (upcoming.isNotEmpty()) {
                Column(modifier = Modifier.fillMaxWidth().padding(top = 14.dp)) {
                    SectionHeader("UP NEXT")
                    for (next in upcoming) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth().padding(top = 6.dp)
                        ) {
                            Text(
                                text = timeFormat.format(Date(next.startTimeMillis)),
                                color = AppColors.accent,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            Spacer(Modifier.width(12.dp))
                            Text(
                                text = next.title,
                                color = AppColors.textPrimary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
            }
        }
    }
}

/** True when the selected video track is wider than 1920 px or HEVC encoded. */
@OptIn(UnstableApi::class)
fun isHeavyVideo(player: ExoPlayer): Boolean {
    // Collects formats of the selected tracks in every video track group.
    val formats = player.currentTracks.groups
        .filter { it.type == C.TRACK_TYPE_VIDEO }
        .flatMap { group ->
            (0 until group.length)
                .filter { group.isTrackSelected(it) }
                .map { group.getTrackFormat(it) }
        }
    // The result comes from selected tracks when there are any. A 3840-wide AVC track gives true,
    // and exactly 1920 wide gives false unless it is HEVC.
    if (formats.isNotEmpty()) {
        return formats.any { it.width > 1920 || it.sampleMimeType == "video/hevc" }
    }
    // With no selected video track, the player's current video size and format are used instead. A
    // width of 0 gives false unless the format is HEVC.
    return player.videoSize.width > 1920 || player.videoFormat?.sampleMimeType == "video/hevc"
}

/**
 * Single quick-action chip. The selected state switches to a fixed red background with white text;
 * otherwise it uses the accent with its matching text colour.
 */
@Composable
fun ModeChip(text: String, selected: Boolean) {
    Text(
        text = text,
        modifier = Modifier
            .clip(AppShapes.small)
            .background(if (selected) Color(0xFFFF6B6B) else AppColors.accent, RectangleShape)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        color = if (!selected) ColorUtils.onAccentColor() else Color.White,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * Bold small caption, such as "ON NOW" and "UP NEXT", drawn in slightly faded text colour.
 */
@Composable
fun SectionHeader(text: String) {
    Text(
        text = text,
        color = AppColors.text.copy(alpha = 0.75f),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall
    )
}
