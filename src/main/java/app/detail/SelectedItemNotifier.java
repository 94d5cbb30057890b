/*
 * One-shot coroutine that passes the item at the index currently held in state to callback, but
 * only while enabled is true. create copies the list, callback, flag and index state into a fresh
 * instance. invoke runs the body at once and returns Unit without suspending.
 */
package app.detail;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import app.collections.ListUtils;
import app.result.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class SelectedItemNotifier extends SuspendLambda implements Function2 {
    public final Function1 callback;
    public final MutableState enabled;
    public final List items;
    /**
     * The index is read from this state when the body runs, so it reflects the selection at that
     * moment, not at creation.
     */
    public final MutableIntState state;


    public SelectedItemNotifier(List list, Function1 function1, MutableState mutableState, MutableIntState mutableIntState, Continuation continuation) {
        super(2, continuation);
        this.items = list;
        this.callback = function1;
        this.enabled = mutableState;
        this.state = mutableIntState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SelectedItemNotifier(this.items, this.callback, this.enabled, this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SelectedItemNotifier selectedItemNotifier = (SelectedItemNotifier) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        selectedItemNotifier.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        // The flag is checked once. If it is false, nothing happens, and a later change to true
        // does not rerun the body.
        if (((Boolean) this.enabled.getValue()).booleanValue()) {
            // For example, state 2 picks items[2]. An index with no item gives null, and the
            // callback is skipped.
            VodItem item = (VodItem) ListUtils.getOrNull(this.state.getIntValue(), this.items);
            if (item != null) {
                this.callback.invoke(item);
            }
        }
        return Unit.INSTANCE;
    }
}
