/*
 * Visitor used during node traversal that picks its behaviour by mode and reports through the
 * shared scrolled flag. Mode 0 skips detached subtrees, mode 1 builds up a flag from scrollable
 * containers, and any other mode stops the traversal on a cancelled store.
 */
package app.gesture

import app.player.PlaylistRequest
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import r.ScrollableContainerNode
import r0.LibraryStore
import x0.ItemUpdater
import x0.TraversalAction

class ScrollTraversalFunction(
    val scrolled: Ref.BooleanRef,
    val mode: Int
) : Lambda<Any>(1), Function1<Any?, Any> {

    constructor(event: PlaylistRequest, target: DragTargetNode, scrolled: Ref.BooleanRef) : this(scrolled, 0)

    override fun invoke(o: Any?): Any {
        return when (mode) {
            0 -> {
                val node = o as DragTargetNode
                if (!node.isAttached) {
                    TraversalAction.SkipSubtreeAndContinueTraversal
                } else {
                    scrolled.element = scrolled.element or false
                    TraversalAction.ContinueTraversal
                }
            }

            1 -> {
                val node = o as ItemUpdater
                // Once the flag turns true it stays true, so the returned negation is false for
                // this node and every later one.
                val z = scrolled.element || (node as ScrollableContainerNode).t
                scrolled.element = z
                !z
            }

            else -> {
                val l = o as LibraryStore
                // A cancelled store clears the flag and ends the traversal; any other store lets
                // it continue.
                if (l.isCancelled) {
                    scrolled.element = false
                    TraversalAction.CancelTraversal
                } else {
                    TraversalAction.ContinueTraversal
                }
            }
        }
    }
}
