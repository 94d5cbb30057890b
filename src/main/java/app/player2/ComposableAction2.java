/*
 * Wraps a scope and a state so they can be drawn again later. Each call forwards both, with the
 * composer and the stored flags, to b_2.i for kind 0 or to AppearanceOptions.CenteredContainer
 * otherwise.
 */
package app.player2;

import M.d_2;
import M.q_2;
import Y.o_2;
import android.support.v4.media.session.b_2;
import app.settings.AppearanceOptions;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restartable composable lambda for a modifier and a content slot; the kind selects the layout. */
public final class ComposableAction2 implements Function2 {
    public final int kind;
    public final o_2 scope;
    public final U.b_2 state;
    public final int flags;

    public ComposableAction2(o_2 scope, U.b_2 state, int flags, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.state = state;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object value) {
        int kind = this.kind;
        q_2 composer2 = (q_2) composer;
        ((Integer) value).intValue();
        switch (kind) {
            case 0: {
            // Bit 0 of the stored flags is forced on before the value goes through d_2.e0.
            int changedFlags = d_2.e0(flags | 1);
            b_2.i(scope, state, composer2, changedFlags);
            return Unit.INSTANCE;
            }
            // Every kind other than 0 lands here.
            default: {
                int changedFlags = d_2.e0(flags | 1);
                AppearanceOptions.CenteredContainer(scope, state, composer2, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
