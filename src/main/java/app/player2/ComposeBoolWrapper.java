/*
 * Passes the player UI state and the captured boolean to b_2.d. When the low bits of the change
 * value equal 2 and composer.C() holds, only composer.P() runs instead. Both kinds behave the
 * same.
 */
package app.player2;

import M.q_2;
import android.support.v4.media.session.b_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Compose wrapper for boolean-based composable lambdas. */
public final class ComposeBoolWrapper implements Function2 {
    public final int kind;
    public final PlayerUiState target;
    public final boolean flag;


    public ComposeBoolWrapper(PlayerUiState target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object composer, Object value) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                q_2 composer2 = (q_2) composer;
                // Masking with 3 keeps bits 0 and 1. For example, 10 & 3 is 2, so that value
                // reaches the C() check.
                if ((((Number) value).intValue() & 3) == 2 && composer2.C()) {
                    composer2.P();
        } else {
            // The flag captured at construction is passed unchanged, with flags 0.
            b_2.d(target, flag, composer2, 0);
                }

                return Unit.INSTANCE;
            default:
                q_2 composer3 = (q_2) composer;
                if ((((Number) value).intValue() & 3) == 2 && composer3.C()) {
                    composer3.P();
        } else {
            b_2.d(target, flag, composer3, 0);
                }

                return Unit.INSTANCE;
        }
    }
}
