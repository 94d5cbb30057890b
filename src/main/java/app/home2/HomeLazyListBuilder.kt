/*
 * Builds the home screen's lazy list as a function over LazyListScope, so an instance can be
 * handed to a lazy column as its content. The constructor only stores the screen's state holders
 * and callbacks. invoke registers four fixed keyed sections and then one variable tail, and passes
 * the stored holders to the section composables. Several holders, such as continueState,
 * shortcutState and noPlaylistState, go to more than one section, so those sections read and write
 * the same state. The tail is popular rows, a loading skeleton or the shortcut section, chosen
 * from hasContent and the current value of noPlaylistState.
 */
package app.home2

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.player2.ScreenContent
import app.ui.ListGetter
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the function type directly, so it fits wherever a LazyListScope content lambda is
 * expected. Every input is fixed at construction, so a changed hasContent, items, showHeader or
 * isTablet needs a new instance.
 */
class HomeLazyListBuilder(
    private val hasContent: Boolean,
    private val items: List<Item>,
    private val showHeader: Boolean,
    private val isTablet: Boolean,
    private val contentId: String,
    private val navigator: DebouncedJobHolder,
    private val watchState: MutableIntState,
    private val onItemClick: (Item) -> Unit,
    private val onPlayClick: (Item) -> Unit,
    private val onRemove: (Item) -> Unit,
    private val continueState: MutableState<List<Item>>,
    private val liveState: MutableState<List<Item>>,
    private val featuredState: MutableIntState,
    private val playlistState: MutableState<List<Channel>>,
    private val shortcutState: MutableState<List<Item>>,
    private val listState: MutableIntState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: HomeViewModel,
    private val onSelect: (Channel?) -> Unit,
    private val onLongPress: suspend (LongPressAction, Channel) -> Unit,
    private val onFocus: suspend (Channel, Direction) -> Unit,
    private val context: Context,
    private val settingsState: MutableState<HomeSettings?>,
    private val queueState: MutableState<List<Item>>,
    private val progressState: MutableIntState,
    private val imageLoader: ImageLoader,
    private val liveMatchesState: MutableState<List<Match>?>,
    private val onOpenLive: () -> Unit,
    private val noPlaylistState: MutableState<HomeUiState>,
    private val onNavigate: (Channel) -> Unit,
    private val onBack: (MouseEvent?) -> Unit,
    private val player: ExoPlayer,
    private val onPlayerEvent: suspend (PlayerEvent, Channel) -> Unit,
    private val onSeek: suspend (SeekAction, Channel) -> Unit,

    private val pageState: MutableState<HomePagination>,
    private val refreshState: MutableState<Boolean>,
    private val onShortcut: () -> Unit,
    private val onShortcutSelect: () -> Unit,
    private val onShortcutOpen: () -> Unit,
    private val onShortcutRemove: () -> Unit,
    private val onShortcutMove: () -> Unit,
    private val editState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {

    // Every key registered here must be unique within the list, because Compose rejects duplicate
    // keys. Stable keys also let each section keep its remembered state across rebuilds.
    override fun invoke(scope: LazyListScope) {
        scope.item(key = "__featured__") {

            // The featured row gets the same continueState and liveState holders as the later
            // sections, so all of them see one shared copy of those lists.
            RowItemsContent(
                items = items,
                showHeader = showHeader,
                isTablet = isTablet,
                contentId = contentId,
                navigator = navigator,
                watchState = watchState,
                onItemClick = onItemClick,
                onPlayClick = onPlayClick,
                onRemove = onRemove,
                continueState = continueState,
                liveState = liveState,
                featuredState = featuredState
            )
        }
        scope.item(key = "__continue_watching__") {
            RowSection(
                playlistState = playlistState,
                shortcutState = shortcutState,
                listState = listState,
                coroutineScope = coroutineScope,
                viewModel = viewModel,
                onSelect = onSelect,
                onLongPress = onLongPress,
                onFocus = onFocus,
                context = context,
                navigator = navigator,
                showHeader = showHeader,
                isTablet = isTablet,
                contentId = contentId,
                settingsState = settingsState,
                continueState = continueState,
                queueState = queueState,
                progressState = progressState,

                onRemove = onRemove
            )
        }

        // This section receives liveState in the parameter named continueState, so it works on the
        // live list, not on the continue-watching list.
        scope.item(key = "live-matches") {
            LazyItemComposable(
                imageLoader = imageLoader,
                onPlayClick = onPlayClick,
                navigator = navigator,
                liveMatchesState = liveMatchesState,
                onRemove = onRemove,
                continueState = liveState
            )
        }
        scope.item(key = "no-playlist") {
            ScreenContent(
                onOpenLive = onOpenLive,
                noPlaylistState = noPlaylistState
            )
        }

        // This is read from the state's current value when invoke runs, so a later change to
        // noPlaylistState only affects the list when the content is built again.
        val popularEnabled = noPlaylistState.value.popularEnabled
        // hasContent comes from the constructor and is never compared with rows. A true value with
        // an empty rows list therefore adds no row items, and also no skeleton or shortcuts.
        if (hasContent) {
            val rows = noPlaylistState.value.rows
            // This adds one item per row. The keys built from rows must not match any fixed key
            // above; for example, a row keyed no-playlist would duplicate that section's key.
            scope.items(
                count = rows.size,
                key = ItemKeyBuilder(rows),
                contentType = ListGetter(rows) { }
            ) { rowIndex ->
                PopularRowContent(
                    rows = rows,

                    playlistState = playlistState,
                    isTablet = isTablet,
                    showHeader = showHeader,
                    contentId = contentId,
                    viewModel = viewModel,
                    onNavigate = onNavigate,
                    onItemClick = onItemClick,
                    onBack = onBack,
                    onRemove = onRemove,
                    player = player,
                    onPlayerEvent = onPlayerEvent,
                    onSeek = onSeek,
                    noPlaylistState = noPlaylistState,

                    shortcutState = shortcutState,
                    pageState = pageState,
                    refreshState = refreshState
                )
            }

        } else {
            // If popular is enabled and still loading, show a skeleton placeholder
            if (popularEnabled && noPlaylistState.value.rowsLoading) {
                // With popularEnabled false, no skeleton appears even while rowsLoading is true.
                // That case and the finished-loading case both fall through to the shortcut
                // section.
                scope.item(key = "skeleton") {
                    SkeletonItem(
                        title = ""
                    )
                }
            } else {
                // This is the fallback when hasContent is false and popular rows are not loading.
                // The shortcut section receives the same shortcutState holder as RowSection, so
                // both work on one list.
                scope.item(key = "shortcuts") {
                    SectionItemComposable(
                        showHeader = showHeader,
                        items = items,
                        onShortcut = onShortcut,
                        onShortcutSelect = onShortcutSelect,
                        onShortcutOpen = onShortcutOpen,
                        onShortcutRemove = onShortcutRemove,
                        onShortcutMove = onShortcutMove,
                        editState = editState,
                        shortcutState = shortcutState,
                        liveMatchesState = liveMatchesState,
                        noPlaylistState = noPlaylistState
                    )
                }
            }
        }
    }
}
