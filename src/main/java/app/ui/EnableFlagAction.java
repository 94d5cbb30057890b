/*
 * A two-argument suspend block that sets the stored b0_2 value to true each time it runs, then
 * returns r_2.a. The flag is its only state, so create copies just the flag.
 */
package app.ui;

import C3.n_2;
import M.b0_2;
import S4.y_2;
import a4.h_2;
import o3.r_2;
import s3.d_2;
import u3.i_2;

public final class EnableFlagAction extends i_2 implements n_2 {
    public final b0_2 flag;

    public EnableFlagAction(b0_2 flag, d_2 continuation) {
        super(2, continuation);
        this.flag = flag;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new EnableFlagAction(this.flag, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance bound to the given continuation and runs its body at once with
        // r_2.a as input. The return value is r_2.a, not what the body returns.
        EnableFlagAction enableFlagAction = (EnableFlagAction) create((y_2) scope, (d_2) continuation);
        r_2 unit = r_2.a;
        enableFlagAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        h_2.R(result);
        this.flag.setValue(Boolean.TRUE);
        return r_2.a;
    }
}
