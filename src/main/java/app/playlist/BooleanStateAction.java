/*
 * Reads the Boolean held in a Compose MutableState and hands it to a callback, as a one-shot
 * coroutine body. invoke builds a fresh copy through create, bound to the given continuation, and
 * runs invokeSuspend on it, so each launch gets its own instance while sharing the same callback
 * and state object.
 */
package app.playlist;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BooleanStateAction extends SuspendLambda implements Function2 {
    public final Function1 onChange;
    public final MutableState stateHolder;

    public BooleanStateAction(Function1 fn, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.onChange = fn;
        this.stateHolder = mutableState;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public final Continuation create(@org.jetbrains.annotations.Nullable Object obj, @org.jetbrains.annotations.NotNull Continuation continuation) {
        final MutableState stateHolder = this.stateHolder;
        return new BooleanStateAction(this.onChange, stateHolder, continuation);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // The scope argument is cast but not stored, and create ignores it, so the outcome depends
        // only on the captured callback and state.
        return ((BooleanStateAction)create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final Object invokeSuspend(@org.jetbrains.annotations.NotNull Object obj) {
        a4.h_2.R(obj);
        // The value is read when the body runs, not when the lambda was built. A non-Boolean value
        // throws ClassCastException and a null value throws NullPointerException on unboxing.
        final boolean boolValue = ((Boolean)this.stateHolder.getValue()).booleanValue();
        this.onChange.invoke(Boolean.valueOf(boolValue));
        return Unit.INSTANCE;
    }
}
