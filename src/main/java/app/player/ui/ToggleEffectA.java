/*
 * Runs the captured action only when enabled currently holds true. create and invoke make a fresh
 * instance sharing the same action and enabled holder, and run invokeSuspend on it.
 */
package app.player.ui;

public final class ToggleEffectA extends u3.i_2 implements C3.n_2 {
    public final M.b0_2 enabled;
    public final C3.a_2 action;

    public ToggleEffectA(C3.a_2 action, M.b0_2 enabled, s3.d_2 continuation) {
        super(2, continuation);
        this.action = action;
        this.enabled = enabled;
    }

    @Override
    public final s3.d_2 create(final Object o, final s3.d_2 continuation) {
        return new ToggleEffectA(this.action, this.enabled, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ToggleEffectA) this.create((S4.y_2) o, (s3.d_2) o2)).invokeSuspend(o3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        a4.h_2.R(o);
        // The (boolean) cast unboxes a Boolean, so a null or non-Boolean value throws rather than
        // counting as false.
        if ((boolean) this.enabled.getValue()) {
            this.action.invoke();
        }
        return o3.r_2.a;
    }
}
