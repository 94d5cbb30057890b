/*
 * Coroutine body that sets flag to true once target reads true, and never sets flag back to false.
 * create copies both state holders with a new continuation, and invoke runs the new copy at once.
 */
package app.series;

import java.util.List;

import M.b0_2;

public final class VisibilityWatcher extends u3.i_2 implements C3.n_2 {
    public final b0_2 target;
    public final b0_2 flag;

    public VisibilityWatcher(b0_2 target, b0_2 flag, s3.d_2 continuation) {
        super(2, continuation);
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final s3.d_2 create(Object value, s3.d_2 continuation) {
        return new VisibilityWatcher(this.target, this.flag, continuation);
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        VisibilityWatcher watcher = (VisibilityWatcher) create((S4.y_2) p0, (s3.d_2) p1);
        o3.r_2 unit = o3.r_2.a;
        watcher.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        // target must hold a non-null Boolean, since the cast and the unboxing throw on anything
        // else.
        if (((Boolean) this.target.getValue()).booleanValue()) {
            List items = SeriesScreenKt.items;
            this.flag.setValue(Boolean.TRUE);
        }
        return o3.r_2.a;
    }
}
