/*
 * Keeps a MutableIntState counter in step with the int held in another state, as a coroutine body.
 * On a change seen while flags[0] is set, it also bumps a second counter. create hands the same
 * flags array and state objects to each new instance, so the one-shot flag is shared with whoever
 * built the array.
 */
package app.playlist;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CounterUpdateEffect extends SuspendLambda implements Function2 {

    public final boolean[] flags;

    public final MutableState state;

    public final MutableIntState counter;

    public final MutableIntState previous;

    public CounterUpdateEffect(boolean[] flags, MutableState snapshotState, MutableIntState mutableIntState, MutableIntState mutableIntState2, Continuation continuation) {
        super(2, continuation);
        this.flags = flags;
        this.state = snapshotState;
        this.counter = mutableIntState;
        this.previous = mutableIntState2;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public final Continuation create(@org.jetbrains.annotations.Nullable Object obj, @org.jetbrains.annotations.NotNull Continuation continuation) {
        final MutableState snapshotState = this.state;
        return new CounterUpdateEffect(this.flags, snapshotState, this.counter, this.previous, continuation);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((CounterUpdateEffect)create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final Object invokeSuspend(@org.jetbrains.annotations.NotNull Object obj) {
        a4.h_2.R(obj);
        final State snapshotState = this.state;
        float spacing = ChannelScreensKt.spacing;
        // Example: state 5, counter 3, flags[0] true and previous 2 give counter 5, flags[0] false
        // and previous 3. A rerun with state still 5 changes nothing, and a later change to 6
        // updates only counter, because the flag is now cleared.
        if (((Number)snapshotState.getValue()).intValue() != this.counter.getIntValue()) {
            this.counter.setIntValue(((Number)snapshotState.getValue()).intValue());
            // The flag is cleared before previous is incremented, so the increment happens at most
            // once for each time flags[0] is set to true.
            if (this.flags[0]) {
                this.flags[0] = false;
                this.previous.setIntValue((this.previous.getIntValue() + 1));
            }
        }
        return Unit.INSTANCE;
    }
}
