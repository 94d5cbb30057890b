/*
 * Re-runs a detail composable for a given Composer, using the state, view model and action
 * callback captured at construction. $r8$classId picks the target: 0 calls DetailContent, and any
 * other value calls DetailContentFallback. Both paths adjust the captured change flags the same
 * way before passing them on.
 */
package app.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionFlowCollector implements Function2 {
    public final int $r8$classId;
    /**
     * Change flags from the original call. They are not passed on raw; bit 0 is set first.
     */
    public final int $changed;
    public final DetailUiState $state;
    public final ContentDetailViewModel $viewModel;
    public final Function1 $onAction;

    public ActionFlowCollector(DetailUiState detailUiState, ContentDetailViewModel contentDetailViewModel, Function1 function1, int i, int i2) {
        this.$r8$classId = i2;
        this.$state = detailUiState;
        this.$viewModel = contentDetailViewModel;
        this.$onAction = function1;
        this.$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.$r8$classId) {
            case 0:
                // Bit 0 is OR-ed into the captured flags before updateChangedFlags, so the callee
                // gets them with the force bit Compose uses for re-invocations. For example, a
                // captured 6 is passed in as 7.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
                LazyJvmKt.DetailContent(this.$state, this.$viewModel, this.$onAction, composer, changedFlags);
                return Unit.INSTANCE;
            default:
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
                LazyJvmKt.DetailContentFallback(this.$state, this.$viewModel, this.$onAction, composer, changedFlags2);
                return Unit.INSTANCE;
        }
    }
}
