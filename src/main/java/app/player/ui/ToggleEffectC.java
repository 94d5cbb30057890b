/*
 * Invokes action only when enabled reads true at run time. create and invoke produce a fresh
 * instance sharing both captured values and run invokeSuspend on that copy.
 */
package app.player.ui;

public final class ToggleEffectC extends u3.i_2 implements C3.n_2 {
    public final M.b0_2 enabled;
    public final C3.a_2 action;

    public ToggleEffectC(C3.a_2 action, M.b0_2 enabled, s3.d_2 continuation) {
        super(2, continuation);
        this.action = action;
        this.enabled = enabled;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        return new ToggleEffectC(this.action, this.enabled, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ToggleEffectC) create((S4.y_2) obj, (s3.d_2) obj2)).invokeSuspend(o3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        // The value is unboxed as a Boolean, so a null or non-Boolean value throws here.
        if ((boolean) this.enabled.getValue()) {
            this.action.invoke();
        }
        return o3.r_2.a;
    }
}
