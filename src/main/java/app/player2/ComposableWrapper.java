/*
 * Both kinds run the same steps. They check the low bits of the change value and either call
 * composer.P() or pass the target to b_2.j with flags 0.
 */
package app.player2;

import M.q_2;
import android.support.v4.media.session.b_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Composable lambda that renders the player UI state, skipping when nothing changed. */
public final class ComposableWrapper implements Function2 {
    public final PlayerUiState target;
    public final int kind;

    public ComposableWrapper(PlayerUiState target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object composer, Object value) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                q_2 composer2 = (q_2) composer;
                // Only the two lowest bits count. A value of 2 or 6 gives 2 and leads to the C()
                // check, while 0, 1 or 3 always go to b_2.j.
                if ((((Number) value).intValue() & 3) == 2 && composer2.C()) {
                    composer2.P();
        } else {
            b_2.j(target, composer2, 0);
                }

                return Unit.INSTANCE;
            // Same steps as case 0.
            default:
                q_2 composer3 = (q_2) composer;
                if ((((Number) value).intValue() & 3) == 2 && composer3.C()) {
                    composer3.P();
        } else {
            b_2.j(target, composer3, 0);
                }

                return Unit.INSTANCE;
        }
    }
}
