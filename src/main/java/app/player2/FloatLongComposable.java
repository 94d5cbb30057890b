/*
 * Restartable lambda that calls b_2.k with the captured scale and duration. It passes the stored
 * flags, with bit 0 forced on, through d_2.e0.
 */
package app.player2;

import M.d_2;
import M.q_2;
import android.support.v4.media.session.b_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FloatLongComposable implements Function2 {
    public final float scale;

    public final long duration;

    public final int flags;
    public FloatLongComposable(int flags, long duration, float scale) {
        this.scale = scale;
        this.duration = duration;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object value) {
        ((Integer) value).intValue();
        int changedFlags = d_2.e0(flags | 1);
        b_2.k(scale, duration, (q_2) composer, changedFlags);
        return Unit.INSTANCE;
    }
}
