/*
 * Coroutine body that fills an empty selection with the first item of the first row in the UI
 * state, leaving any existing selection alone.
 */
package app.home2;

import C3.Function2;
import M.MutableState;
import S4.CoroutineScope;
import a4.h_2;
import o3.Unit;
import app.collections.o_2;
import s3.Continuation;
import u3.SuspendLambda;

public final class ProfileLoadCoroutine extends SuspendLambda implements Function2 {

    public final MutableState selectedItemState;
    public final MutableState uiState;

    public ProfileLoadCoroutine(MutableState selectedItemState, MutableState uiState, Continuation continuation) {
        super(2, continuation);
        this.selectedItemState = selectedItemState;
        this.uiState = uiState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a fresh instance that shares the same two states.
        return new ProfileLoadCoroutine(this.selectedItemState, this.uiState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ProfileLoadCoroutine coroutine = (ProfileLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        h_2.throwOnFailure(obj);
        float baseSize = HomeScreenKt.baseSize;
        MutableState state = this.selectedItemState;
        // Selects the first item of the first row when nothing is selected yet.
        if (((PopularItem) state.getValue()) == null) {
            MutableState state2 = this.uiState;
            HomeRow homeRow = (HomeRow) o_2.firstOrNull(((HomeUiState) state2.getValue()).rows);
            // With no rows, or with a first row whose items are null, null is written back, so the
            // selection stays empty. For example, rows A (items x, y) and B select x.
            state.setValue(homeRow != null && homeRow.items != null ? (PopularItem) o_2.firstOrNull(homeRow.items) : null);
        }
        return Unit.INSTANCE;
    }
}
