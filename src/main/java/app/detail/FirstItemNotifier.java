/*
 * One-shot coroutine that passes the season at $selectedSeason to $onWatch, but only if
 * $openPlayer is true when the body runs. create copies the list, index, callback and flag into a
 * fresh instance. invoke runs the body straight away and returns Unit without suspending.
 */
package app.detail;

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

public final class FirstItemNotifier extends SuspendLambda implements Function2 {
    public final Function1 $onWatch;
    public final MutableState $openPlayer;
    public final List $seasons;
    /**
     * A fixed index captured at construction. Later selection changes reach this code only through
     * a new instance.
     */
    public final int $selectedSeason;


    public FirstItemNotifier(List list, int i, Function1 function1, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.$seasons = list;
        this.$selectedSeason = i;
        this.$onWatch = function1;
        this.$openPlayer = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FirstItemNotifier(this.$seasons, this.$selectedSeason, this.$onWatch, this.$openPlayer, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FirstItemNotifier firstItemNotifier = (FirstItemNotifier) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        firstItemNotifier.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        // The flag is read at run time, not when the instance is created, so a false value at that
        // moment skips the callback completely.
        if (((Boolean) this.$openPlayer.getValue()).booleanValue()) {
            VodItem vodItemE = (VodItem) ListUtils.getOrNull(this.$selectedSeason, this.$seasons);
            // getOrNull returns null when no season is found at the index. The null check then
            // skips $onWatch instead of passing null on.
            if (vodItemE != null) {
                this.$onWatch.invoke(vodItemE);
            }
        }
        return Unit.INSTANCE;
    }
}
