/*
 * Coroutine body that pushes the aspect mode of a chosen resize option into the mpv player as
 * string properties. create copies the captured view model and option into a new instance bound to
 * a fresh continuation, and invoke builds one and runs it at once. Nothing is written unless the
 * view model reports mpv ready and its engine is initialized. A Throwable from the native property
 * calls is caught, so the coroutine still completes with Unit.
 */
package app.player2;

import dev.jdtech.mpv.MPVLib;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AspectApplier extends SuspendLambda implements Function2 {

    public final PlayerViewModel viewModel;
    public final ResizeOption option;

    public AspectApplier(PlayerViewModel viewModel, ResizeOption option, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.option = option;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AspectApplier(viewModel, option, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AspectApplier) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure result, this rethrows it before any property
        // is touched.
        ResultKt.throwOnFailure(obj);
        AspectMode mode = option.fit;
        PlayerViewModel viewModel = this.viewModel;
        if (viewModel.mpvReady) {
            MpvEngine engine = (MpvEngine) viewModel.engine;
            engine.getClass();
            if (engine.initialized) {
                try {
                    // The enum ordinal picks the override string: ordinal 3 gives "16:9", ordinal
                    // 4 gives "4:3", and any other ordinal gives "-1".
                    int ordinal = mode.ordinal();
                    MPVLib.setPropertyString("video-aspect-override",
                            ordinal != 3 ? ordinal != 4 ? "-1" : "4:3" : "16:9");
                    // 'no' = stretch to fill the panel; cropping is panscan, never here.
                    MPVLib.setPropertyString("keepaspect", mode == AspectMode.FILL ? "no" : "yes");
                    MPVLib.setPropertyString("panscan", "0.0");
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
