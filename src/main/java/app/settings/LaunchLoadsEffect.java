/*
 * A suspend block that, when run for a HomeViewModel, hands two blocks to S4.A_2.u and then
 * returns Unit without further work. Each call uses a scope taken from the view model through
 * androidx.lifecycle.X_2.l. invoke goes through create for a fresh instance and then runs
 * invokeSuspend.
 */
package app.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchLoadsEffect extends SuspendLambda implements Function2 {
    public final HomeViewModel viewModel;

    public LaunchLoadsEffect(HomeViewModel homeViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = homeViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new LaunchLoadsEffect(viewModel, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        LaunchLoadsEffect effect = (LaunchLoadsEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        HomeViewModel homeViewModel = this.viewModel;
        // The playlist block is handed over before the guarded one. Both calls get the same view
        // model, null for the two middle arguments and 3 as the last.
        S4.A_2.u(androidx.lifecycle.X_2.l(homeViewModel), null, null, new LoadPlaylistsContinuation(homeViewModel)::invoke, 3);
        S4.A_2.u(androidx.lifecycle.X_2.l(homeViewModel), null, null, (scope, continuation) -> GuardedCoroutineKt.guardedCoroutine(scope, homeViewModel, continuation), 3);
        return Unit.INSTANCE;
    }
}
