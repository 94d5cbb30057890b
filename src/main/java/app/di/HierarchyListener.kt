/*
 * Forwards each child added to the watched ViewGroup to the activity's handleAddedView and ignores
 * removals.
 */
package app.di

import android.view.View
import android.view.ViewGroup
import com.brivetor.app.MainActivity

class HierarchyListener(
    val activity: MainActivity,
) : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) {
        activity.handleAddedView(child)
    }

    override fun onChildViewRemoved(
        parent: View,
        child: View
    ) = Unit
}
