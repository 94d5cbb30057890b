/*
 * Coroutine body that copies a numeric value from $title$delegate into $counter when the two
 * differ. If $firstTuneDone was set, the first such change also advances $resumeCounter.
 */
package app.guide;

import M.Y0_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SyncCounterLambda extends SuspendLambda implements Function2 {
    public final boolean[] $firstTuneDone;
    public final M.b0_2 $title$delegate;
    public final M.f0_2 $counter;
    public final M.f0_2 $resumeCounter;

    public SyncCounterLambda(final boolean[] $firstTuneDone, final M.b0_2 $title$delegate, final M.f0_2 $counter, final M.f0_2 $resumeCounter, final Continuation continuation) {
        super(2, continuation);
        this.$firstTuneDone = $firstTuneDone;
        this.$title$delegate = $title$delegate;
        this.$counter = $counter;
        this.$resumeCounter = $resumeCounter;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new SyncCounterLambda(this.$firstTuneDone, this.$title$delegate, this.$counter, this.$resumeCounter, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((SyncCounterLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        a4.h_2.R(o);
        final Y0_2 title = this.$title$delegate;
        final float baseDp = EpgScreenKt.baseDp;
        // $title$delegate must hold a Number; equal values leave everything untouched.
        if (((Number)title.getValue()).intValue() != this.$counter.h()) {
            this.$counter.i(((Number)title.getValue()).intValue());
            final boolean[] $firstTuneDone = this.$firstTuneDone;
            // The flag is cleared here, so later changes update the counter without touching
            // $resumeCounter until the flag is set again. For example, value 3, counter 2 and flag
            // true give counter 3, flag false and resumeCounter plus one; a rerun with 3 does
            // nothing.
            if ($firstTuneDone[0]) {
                $firstTuneDone[0] = false;
                final M.f0_2 $resumeCounter = this.$resumeCounter;
                $resumeCounter.i($resumeCounter.h() + 1);
            }
        }
        return Unit.INSTANCE;
    }
}
