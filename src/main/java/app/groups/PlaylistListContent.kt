/*
 * One Function1 class that plays three roles chosen by kind: kinds 0 and 1 add items to a
 * LazyListScope, and kind 2 handles a channel menu action id. Each secondary constructor packs its
 * arguments into the same nine fields in its own order, so what a field holds depends on kind.
 * invoke casts each field back to the type its constructor stored, and a mismatch throws
 * ClassCastException.
 */
package app.groups

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.catalog.Channel
import app.player.ItemKeyFactory
import app.ui.ChildPlacer
import app.ui.LabelFormatter
import app.components.LazyItemContent
import app.ui.ListGetter
import app.collect.ComposableLambda
import app.format.capitalize
import app.tvguide.CategoryStatements
import app.guide.GuideReloadContinuation
import app.guide.ReminderCheckAction
import app.tvguide.TvGuideController
import app.guide.TvGuideUiState
import app.ui.ReminderCallback
import kotlinx.coroutines.launch

// Kind 0 and 1 fill a LazyColumn; kind 2 handles a channel menu action by its id
class PlaylistListContent private constructor(
    val kind: Int,
    val content: Any?,
    val target: Any?,
    val expandedState: MutableState<*>,
    val selectedState: MutableState<*>,
    val onClick: Any?,
    val onLongClick: Any?,
    val pendingState: Any?,
    val reorderState: Any?,
) : Function1<Any?, Unit> {
    /**
     * Kind 0: content is the ui state and target is the focus callback.
     */
    constructor(
        uiState: ManageGroupsUiState,
        focusTarget: ReminderCallback,
        expandedState: MutableState<*>,
        selectedState: MutableState<*>,
        onClick: Function2<*, *, *>,
        onLongClick: Function1<*, *>,
        pendingState: MutableState<*>,
        reorderState: MutableState<*>,
    ) : this(0, uiState, focusTarget, expandedState, selectedState, onClick, onLongClick, pendingState, reorderState)

    /**
     * Kind 2: guideChannelState is stored in onClick, logoChannelState in onLongClick,
     * recordAtState in pendingState, and the menu and guide states in expandedState and
     * selectedState.
     */
    constructor(
        controller: TvGuideController,
        channel: Channel,
        menuState: MutableState<*>,
        guideState: MutableState<*>,
        recordAtState: MutableState<*>,
        reorderState: MutableState<*>,
        guideChannelState: MutableState<*>,
        logoChannelState: MutableState<*>,
    ) : this(2, controller, channel, menuState, guideState, guideChannelState, logoChannelState, recordAtState, reorderState)

    /**
     * Kind 1: pendingState and reorderState hold functions here, not MutableState.
     */
    constructor(
        items: ArrayList<*>,
        onClick: Function2<*, *, *>,
        onLongClick: Function1<*, *>,
        focusTarget: ReminderCallback,
        expandedState: MutableState<*>,
        selectedState: MutableState<*>,
        pendingState: Function1<*, *>,
        reorderState: Function1<*, *>,
    ) : this(1, items, focusTarget, expandedState, selectedState, onClick, onLongClick, pendingState, reorderState)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val scope = p1 as LazyListScope
                // A single header item, built from the focus callback and the two states, sits
                // above the group rows.
                val header = AppState(target as ReminderCallback, expandedState, selectedState, 0)
                scope.item(content = ComposableLambda(-70225902, header, true))
                val uiState = content as ManageGroupsUiState
                val groups = uiState.groups
                val keyFormatter = LabelFormatter(15)
                val count = groups.size
                val key = ItemKeyFactory(keyFormatter, groups, 29)
                val contentType = ListGetter(groups, 22)
                val itemContent = LazyItemContent(groups, uiState, onClick, onLongClick, pendingState, expandedState, reorderState)
                // One row per group; each row lambda gets the group list, the ui state, both click
                // handlers and the pending, expanded and reorder states.
                scope.items(count, key, contentType, ComposableLambda(-1091073711, itemContent, true))
            }
            1 -> {
                val scope = p1 as LazyListScope
                val items = content as ArrayList<*>
                val count = items.size
                val contentType = ChildPlacer(6, items)
                val itemContent = LazyItemContent(items, onClick, onLongClick, target, expandedState, selectedState, pendingState)
                // No key function, so kind 1 rows are keyed by position and item state follows the
                // index when the list changes.
                scope.items(count, null, contentType, ComposableLambda(-1091073711, itemContent, true))
            }
            else -> {
                // Kind 2 expects the String id of the chosen menu action, and the menu is closed
                // before acting.
                val actionId = p1 as String
                (expandedState as MutableState<Boolean>).value = false
                val controller = content as TvGuideController
                val channel = target as Channel
                // Work launched below runs in the controller's scope.
                val scope = controller.scope
                // logo, guide, record_at and reorder only set states for the caller to react to;
                // record, remind and any other id launch work, and unknown ids fall through to
                // CategoryStatements.
                when (actionId) {
                    "record" -> {
                        // selectedState holds the guide state here, so the selected programme is
                        // read at click time.
                        val programme = (selectedState.value as TvGuideUiState).selectedProgramme
                        scope.launch(block = GuideReloadContinuation(channel, programme, controller, null))
                    }
                    "remind" -> {
                        val programme = (selectedState.value as TvGuideUiState).selectedProgramme
                        scope.launch(block = ReminderCheckAction(channel, programme, controller, null))
                    }
                    "logo" -> (onLongClick as MutableState<Any?>).value = channel
                    "guide" -> (onClick as MutableState<Any?>).value = channel
                    "record_at" -> {
                        // record_at stores the channel and programme as a pair in recordAtState,
                        // which this instance keeps in pendingState.
                        val programme = (selectedState.value as TvGuideUiState).selectedProgramme
                        (pendingState as MutableState<Any?>).value = channel to programme
                    }
                    "reorder" -> (reorderState as MutableState<Any?>).value = capitalize(channel)
                    else -> scope.launch(block = CategoryStatements(controller, channel, null))
                }
            }
        }
    }
}
