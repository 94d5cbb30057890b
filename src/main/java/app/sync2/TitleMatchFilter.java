/*
 * Coroutine predicate that checks a candidate string against a fixed title. create stores the
 * candidate in value on a fresh instance, and invoke runs the body at once, returning a boxed
 * Boolean.
 */
package app.sync2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class TitleMatchFilter extends SuspendLambda implements Function2 {
    public Object value;
    public final String title;

    public TitleMatchFilter(String str, Continuation continuation) {
        super(2, continuation);
        this.title = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        TitleMatchFilter titleMatchFilter = new TitleMatchFilter(this.title, continuation);
        titleMatchFilter.value = obj;
        return titleMatchFilter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a String or null; any other type makes the cast throw.
        return ((TitleMatchFilter) create((String) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String str = (String) this.value;
        // A null candidate matches any title; otherwise the match is exact and case-sensitive, so
        // with title News the candidate news gives false.
        return str == null || str.equals(this.title);
    }
}
