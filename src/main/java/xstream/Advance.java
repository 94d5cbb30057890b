/*
 * Performs a two-step focus move that can be passed as a Kotlin callback. invoke calls a on the
 * manager, then schedules run on the main thread 120 ms later, and run calls b on the target.
 */
package xstream;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import c0.g_2;
import c0.j_2;
import c0.p_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Advance implements Function1, Runnable {
    private final p_2 target;
    private final g_2 manager;

    public Advance(p_2 target, g_2 manager) {
        this.target = target;
        this.manager = manager;
    }

    // Moves focus first, then hands focus to the target after a short delay.
    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        ((j_2) manager).a(8, true, true);
        // Posting this same object means run always executes later on the main looper, after
        // invoke has returned.
        new Handler(Looper.getMainLooper()).postDelayed(this, 120L);
        return Unit.INSTANCE;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            target.b();
        } catch (IllegalStateException e) {
            Log.e("XstreamLogin", "Unable to advance keyboard focus", e);
        }
    }
}
