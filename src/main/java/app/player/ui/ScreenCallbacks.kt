/*
 * Dispatches one shared callback shape, chosen by kind, over an untyped argument and receiver.
 * Kind 0 logs a surface claim and kind 1 swaps the featured sports event and restarts its preview
 * job. Kinds 2 to 4 forward category or item picks to the content-detail model, kind 5 registers a
 * click action once, and any other kind moves D-pad focus within a view. Each branch casts args
 * and receiver to the types it expects, so a mismatched kind and receiver throws
 * ClassCastException.
 */
package app.player.ui

import android.util.Log
import android.view.FocusFinder
import android.view.View
import androidx.lifecycle.viewModelScope
import app.detail.ContentDetailViewModel
import app.detail.VodItem
import app.sync2.SportsArtwork
import app.sync2.SportsEvent
import kotlinx.coroutines.launch

class ScreenCallbacks(
    private val kind: Int,
    private val receiver: Any,
) : (Any?) -> Any {
    override fun invoke(args: Any?): Any {
        return when (kind) {
            0 -> {
                val surface = args as String
                val request = receiver as PlaylistViewModel
                Log.i("LivePlayer", "surface claimed by $surface")
                Unit
            }
            1 -> {
                val event = args as SportsEvent
                val request = receiver as PlaylistViewModel
                // Reselecting the already featured event does nothing, so its running preview job
                // and artwork are kept.
                if (request.uiState.value.featured?.id != event.id) {
                    // The older job is cancelled before a new one starts, so previewJob only ever
                    // tracks the latest event's preview.
                    val old = request.previewJob
                    old?.cancel()
                    // Fresh empty artwork is stored on the model and goes into state with the new
                    // featured event in a single state write.
                    request.artwork = SportsArtwork()
                    val current = request.uiState.value
                    val nextState = current.copy(featured = event, featuredArtwork = request.artwork)
                    request.uiState.value = nextState
                    // The new job is kept in previewJob so the next change of featured event can
                    // cancel it.
                    request.previewJob = request.viewModelScope.launch(block = ItemUpdater(request, event))
                }
                Unit
            }
            2 -> {
                val categoryId = args as String
                val request = receiver as ContentDetailViewModel
                request.selectCategory(categoryId)
                Unit
            }
            // Kinds 3 and 4 take the same path.
            3, 4 -> {
                val item = args as VodItem
                val request = receiver as ContentDetailViewModel
                request.selectItem(item)
                Unit
            }
            5 -> {
                val clickCode  = args as () -> Unit
                val host = receiver as y0.u_2
                // b is called on w0 only when h returns false for this action, so repeated calls
                // with the same action register it once.
                if (!host.w0.h(clickCode )) {
                    host.w0.b(clickCode )
                }
                Unit
            }
            else -> {
                val dpadKey  = (args as d0.b_2).a
                val center = receiver as y0.u_2
                var moved: Boolean
                // Key values 7 and 8 skip the focus search entirely, and the branch returns false.
                val canExit = (d0.b_2.a(dpadKey, 7) || d0.b_2.a(dpadKey, 8))
                    if (canExit) {
                        moved = false
                    } else {
                        // A key that d0.d_2.K maps to no direction throws instead of returning
                        // false.
                        val direction = d0.d_2.K(dpadKey) ?: throw IllegalStateException("Invalid focus direction")
                        val handle = center.x()
                        // When x() yields a handle, its rectangle from f0.L_2.E becomes the search
                        // origin; otherwise the search starts from the view that currently holds
                        // focus.
                        val selectionRect = when (handle) {
                                    null -> null
                                    else -> f0.L_2.E(handle)
                                        }
                        val result = when (selectionRect) {
                                                    null -> {
                                                        val focusedView = center.findFocus()
                                                        FocusFinder.getInstance().findNextFocus(center, /* viewToExclude: */ focusedView, direction)
                                                    }
                                                    else -> FocusFinder.getInstance().findNextFocusFromRect(center, selectionRect, direction)
                                                }
                                                val view: View? = result
                                       when(view){
                                                        null -> {
                                                            moved = false
                                                        }
                                                        else -> {
                                                            // A found view counts as a move only when d0.d_2.F
                                                            // returns true for it with the same direction and
                                                            // origin rectangle.
                                                            moved = d0.d_2.F(view, direction, selectionRect)
                                                        }
                                                    }

                    }
                // This branch returns a Boolean boxed as Any, while kinds 0 to 5 return Unit.
                moved
            }
        }
    }
}
