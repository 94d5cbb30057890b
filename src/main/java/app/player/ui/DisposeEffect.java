/*
 * Calls b() on the captured d0.p_2 when run. create returns a new instance that keeps the same
 * d0.p_2 and stores the first argument in scope, and invoke runs invokeSuspend on that new
 * instance.
 */
package app.player.ui;

public final class DisposeEffect extends u3.i_2 implements C3.n_2 {
    public final d0.p_2 player;
    public Object scope;

    public DisposeEffect(d0.p_2 player, s3.d_2 completion) {
        super(2, completion);
        this.player = player;
    }

    @Override
    public final s3.d_2 create(final Object scope, final s3.d_2 continuation) {
        final DisposeEffect disposeEffect = new DisposeEffect(this.player, continuation);
        disposeEffect.scope = scope;
        return disposeEffect;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((DisposeEffect) this.create((S4.y_2) o, (s3.d_2) o2)).invokeSuspend(o3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        a4.h_2.R(o);
        try {
            this.player.b();
        } catch (Throwable e) {
            a4.h_2.r(e);
        }
        return o3.r_2.a;
    }
}
