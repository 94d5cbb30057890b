/*
 * Names a semantics property, together with its merge policy and an accessible flag, and writes
 * values to a receiver under that key.
 */
package app.semantics;

import app.functions.SuspendFunction2;

public final class SemanticsPropertyKey {
    public final String name;
    public boolean accessible;
    public final SuspendFunction2 mergePolicy;

    /**
     * The one-argument form uses FocusRequester's default policy. Only the three-argument form
     * sets accessible, which otherwise stays false.
     */
    public SemanticsPropertyKey(String str) {
        this(str, FocusRequester.defaultPolicy);
    }

    public SemanticsPropertyKey(String str, SuspendFunction2 suspendFunction2) {
        this.name = str;
        this.mergePolicy = suspendFunction2;
    }

    public SemanticsPropertyKey(String str, boolean accessible, SuspendFunction2 suspendFunction2) {
        this(str, suspendFunction2);
        this.accessible = accessible;
    }

    public final void setValue(SemanticsPropertyReceiver semanticsPropertyReceiver, Object obj) {
        semanticsPropertyReceiver.set(this, obj);
    }

    public final String toString() {
        return "AccessibilityKey: " + this.name;
    }
}
