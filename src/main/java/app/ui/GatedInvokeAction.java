/*
 * A two-argument suspend block that calls the stored a_2 action only when the b0_2 flag reads true
 * at the moment it runs. Either way it returns r_2.a. create rebuilds it with the same action and
 * flag for each new continuation.
 */
package app.ui;

import java.util.List;

import C3.a_2;
import C3.n_2;
import M.b0_2;
import S4.y_2;
import a4.h_2;
import o3.r_2;
import s3.d_2;
import u3.i_2;

public final class GatedInvokeAction extends i_2 implements n_2 {
    public final a_2 action;
    public final b0_2 flag;

    public GatedInvokeAction(a_2 action, b0_2 flag, d_2 continuation) {
        super(2, continuation);
        this.action = action;
        this.flag = flag;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new GatedInvokeAction(this.action, this.flag, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Runs the body immediately on a fresh copy and ignores its return value.
        GatedInvokeAction gatedInvokeAction = (GatedInvokeAction) create((y_2) scope, (d_2) continuation);
        r_2 unit = r_2.a;
        gatedInvokeAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        h_2.R(result);
        List items = ListHolder.items;
        // getValue must yield a Boolean: a null throws NullPointerException and another type
        // throws ClassCastException. When the flag is false, the action is skipped and r_2.a is
        // still returned.
        if (((Boolean) this.flag.getValue()).booleanValue()) {
            this.action.invoke();
        }
        return r_2.a;
    }
}
