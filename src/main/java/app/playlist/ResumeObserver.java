/*
 * A lifecycle observer that launches a FocusSearchLoop in the given scope through S4.A_2.u. It
 * does so on each ON_RESUME while the visible state is true and a selection is present. The loop
 * receives the same state objects, callbacks, view model and settings captured here.
 */
package app.playlist;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ResumeObserver implements LifecycleEventObserver {

    public final MutableState visible;
    public final MutableState selectedState;
    public final X4.c_2 scope;
    public final Function0 onSelect;
    public final MutableState listState;
    public final MutableState pendingState;
    public final MutableState filterState;
    public final Function1 onRefresh;
    public final v.y_2 viewModel;
    public final d0.p_2 settings;

    public ResumeObserver(final MutableState visible, final MutableState selectedState, final X4.c_2 scope, final Function0 onSelect, final MutableState listState, final MutableState pendingState, final MutableState filterState, final Function1 onRefresh, final v.y_2 viewModel, final d0.p_2 settings) {
        this.visible = visible;
        this.selectedState = selectedState;
        this.scope = scope;
        this.onSelect = onSelect;
        this.listState = listState;
        this.pendingState = pendingState;
        this.filterState = filterState;
        this.onRefresh = onRefresh;
        this.viewModel = viewModel;
        this.settings = settings;
    }

    @Override
    public final void onStateChanged(@org.jetbrains.annotations.NotNull LifecycleOwner lifecycleOwner, @org.jetbrains.annotations.NotNull Lifecycle.Event event) {
        // Any other event, a false visible value or a null selection returns without doing
        // anything. visible must hold a Boolean, or the cast throws.
        if (event == Lifecycle.Event.ON_RESUME && ((Boolean)this.visible.getValue()).booleanValue()) {
            final Object value = this.selectedState.getValue();
            // Only the presence of a selection is checked. The value itself is not passed on; the
            // loop is given selectedState instead.
            if (value != null) {
                // Each qualifying resume starts a new FocusSearchLoop, and nothing here cancels
                // one started on an earlier resume.
                S4.A_2.u(
                        this.scope,
                        null,
                        null,
                        new FocusSearchLoop(
                                this.onSelect, this.selectedState, this.listState,
                                this.pendingState, this.filterState, this.onRefresh,
                                this.viewModel, this.settings, null),
                        3);
                return;
            }
            return;
        }
    }
}
