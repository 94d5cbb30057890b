/*
 * Makes a view tree unfocusable: each view loses both focus flags and groups block their
 * descendants. disableFocusTree also covers children that are added to the root later.
 */
package app.ui.compose

import android.view.View
import android.view.ViewGroup

fun disableFocusRecursively(view: View) {
    view.isFocusable = false
    view.isFocusableInTouchMode = false
    if (view is ViewGroup) {
        view.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        (0 until view.childCount).forEach { disableFocusRecursively(view.getChildAt(it)) }
    }
}

fun disableFocusTree(view: View) {
    disableFocusRecursively(view)
    if (view !is ViewGroup) {
        return
    }
    // A ViewGroup keeps one hierarchy listener, so this replaces any listener set before.
    view.setOnHierarchyChangeListener(FocusBlockingHierarchyListener())
}

/** Set by disableFocusTree: a view added later to the tree is made unfocusable too. */
class FocusBlockingHierarchyListener : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) = disableFocusRecursively(child)

    override fun onChildViewRemoved(parent: View, child: View) = Unit
}
