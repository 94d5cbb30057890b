/*
 * A semantics modifier node that adds nothing, since applySemantics leaves the receiver untouched.
 */
package app.semantics;

import app.ui.ModifierNodeBase;
import app.ui.node.SemanticsModifierNode;

public final class EmptySemanticsModifier extends ModifierNodeBase implements SemanticsModifierNode {
    @Override
    public final void applySemantics(SemanticsPropertyReceiver semanticsPropertyReceiver) {
    }
}
