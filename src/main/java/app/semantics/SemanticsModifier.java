/*
 * A modifier node whose semantics come from a stored lambda, run on each applySemantics call, with
 * a mutable flag deciding whether descendants merge.
 */
package app.semantics;

import app.functions.Function1;
import app.ui.ModifierNodeBase;
import app.ui.node.SemanticsModifierNode;

public final class SemanticsModifier extends ModifierNodeBase implements SemanticsModifierNode {
    /**
     * Must be set before applySemantics runs, because it is invoked without a null check and would
     * otherwise throw NullPointerException.
     */
    public Function1 properties;
    public boolean mergeDescendants;

    @Override
    public final boolean clearsChildren() {
        return false;
    }

    @Override
    public final void applySemantics(SemanticsPropertyReceiver semanticsPropertyReceiver) {
        this.properties.invoke(semanticsPropertyReceiver);
    }

    @Override
    public final boolean shouldMerge() {
        return this.mergeDescendants;
    }
}
