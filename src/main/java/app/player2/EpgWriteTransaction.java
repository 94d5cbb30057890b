/*
 * Composable restart lambda that re-runs ToggleIconButton with the captured duration, enabled
 * flag, callback and flags each time Compose calls it with a composer.
 */
package app.player2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EpgWriteTransaction implements Function2 {

    public final long durationMs;
    public final boolean enabled;
    public final Function0 callback;
    public final int flags;

    public EpgWriteTransaction(long j, boolean enabled, Function0 callback, int i) {
        this.durationMs = j;
        this.enabled = enabled;
        this.callback = callback;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The Integer argument is unboxed and ignored. Only the stored flags, with bit 0 set,
        // reach updateChangedFlags; for example, 8 becomes 9.
        int i = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        PlayerComposablesKt.ToggleIconButton(durationMs, enabled, callback, composer, i);
        return Unit.INSTANCE;
    }
}
