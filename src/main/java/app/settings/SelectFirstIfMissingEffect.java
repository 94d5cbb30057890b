/*
 * A suspend block that keeps a Track held in a Compose MutableState consistent with a list of
 * choices. When the current track is not in the list, it replaces the state with the value
 * p3.o_2.H0 gives for that list. invoke builds a fresh copy through create, runs invokeSuspend on
 * it and returns Unit.
 */
package app.settings;

import androidx.compose.runtime.MutableState;
import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SelectFirstIfMissingEffect extends SuspendLambda implements Function2 {
    public final List items;
    public final MutableState state;

    public SelectFirstIfMissingEffect(List items, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.items = items;
        this.state = state;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new SelectFirstIfMissingEffect(items, state, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        SelectFirstIfMissingEffect effect = (SelectFirstIfMissingEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        Set set = AppearanceOptions.ALLOWED_CODES;
        MutableState state = this.state;
        Track track = (Track) state.getValue();
        List items = this.items;
        // Membership uses List.contains, so it compares with Track.equals. A null current value
        // counts as missing unless the list holds null. When the track is present, the state is
        // left as it is.
        if (!items.contains(track)) {
            state.setValue((Track) p3.o_2.H0(items));
        }
        return Unit.INSTANCE;
    }
}
