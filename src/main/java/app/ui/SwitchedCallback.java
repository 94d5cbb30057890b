/*
 * Pairs a k_2 callback with a message; invoke passes the message to the callback and returns
 * r_2.a. All three kind branches make the same call, so kind does not change the outcome, and the
 * callback's own return value is discarded.
 */
package app.ui;

import C3.a_2;
import C3.k_2;
import o3.r_2;

public final class SwitchedCallback implements a_2 {
    public final int kind;
    public final k_2 callback;
    public final String message;

    /**
     * Parameter order is kind, message, callback. A null callback is accepted here and throws only
     * when invoke runs.
     */
    public SwitchedCallback(int kind, String message, k_2 callback) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        String message = this.message;
        k_2 callback = this.callback;
        switch (kind) {
            case 0:
                callback.invoke(message);
                return r_2.a;
            case 1:
                callback.invoke(message);
                return r_2.a;
            default:
                callback.invoke(message);
                return r_2.a;
        }
    }
}
