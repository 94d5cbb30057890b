/*
 * Keeps one process-wide submit action in a static field. setAction or setParentAction replaces
 * it, and invoking any instance runs whichever action was set last.
 */
package xstream;

import E2.x0_2;

import Q2.b_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PinKeyboardSubmit implements Function1 {
    private static Function0 action;

    /**
     * The literal is on the left, so a null state returns false instead of throwing.
     */
    public static boolean isCode(String state) {
        return "Code".equals(state);
    }

    public static void setAction(Function0 action) {
        PinKeyboardSubmit.action = action;
    }

    public static void setParentAction(b_2 state) {
        setAction(new x0_2(state.n, state.k, state.l, 1));
    }

    // Runs the currently registered submit action, if any.
    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        // The field is copied to a local first, so a setAction(null) between the check and the
        // call cannot cause a null invocation.
        Function0 action = PinKeyboardSubmit.action;
        if (action != null) {
            action.invoke();
        }
        return Unit.INSTANCE;
    }
}
