/*
 * Tracks which nested drag target lies under the pointer, each node keeping the one it last chose
 * in child. updateDragTarget resolves that target from the event position, sends enter and exit
 * when it changes, and recurses so every level picks its own child; started, entered and moved
 * events are forwarded down the chain. Exiting or resetting a node clears child.
 */
package app.gesture

import app.detail.NodeBounds
import android.view.DragEvent
import app.guide.AppUtils2
import app.player.DragTraverseLambda
import app.player.PlaylistRequest
import Y.ModifierNodeBase
import Z1.AbstractSet
import kotlin.jvm.internal.Ref
import x0.CategoryDaoImpl
import x0.ItemUpdater

class DragTargetNode : ModifierNodeBase(), ItemUpdater, CategoryDaoImpl {
    var child: DragTargetNode? = null

    override val traverseKey: Any get() = SharedStatement.traverseKey

    fun propagateDragStarted(event: PlaylistRequest): Boolean = child?.propagateDragStarted(event) ?: false

    fun propagateDragEntered(event: PlaylistRequest) {
        child?.propagateDragEntered(event)
    }

    fun propagateDragExited(event: PlaylistRequest) {
        child?.propagateDragExited(event)
        child = null
    }

    fun updateDragTarget(event: PlaylistRequest) {
        val c = child
        // The current child is kept while the packed drag x and y stay inside its bounds, which
        // skips a descendant search.
        val resolved: DragTargetNode? = c?.takeIf {
            NodeBounds.containsPoint(it, AppUtils2.packFloats((event.dragEvent as DragEvent).x, (event.dragEvent as DragEvent).y))
        } ?: run {
            // A detached node skips the search and resolves to no target.
            if (!node.isAttached) {
                null
            } else {
                val found = Ref.ObjectRef<ItemUpdater?>()
                AbstractSet.traverseDescendants(this, DragTraverseLambda(found, this, event, 5))
                found.element as DragTargetNode?
            }
        }

        when {
            resolved != null && c == null -> {
                resolved.propagateDragEntered(event)
                resolved.updateDragTarget(event)
            }

            resolved == null && c != null -> {
                c.propagateDragExited(event)
            }

            // Reached only when both targets are set and differ; the new one is entered before the
            // old one is exited.
            resolved != c -> {
                if (resolved != null) {
                    resolved.propagateDragEntered(event)
                    resolved.updateDragTarget(event)
                }
                if (c != null) {
                    c.propagateDragExited(event)
                }
            }

            else -> {
                resolved?.updateDragTarget(event)
            }
        }

        child = resolved
    }

    fun propagateDragMoved(event: PlaylistRequest) {
        child?.propagateDragMoved(event)
    }

    override fun onReset() {
        child = null
    }
}
