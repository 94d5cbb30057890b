/*
 * Coroutine body that runs one of two c0.p_2 blocks once, and only when nine Boolean states and
 * two booleans are all false. A PlayerState's isPrimary then picks either primaryBlock or
 * fallbackBlock, and anything either block throws is caught. create rebuilds the instance with
 * every field and the scope, and invoke runs the body once and returns Unit.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PlaybackGuardSuspend extends SuspendLambda implements Function2 {

    public final boolean autoPlay;
    public final boolean isLocked;
    public final MutableState loadingFlow;
    public final MutableState errorFlow;
    public final MutableState seekingFlow;
    public final MutableState bufferingFlow;
    public final MutableState switchingFlow;
    public final MutableState syncingFlow;
    public final MutableState pendingFlow;
    public final MutableState scanningFlow;
    public final MutableState overlayFlow;
    public final MutableState stateFlow;
    public final c0.p_2 primaryBlock;
    public final c0.p_2 fallbackBlock;
    public Object scope;

    /**
     * Parameters do not line up with fields by name. remoteFlow goes to pendingFlow, seekStable to
     * scanningFlow, scanningFlow to overlayFlow, and overlayFlow to stateFlow, which must hold a
     * PlayerState.
     */
    public PlaybackGuardSuspend(boolean autoPlay, boolean isLocked, MutableState loadingFlow, MutableState errorFlow, MutableState seekingFlow, MutableState bufferingFlow, MutableState switchingFlow, MutableState syncingFlow, MutableState remoteFlow, MutableState seekStable, MutableState scanningFlow, MutableState overlayFlow, c0.p_2 primaryBlock, c0.p_2 secondaryBlock, Continuation completion) {
        super(2, completion);
        this.autoPlay = autoPlay;
        this.isLocked = isLocked;
        this.loadingFlow = loadingFlow;
        this.errorFlow = errorFlow;
        this.seekingFlow = seekingFlow;
        this.bufferingFlow = bufferingFlow;
        this.switchingFlow = switchingFlow;
        this.syncingFlow = syncingFlow;
        this.pendingFlow = remoteFlow;
        this.scanningFlow = seekStable;
        this.overlayFlow = scanningFlow;
        this.stateFlow = overlayFlow;
        this.primaryBlock = primaryBlock;
        this.fallbackBlock = secondaryBlock;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState l = this.loadingFlow;
        MutableState e = this.errorFlow;
        MutableState sk = this.seekingFlow;
        MutableState b = this.bufferingFlow;
        MutableState sw = this.switchingFlow;
        MutableState sy = this.syncingFlow;
        MutableState p = this.pendingFlow;
        MutableState sc = this.scanningFlow;
        MutableState o = this.overlayFlow;
        MutableState st = this.stateFlow;
        // The fields are passed back in declaration order, so each one lands in the same field of
        // the copy as in this instance. Reordering the arguments here would shift states between
        // fields.
        PlaybackGuardSuspend guard = new PlaybackGuardSuspend(this.autoPlay, this.isLocked, l, e, sk, b, sw, sy, p, sc, o, st, this.primaryBlock, this.fallbackBlock, continuation);
        guard.scope = obj;
        return guard;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        PlaybackGuardSuspend guard = (PlaybackGuardSuspend) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        guard.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a2.a_2.K(obj);
        CoroutineScope launchEffect = (CoroutineScope) this.scope;
        State l = this.loadingFlow;
        List k = PlaybackDefaults.keys;
        // Acts only when no other state is active.
        if (!((Boolean) l.getValue()).booleanValue() && !((Boolean) this.errorFlow.getValue()).booleanValue() && !((Boolean) this.seekingFlow.getValue()).booleanValue() && !((Boolean) this.bufferingFlow.getValue()).booleanValue() && !((Boolean) this.switchingFlow.getValue()).booleanValue() && !((Boolean) this.syncingFlow.getValue()).booleanValue() && !((Boolean) this.pendingFlow.getValue()).booleanValue() && !((Boolean) this.scanningFlow.getValue()).booleanValue() && !this.autoPlay && !this.isLocked && !((Boolean) this.overlayFlow.getValue()).booleanValue()) {
            // stateFlow is cast to PlayerState. isPrimary true runs primaryBlock and false runs
            // fallbackBlock, never both.
            if (((PlayerState) this.stateFlow.getValue()).isPrimary) {
                c0.p_2 b = this.primaryBlock;
                try {
                    b.b();
                } catch (Throwable t) {
                    // A Throwable from b() goes to a2.a_2.p rather than leaving this try block;
                    // the fallback branch below does the same.
                    a2.a_2.p(t);
                }
            } else {
                c0.p_2 b2 = this.fallbackBlock;
                try {
                    b2.b();
                } catch (Throwable t2) {
                    a2.a_2.p(t2);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
