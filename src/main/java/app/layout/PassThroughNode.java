/*
 * Parent-data node that replaces whatever parent data reaches it with the node itself, exposing
 * its delegate field to the parent layout.
 */
package app.layout;

import androidx.compose.ui.Modifier;
import ui.ModifierValue;
import ui.node.ParentDataNode;

public final class PassThroughNode extends Modifier.Node implements ParentDataNode {
    public ModifierValue delegate;

    @Override
    public final Object modifyParentData(Object parentData) {
        return this;
    }
}
