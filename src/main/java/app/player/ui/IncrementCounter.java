/*
 * Raises the value held by the captured M.f0_2 by one each time it runs, reading it with h() and
 * writing it back with i(). create and invoke build a fresh instance that shares the same M.f0_2.
 */
package app.player.ui;

public final class IncrementCounter extends u3.i_2 implements C3.n_2 {
    public final M.f0_2 counter;

    public IncrementCounter(M.f0_2 counter, s3.d_2 continuation) {
        super(2, continuation);
        this.counter = counter;
    }

    @Override
    public final s3.d_2 create(final Object o, final s3.d_2 continuation) {
        return new IncrementCounter(this.counter, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((IncrementCounter) this.create((S4.y_2) o, (s3.d_2) o2)).invokeSuspend(o3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        a4.h_2.R(o);
        // For example, h() returning 4 leads to i(5).
        this.counter.i(this.counter.h() + 1);
        return o3.r_2.a;
    }
}
