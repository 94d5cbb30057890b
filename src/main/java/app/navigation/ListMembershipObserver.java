/*
 * Keeps one back-stack entry's presence in a shared collection in step with lifecycle events: it
 * is added on ON_START and removed on ON_STOP, and with keepAlive set it is also added back on any
 * other event.
 */
package app.navigation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ListMembershipObserver implements LifecycleEventObserver {
    public final x1.l_2 entry;
    public final boolean keepAlive;
    public final W.u_2 set;

    public ListMembershipObserver(W.u_2 observedSet, x1.l_2 navBackStackEntry, boolean keepAlive) {
        this.keepAlive = keepAlive;
        this.set = observedSet;
        this.entry = navBackStackEntry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // The keepAlive add runs before the ON_STOP check, so on ON_STOP a kept-alive entry is
        // still removed and only comes back with the next event.
        if (this.keepAlive && !this.set.contains(this.entry)) {
            this.set.add(this.entry);
        }

        if (event == Lifecycle.Event.ON_START && !this.set.contains(this.entry)) {
            this.set.add(this.entry);
        }

        if (event == Lifecycle.Event.ON_STOP) {
            this.set.remove(this.entry);
        }
    }
}
