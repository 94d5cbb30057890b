/*
 * Restartable lambda with two fixed shapes. The first constructor sets kind 0 with a PlayerUiState
 * target, which is passed to b_2.d. The second sets kind 1 with a Function0 target, which is
 * passed to AppearanceOptions.clickableToggle. Only these constructors set kind, so the default
 * branch is reached by kind 1 alone.
 */
package app.player2;

import M.d_2;
import M.q_2;
import android.support.v4.media.session.b_2;
import app.settings.AppearanceOptions;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Restartable composable lambda with a boolean argument; the kind selects the target. */
public final class ComposeWrapper implements Function2 {
    public final int kind;
    public final boolean flag;
    /**
     * Typed Object because it holds a PlayerUiState for kind 0 and a Function0 for kind 1.
     */
    public final Object target;
    public final int flags;

    public ComposeWrapper(PlayerUiState target, boolean flag, int flags) {
        this.kind = 0;
        this.target = target;
        this.flag = flag;
        this.flags = flags;
    }

    public ComposeWrapper(boolean flag, Function0 target, int flags) {
        this.kind = 1;
        this.flag = flag;
        this.target = target;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object value) {
        ((Integer) value).intValue();
        int kind = this.kind;
        PlayerUiState playerUiState;
        q_2 composer2;
        switch (kind) {
            case 0: {
                composer2 = (q_2) composer;
                playerUiState = (PlayerUiState) this.target;
                // The stored flags, with bit 0 forced on, go through d_2.e0 as in the other
                // branch.
                int changedFlags = d_2.e0(flags | 1);
                b_2.d(playerUiState, flag, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            default: {
                composer2 = (q_2) composer;
                boolean value2 = flag;
                Function0 onLongClick = (Function0) target;
                int changedFlags = d_2.e0(flags | 1);
                AppearanceOptions.clickableToggle(value2, onLongClick, composer2, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
