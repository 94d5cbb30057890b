/*
 * Coroutine body run with a SyncProgress value: it takes the view model's current HomeUiState,
 * builds a copy carrying the new progress and stores that copy back in the uiState flow.
 */
package app.home2;

import C3.Function2;
import V4.StateFlowImpl;
import a4.h_2;
import app.catalog.SyncProgress;
import o3.Unit;
import s3.Continuation;
import u3.SuspendLambda;

public final class ProfileStateUpdater extends SuspendLambda implements Function2 {

    public final HomeViewModel viewModel;
    /**
     * Set only in create, from its first argument, and read once by invokeSuspend.
     */
    public Object collectedValue;

    public ProfileStateUpdater(HomeViewModel homeViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = homeViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ProfileStateUpdater instance = new ProfileStateUpdater(this.viewModel, continuation);
        // The value arrives as create's first argument rather than through invokeSuspend, which
        // only receives Unit from invoke.
        instance.collectedValue = obj;
        return instance;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ProfileStateUpdater function2 = (ProfileStateUpdater) create((SyncProgress) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        function2.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        h_2.throwOnFailure($result);
        SyncProgress syncProgress = (SyncProgress) this.collectedValue;
        StateFlowImpl stateFlow = this.viewModel.uiState;

        // The copy is built from the value read here, and the write below replaces the whole state
        // with it.
        HomeUiState homeUiState = (HomeUiState) stateFlow.getValue();

        // Copies the current state, replacing only the sync progress.
        HomeUiState homeUiStateCopy = HomeUiState.allUpgrades(
                homeUiState, false, false, syncProgress, null, false, null,
                false, false, false, null, null, false, 4091);
        stateFlow.updateState(null, homeUiStateCopy);

        return Unit.INSTANCE;
    }
}
